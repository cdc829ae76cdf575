/*
 * Plays the one-player game against the opponent the device controls, driving GameView by hand
 * through GameTestHelper. frame runs one update and draw, touch gives input in 540-wide units, and
 * hit lands a bullet. The tests cover the menu's play button, aiming and firing, the opponent's
 * return fire, winning and losing with their effect on the saved level, the restart touch, the
 * real loop's pace, the double back press and the sounds. The level lives on the app object and in
 * shared preferences under "level".
 */
package ixtebex.game.g2p2d_micro_battles;

import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.count;
import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.fadeIn;
import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.frame;
import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.hit;
import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.start;
import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;

import effects.destroies.DestroyItem;
import effects.destroies.DestroySmokeUp;

import java.time.Duration;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sounds.SoundGame;
import sprites.Bullet;
import sprites.City;
import sprites.Coin;
import sprites.Player;
import sprites.PlayerB;

@RunWith(RobolectricTestRunner.class)
public class OnePlayerGameTest {

    @Test
    public void playButtonOpensTheGameAgainstTheDeviceAndClosesTheMenu() {
        OnePlayerActivity menu = Robolectric.buildActivity(OnePlayerActivity.class).setup().get();
        menu.findViewById(R.id.bt_play).performClick();

        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("oneplay", next.getStringExtra("command"));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aRoundAimsFiresAndHitsWhileTheDeviceFiresBack() throws Exception {
        GameView gv = start("oneplay").gv;
        // One frame takes the game from the title screen straight to play.
        frame(gv);
        assertEquals("the title screen goes straight to play", 0, gv.status);
        Player player = gv.player;
        PlayerB device = gv.playerB;

        // Aim follows the touch relative to the player: 100 right and 100 up is atan2(-100, 100),
        // -45 degrees, because y grows downward.
        touch(gv, MotionEvent.ACTION_DOWN, player.x + 100, player.y - 100);
        assertEquals(-45f, player.a, 0.01f);
        touch(gv, MotionEvent.ACTION_UP, player.x + 100, player.y - 100);
        Bullet shot = (Bullet) gv.sprites.get(gv.sprites.size() - 1);
        // The shot's speed is 16 whatever the aim, split into vx and vy along -45 degrees.
        assertEquals(16, Math.hypot(shot.vx, shot.vy), 0.01);
        assertEquals(-45, Math.toDegrees(Math.atan2(shot.vy, shot.vx)), 0.01);

        // A second release 250 ms later must not add a bullet while the first is still flying.
        Thread.sleep(250);
        touch(gv, MotionEvent.ACTION_UP, player.x + 100, player.y - 100);
        assertEquals("a pending bullet keeps its owner from firing", 1, count(gv, Bullet.class));

        // Ten updates are enough for the opponent to fire once, after which it cannot fire again.
        for (int i = 0; i < 10; i++) {
            gv.update();
        }
        assertEquals("the device fired back", 2, count(gv, Bullet.class));
        assertFalse(device.canShoot);

        // Placing the opponent one step ahead of the shot makes the next update land it: live
        // drops from 10 to 9, smoke appears, the opponent's y ends within 300 to 700, and the
        // player may shoot again.
        device.x = shot.x + shot.vx;
        device.y = shot.y + shot.vy;
        gv.update();
        assertEquals(9, device.live);
        assertTrue(count(gv, DestroySmokeUp.class) > 0);
        assertTrue(device.y >= 300 && device.y < 700);
        assertTrue("the hit frees the shooter", player.canShoot);
        assertTrue(frame(gv).contains("0"));
    }

    @Test
    public void winningRaisesAndSavesTheLevelAndATouchBelowStartsTheNextRound() {
        GameActivity ga = start("oneplay");
        GameView gv = ga.gv;
        // win() before the first frame changes nothing, because the game is still on its title
        // screen.
        gv.win();
        assertEquals("no win on the title screen", 0, gv.app.level);
        frame(gv);
        gv.playerB.live = 1;

        // Removing the last life gives two DestroyItem effects, status 1 and level 1, also saved
        // in preferences; further win() or lose() calls are then ignored.
        hit(gv, gv.playerB, gv.player);

        assertEquals(0, gv.playerB.live);
        assertEquals(2, count(gv, DestroyItem.class));
        assertEquals(1, gv.status);
        assertEquals(1, gv.app.level);
        assertEquals(1, ga.getSharedPreferences(ga.getPackageName(), 0).getInt("level", -1));
        assertTrue(frame(gv).contains("YOU WIN"));
        gv.win();
        gv.lose();
        assertEquals("no second result once the round is over", 1, gv.app.level);

        // A restart needs both the finished fade-in and a touch in the lower half: 3/4 of the
        // height restarts, 1/4 does not.
        touch(gv, MotionEvent.ACTION_DOWN, 270, gv.h * 3 / 4);
        assertEquals("the overlay is still fading in", 1, gv.status);
        fadeIn(gv);
        touch(gv, MotionEvent.ACTION_DOWN, 270, gv.h / 4);
        assertEquals("the upper half does not restart", 1, gv.status);
        touch(gv, MotionEvent.ACTION_DOWN, 270, gv.h * 3 / 4);
        assertEquals(0, gv.status);
        assertEquals(10, gv.playerB.live);
    }

    @Test
    public void losingLowersTheLevelButNeverBelowZero() {
        GameView gv = start("oneplay").gv;
        gv.app.level = 1;
        frame(gv);

        // A loss takes a level only above zero: 1 goes to 0, and a second loss keeps it at 0.
        gv.player.live = 1;
        hit(gv, gv.player, gv.playerB);
        assertEquals(-1, gv.status);
        assertEquals(0, gv.app.level);
        assertTrue(frame(gv).contains("YOU LOSE"));

        fadeIn(gv);
        touch(gv, MotionEvent.ACTION_DOWN, 270, gv.h * 3 / 4);
        gv.player.live = 1;
        hit(gv, gv.player, gv.playerB);
        assertEquals(-1, gv.status);
        assertEquals(0, gv.app.level);
    }

    @Test
    public void aNewGameStartsAtTheSavedLevel() {
        GameView gv = start("oneplay").gv;
        frame(gv);
        // The win saves level 5, which is 4 plus one; zeroing the value on the app then shows that
        // a new game reads the level back from storage.
        gv.app.level = 4;
        gv.win();
        gv.app.level = 0;

        GameView next = start("oneplay").gv;
        assertEquals(5, next.app.level);
        frame(next);
        // The first frame leaves the title screen, and the second draws the level, 5.
        assertTrue(frame(next).contains("5"));
    }

    @Test
    public void theLoopRunsAboutSixtyFramesASecondFromSurfaceCreatedToDestroyed() throws Exception {
        GameView gv = start("oneplay").gv;
        City city = null;
        for (Object o : gv.sprites) {
            if (o instanceof City) city = (City) o;
        }
        float x = city.x;

        // surfaceCreated starts the loop and surfaceDestroyed ends it; the city moves 4 units left
        // per frame, so the distance over 0.5 s gives the frame count, expected within 10 to 40
        // around the 30 of 60 fps.
        gv.surfaceCreated(gv.getHolder());
        Thread.sleep(500);
        gv.surfaceDestroyed(gv.getHolder());
        Thread.sleep(100);

        float frames = (x - city.x) / 4;
        assertTrue("frames in 0.5 s: " + frames, frames >= 10 && frames <= 40);
        x = city.x;
        Thread.sleep(100);
        // After the surface is destroyed the city stays put, which shows the loop has stopped.
        assertEquals("the loop ended", x, city.x, 0);
    }

    @Test
    public void backLeavesTheGameOnlyWhenPressedTwiceWithinTwoSeconds() {
        GameActivity ga = start("oneplay");
        // The first press only shows a toast; after 2001 ms the next press counts as a first one
        // again, and only the press right after it finishes the game.
        ga.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        ga.onBackPressed();
        assertFalse(ga.isFinishing());
        ga.onBackPressed();
        assertTrue(ga.isFinishing());
    }

    @Test
    public void shotsHitsNewRoundsAndWinsPlayTheirSounds() {
        // SoundGame's pool is static, so records played in earlier tests are cleared first.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundGame.class, "soundPool"));
        pool.clearPlayed();
        GameView gv = start("oneplay").gv;
        frame(gv);
        // The first frame plays the reload sound, shoot plays tach, a winning hit plays hud and
        // main, and destroying a Coin built from an empty JSON object plays coin.
        assertTrue(pool.wasResourcePlayed(R.raw.bullet_reload));
        gv.player.shoot();
        assertTrue(pool.wasResourcePlayed(R.raw.tach));
        gv.playerB.live = 1;
        hit(gv, gv.playerB, gv.player);
        assertTrue(pool.wasResourcePlayed(R.raw.hud));
        assertTrue(pool.wasResourcePlayed(R.raw.main));
        new Coin(gv, new JSONObject()).destroy();
        assertTrue(pool.wasResourcePlayed(R.raw.coin));
    }
}
