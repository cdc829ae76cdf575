package effects.destroies;

import java.util.Random;

import sprites.Sprite;

public class DestroyMulti extends Destroy {
    private Random rd = new Random();
    /**
     * Field initializers run before the constructor body, so n (2..5) is set when the loop reads
     * it.
     */
    private int n = rd.nextInt(4) + 2;

    public DestroyMulti(Sprite sprite, boolean flipy) {
        super(sprite);
        for (int i = 0; i < n; i++) {
            new DestroyItem(sprite, flipy);
        }
        // Only the spawned pieces stay alive. This holder is destroyed straight away.
        destroy();
    }
}
