package effects.destroies;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

import sprites.Bullet;
import sprites.Sprite;

public class SmokeBullet extends Sprite {

    private Random rd = new Random();
    private float alpha = 255;
    private int live = 100;

    public SmokeBullet(Bullet bullet) {
        super(bullet.gv);
        x = bullet.x;
        y = bullet.y;
        // Diameter 8..39.
        w = h = rd.nextInt(32) + 8;

        // Adds itself to the view's sprite list, so callers must not add it again.
        gv.sprites.add(this);
        pa.setStyle(Paint.Style.FILL);
        pa.setColor(0xffeffefb);
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(x, y, w / 2.0f, pa);
    }

    @Override
    public void update() {
        pa.setAlpha(((int) alpha));
        // 255 * 0.9^n drops below 1 after about 53 updates, so it becomes invisible long before
        // live runs out after 101 updates.
        alpha *= 0.9f;
        live--;
        if (live < 0) {
            destroy();
        }
    }
}
