package ixtebex.game.g2p2d_micro_battles;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import sprites.Bullet;
import sprites.Player;

/** Plays the parts of the phone that Robolectric leaves out: the surface's frames and touches. */
public final class GameTestHelper {

    public static GameActivity start(String command) {
        return game(command).get();
    }

    /** The game screen, started as the lobby or the menu starts it, for the test to close. */
    public static ActivityController<GameActivity> game(String command) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("command", command);
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    /** One pass of the game loop; returns the texts drawn. */
    public static List<String> frame(GameView gv) {
        gv.update();
        Canvas canvas = new Canvas();
        gv.doDraw(canvas);
        return texts(canvas);
    }

    public static List<String> texts(Canvas canvas) {
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** Draws until the win or lose overlay has faded in. */
    public static void fadeIn(GameView gv) {
        for (int i = 0; i < 256; i++) {
            gv.doDraw(new Canvas());
        }
    }

    /** A touch at x, y in the game's 540-wide units. */
    public static void touch(GameView gv, int action, float x, float y) {
        gv.onTouchEvent(MotionEvent.obtain(0, 0, action, x * GameView.RATE, y * GameView.RATE, 0));
    }

    /** A bullet of owner's that lands on target. */
    public static void hit(GameView gv, Player target, Player owner) {
        Bullet bullet = new Bullet(gv, target, owner);
        bullet.x = target.x;
        bullet.y = target.y;
        bullet.update();
    }

    public static int count(GameView gv, Class<?> kind) {
        int n = 0;
        for (Object o : gv.sprites) {
            if (kind.isInstance(o)) n++;
        }
        for (Object o : gv.effects) {
            if (kind.isInstance(o)) n++;
        }
        return n;
    }

    /** Waits for what another thread does, running the main looper's messages meanwhile. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
