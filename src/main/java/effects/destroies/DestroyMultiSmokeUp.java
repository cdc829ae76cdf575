package effects.destroies;

import java.util.Random;

import sprites.Sprite;

public class DestroyMultiSmokeUp extends Destroy {
    private Random rd = new Random();
    /**
     * Set before the constructor body runs, so the loop makes 2..5 puffs.
     */
    private int n = rd.nextInt(4) + 2;

    public DestroyMultiSmokeUp(Sprite sprite) {
        super(sprite);
        for (int i = 0; i < n; i++) {
            new DestroySmokeUp(sprite);
        }
        // Only the spawned puffs stay alive. This holder is destroyed straight away.
        destroy();
    }
}
