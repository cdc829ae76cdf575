package effects.destroies;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

import sprites.Sprite;

public class DestroySmokeUp extends Destroy {
    private Random rd = new Random();
    /**
     * Negative, so each update pushes vy further toward -y.
     */
    private float gravity = -0.4f;
    private float alpha = 255;

    public DestroySmokeUp(Sprite sprite) {
        super(sprite);

        // Random 0..15 offset on each axis. The diameter is 1..16, never zero.
        x = sprite.x + rd.nextInt(16);
        y = sprite.y + rd.nextInt(16);
        w = h = rd.nextInt(16) + 1;

        pa.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        pa.setAlpha(((int) alpha));
        // Fades per draw call, not per update: 255, 229, 206 and so on.
        alpha *= 0.9f;
        canvas.save();
        canvas.translate(x, y);
        canvas.drawCircle(0, 0, w / 2.0f, pa);
        canvas.restore();
    }

    @Override
    public void update() {
        x += vx;
        y += vy;
        vy += gravity;
        live--;
        if (live < 0) {
            destroy();
        }
    }
}
