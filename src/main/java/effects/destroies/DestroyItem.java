package effects.destroies;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

import sprites.Sprite;

public class DestroyItem extends Destroy {
    private Random rd = new Random();
    private float gravity = 0.4f;

    public DestroyItem(Sprite sprite, boolean flipy) {
        super(sprite);
        pathGames = sprite.pathGames;
        // vy starts at 4..7. vx is 0..3 with a random sign, so a piece can fall straight.
        vy = rd.nextInt(4) + 4;
        int temp = rd.nextInt(4);
        vx = rd.nextBoolean() ? temp : -temp;
        x = sprite.x;
        y = sprite.y;
        w = sprite.w;
        h = sprite.h;
        pa.setStyle(Paint.Style.FILL_AND_STROKE);

        // With flipy the piece launches along +y and gravity pulls it back. Otherwise it launches
        // along -y and gravity pulls it toward +y.
        if (flipy) {
            gravity = -gravity;
        } else {
            vy = -vy;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(a);
        canvas.translate(-w / 2.0f, -h / 2.0f);
        canvas.scale(1, -1);

        pathGames.get(0).draw(canvas);
        canvas.restore();
    }

    @Override
    public void update() {
        x += vx;
        y += vy;
        vy += gravity;
        live--;
        // Canvas.rotate takes degrees, so this is 10 degrees per update.
        a += 10;
        if (live < 0) {
            destroy();
        }
    }
}
