package effects.destroies;

import android.graphics.Canvas;

import sprites.Sprite;
import sprites.Weapon;

public class WeaponTrace extends Sprite {
    private float alpha = 255;
    private int live = 10;

    public WeaponTrace(Weapon fireWing) {
        super(fireWing.gv);
        x = fireWing.x;
        y = fireWing.y;
        w = fireWing.w;
        h = fireWing.h;

        gv.sprites.add(this);
        // Shares the weapon's path list, which must have an entry at index 0.
        pathGames = fireWing.pathGames;
        a = fireWing.a;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(a);
        // Rotates about (x, y), shifts by half the size, then flips y, the same transform
        // DestroyItem uses.
        canvas.translate(-w / 2.0f, -h / 2.0f);
        canvas.scale(1, -1);
        pathGames.get(0).drawStroke(canvas);
        canvas.restore();
    }

    @Override
    public void update() {
        pa.setAlpha(((int) alpha));
        // 20% less per update: 255, 204, 163 and so on. live of 10 removes it after 11 updates.
        alpha *= 0.8f;
        live--;
        if (live < 0) {
            destroy();
        }
    }
}
