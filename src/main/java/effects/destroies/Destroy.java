package effects.destroies;

import effects.GameEffect;

import sprites.Sprite;

/**
 * Base for break-up effects, placed at the sprite's position and flip.
 */
public class Destroy extends GameEffect {
    public Destroy(Sprite sprite) {
        super(sprite.gv);
        this.x = sprite.x;
        this.y = sprite.y;

        this.flipx = sprite.flipx;
        this.flipy = sprite.flipy;
        // Runs after position and flip are copied, so init() can read them.
        init();
    }
}
