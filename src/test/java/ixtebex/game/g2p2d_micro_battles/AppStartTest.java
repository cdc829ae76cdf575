/*
 * Checks a cold start under Robolectric with native graphics. The application object must be
 * GameApp, the package's launch intent must resolve to TopActivity, and that menu must show its
 * two labelled buttons, each of which starts the next screen. Along the way the menu's decor view
 * is rendered into a bitmap and saved as a PNG so the start screen can be inspected.
 */
package ixtebex.game.g2p2d_micro_battles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does: the application from the manifest, then the launcher activity
 * by its intent. Writes the screen it shows to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startOpensTheMenuWithItsTwoButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApp);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest-resolved intent instead of being named
        // directly, so the test fails if the manifest's launcher entry points at another activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(menu instanceof TopActivity);
        assertEquals("One player", ((Button) menu.findViewById(R.id.bt_oneplay)).getText().toString());
        assertEquals("Two players", ((Button) menu.findViewById(R.id.bt_twoplay)).getText().toString());

        View screen = menu.getWindow().getDecorView();
        // setup() has already laid out the window, so the decor view has a real size here; a zero
        // width or height would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws if no target
        // folder exists there.
        File png = new File("target", "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen: " + png.getAbsolutePath());

        // getNextStartedActivity removes the intent it returns, so each click is matched against
        // its own started activity, in order.
        menu.findViewById(R.id.bt_oneplay).performClick();
        assertEquals(OnePlayerActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.bt_twoplay).performClick();
        assertEquals(BluetoothDemo.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
