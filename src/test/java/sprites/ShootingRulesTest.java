/*
 * Robolectric tests of how the opponent held in gv.playerB aims and times its shots as the level
 * rises, and of when a bullet leaves play. The aim helper fires repeatedly at a chosen level and
 * records the angle offset from a straight shot at gv.player, plus the shortest and longest
 * shooting delay. Each test builds its game through start("oneplay") before touching sprites.
 */
package sprites;

import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.frame;
import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.start;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixtebex.game.g2p2d_micro_battles.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShootingRulesTest {

    /** Fires the device's player 200 times at level; returns {widest spread, shortest, longest delay}. */
    private static float[] aim(GameView gv, int level) {
        gv.app.level = level;
        PlayerB device = gv.playerB;
        float[] seen = {0, Float.MAX_VALUE, 0};
        for (int i = 0; i < 200; i++) {
            // Reopening canShoot and zeroing tshoot before each call puts every iteration in a
            // state where shooting is allowed.
            device.canShoot = true;
            device.tshoot = 0;
            device.shootOnePlay();
            // The direct line from device to player, in degrees via atan2. Spread is how far
            // device.a lies above it, so a negative spread fails.
            double straight = Math.toDegrees(Math.atan2(gv.player.y - device.y, gv.player.x - device.x));
            float spread = (float) (device.a - straight);
            assertTrue(spread >= 0);
            seen[0] = Math.max(seen[0], spread);
            // The shortest delay goes into seen[1], which starts at Float.MAX_VALUE so the first
            // sample always replaces it.
            seen[1] = Math.min(seen[1], device.dtshoot);
            seen[2] = Math.max(seen[2], device.dtshoot);
        }
        return seen;
    }

    @Test
    public void theDeviceAimsTighterAndFiresSoonerAsTheLevelRises() {
        GameView gv = start("oneplay").gv;
        frame(gv);

        float[] level0 = aim(gv, 0);
        // Level 0 must spread at least 16 degrees but under 80, with delays from 200 up to a
        // longest between 400 and 6200.
        assertTrue(level0[0] >= 16 && level0[0] < 80);
        assertTrue(level0[1] >= 200 && level0[2] >= 400 && level0[2] < 6200);

        float[] level10 = aim(gv, 10);
        // At level 10 the spread drops below 16, and the longest delay falls under 400 while the
        // floor of 200 holds.
        assertTrue(level10[0] < 16);
        assertTrue(level10[1] >= 200 && level10[2] < 400);
    }

    @Test
    public void aBulletThatFallsBelow960IsRemovedAndFreesItsOwner() {
        GameView gv = start("oneplay").gv;
        Bullet bullet = new Bullet(gv, gv.player, gv.playerB);
        bullet.x = 270;
        bullet.y = 950;
        bullet.update();
        // At y 950 the bullet is still in play, so its owner playerB stays blocked from shooting.
        assertFalse(gv.playerB.canShoot);

        // 960.5 is just past the 960 limit, so this update removes the bullet and lets its owner
        // shoot again.
        bullet.y = 960.5f;
        bullet.update();
        assertFalse(gv.sprites.contains(bullet));
        assertTrue(gv.playerB.canShoot);
    }
}
