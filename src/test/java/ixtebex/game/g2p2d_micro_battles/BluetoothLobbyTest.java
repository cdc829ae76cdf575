/*
 * Drives the Bluetooth lobby, BluetoothDemo, against Robolectric's shadow adapter, devices and
 * permission grants. Most tests go through lobby(), which grants all four permissions before
 * setup. The permission tests instead build the activity bare to see what it asks for. Devices
 * found during a search are injected as ACTION_FOUND broadcasts and reach the lists only after the
 * main looper is idled. The tests cover an unsupported or disabled adapter, permission requests
 * and denials, the paired and found lists, the scanning radar and the buttons it swaps, and the
 * discoverability request that leads to hosting.
 */
package ixtebex.game.g2p2d_micro_battles;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_ADVERTISE;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import views.VectorDrawerView;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLobbyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Package-private and static so BluetoothMatchTest can reuse it; the name is set on the shadow
     * because BluetoothDevice offers no public setter.
     */
    static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * Shadow of the default adapter, through which a test sets the enabled state and the bonded
     * devices before building the lobby.
     */
    private static ShadowBluetoothAdapter adapter() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter());
    }

    private ActivityController<BluetoothDemo> lobby() {
        // Granting before setup matters because the lobby checks permissions while it starts;
        // without the grants it would leave a pending request instead of a filled screen, as the
        // permission tests show.
        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT, BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE, ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(BluetoothDemo.class).setup();
    }

    private static int visibility(Activity lobby, int id) {
        return lobby.findViewById(id).getVisibility();
    }

    /**
     * ShadowCanvas keeps a history across draws, so a circle from either of the two passes on the
     * same canvas counts as the radar being shown.
     */
    private static boolean radarShown(BluetoothDemo lobby) {
        VectorDrawerView drawer = lobby.findViewById(R.id.v_drawer);
        Canvas canvas = new Canvas();
        drawer.draw(canvas);
        drawer.draw(canvas);
        return shadowOf(canvas).hasDrawnCircle();
    }

    @Test
    public void withoutAnAdapterTheLobbySaysSoAndCloses() {
        // The lobby is only created, not resumed, since it is expected to show the toast and
        // finish inside onCreate.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        BluetoothDemo lobby = Robolectric.buildActivity(BluetoothDemo.class).create().get();
        assertEquals("Device does not support Bluetooth", ShadowToast.getTextOfLatestToast());
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void anAdapterThatIsOffIsTurnedOn() {
        // Starting from an adapter that is off, building the lobby alone must leave it enabled.
        adapter().setEnabled(false);
        lobby();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void missingPermissionsAreAskedForAndADenialClosesTheLobby() {
        // Nothing is granted yet, so the first request must be for BLUETOOTH_CONNECT alone, not
        // for scan or location as well.
        BluetoothDemo first = Robolectric.buildActivity(BluetoothDemo.class).setup().get();
        assertArrayEquals(new String[]{BLUETOOTH_CONNECT}, shadowOf(first).getLastRequestedPermission().requestedPermissions);

        // With connect and location granted the lobby opens, and scan is asked for only when
        // Search is pressed; no discovery may start until it is granted.
        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION);
        BluetoothDemo lobby = Robolectric.buildActivity(BluetoothDemo.class).setup().get();
        lobby.findViewById(R.id.buttonSearch).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(lobby).getLastRequestedPermission();
        assertArrayEquals(new String[]{BLUETOOTH_SCAN}, asked.requestedPermissions);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        // The same request is answered twice: a grant keeps the lobby open, and a denial finishes
        // it.
        lobby.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(lobby.isFinishing());
        lobby.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void aCancelledRequestKeepsTheLobbyAndTheGrantFillsItEvenWithBluetoothOff() {
        adapter().setEnabled(false);
        adapter().setBondedDevices(Set.of(device("00:11:22:33:44:55", "Alpha")));
        BluetoothDemo lobby = Robolectric.buildActivity(BluetoothDemo.class).setup().get();
        // Empty arrays are what Android delivers when the permission dialog is cancelled; the
        // lobby must treat this as neither a grant nor a denial and stay open.
        lobby.onRequestPermissionsResult(BluetoothDemo.MY_PERMISSIONS_REQUEST, new String[0], new int[0]);
        assertFalse(lobby.isFinishing());

        String[] asked = {ACCESS_FINE_LOCATION, BLUETOOTH_CONNECT};
        shadowOf(app).grantPermissions(asked);
        // The grant result alone must fill the paired list from the one bonded device, Alpha, that
        // was set up before the lobby was built.
        lobby.onRequestPermissionsResult(BluetoothDemo.MY_PERMISSIONS_REQUEST, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(lobby.isFinishing());
        assertEquals(1, ((ListView) lobby.findViewById(R.id.listViewPaired)).getAdapter().getCount());
        // Search opens the devices panel only once BLUETOOTH_SCAN is granted as well.
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN);
        lobby.findViewById(R.id.buttonSearch).performClick();
        assertEquals(View.VISIBLE, visibility(lobby, R.id.ll_devices));
    }

    @Test
    public void onAndroid12ThePermissionsAreAskedForAndARowReadsNoNameWithoutThem() {
        // SDK_INT is patched by reflection to fake Android 12L; the finally block sets it back to
        // VANILLA_ICE_CREAM so later tests in the same process see that level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            // Only location is granted, so at this level the lobby must request connect on start
            // and scan on Search, and must not start discovery while scan is missing.
            shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
            BluetoothDemo lobby = Robolectric.buildActivity(BluetoothDemo.class).setup().get();
            assertArrayEquals(new String[]{BLUETOOTH_CONNECT}, shadowOf(lobby).getLastRequestedPermission().requestedPermissions);
            lobby.findViewById(R.id.buttonSearch).performClick();
            assertArrayEquals(new String[]{BLUETOOTH_SCAN}, shadowOf(lobby).getLastRequestedPermission().requestedPermissions);
            assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());

            shadowOf(app).grantPermissions(BLUETOOTH_SCAN);
            lobby.findViewById(R.id.buttonSearch).performClick();
            BluetoothDevice beta = device("66:77:88:99:AA:BB", "Beta");
            // Beta throws SecurityException when its name is read, as a device does without
            // BLUETOOTH_CONNECT; its found row must then show an empty name instead of crashing.
            shadowOf(beta).setShouldThrowSecurityExceptions(true);
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, beta));
            // Broadcasts are delivered through the main looper, so idling it is what runs the
            // lobby's receiver.
            shadowOf(Looper.getMainLooper()).idle();
            ListView found = lobby.findViewById(R.id.listViewDetected);
            // getView with a null convertView inflates a fresh row, which is enough to read the
            // text the adapter binds.
            View row = found.getAdapter().getView(0, null, found);
            assertEquals("", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void pairedDevicesAreListedByNameAndAddressAndATapJoinsTheChosenOne() {
        // Tapping a paired row must store that same device object on GameApp, start GameActivity
        // with command "client" and finish the lobby.
        BluetoothDevice alpha = device("00:11:22:33:44:55", "Alpha");
        adapter().setBondedDevices(Set.of(alpha));
        BluetoothDemo lobby = lobby().get();
        lobby.findViewById(R.id.buttonSearch).performClick();

        ListView paired = lobby.findViewById(R.id.listViewPaired);
        assertEquals(1, paired.getAdapter().getCount());
        View row = paired.getAdapter().getView(0, null, paired);
        assertEquals("Alpha", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        assertEquals("00:11:22:33:44:55", ((TextView) row.findViewById(R.id.tv_addr)).getText().toString());

        // performItemClick at position 0 stands in for a real tap on Alpha's row.
        paired.performItemClick(row, 0, 0);
        assertSame(alpha, ((GameApp) app).device);
        Intent next = shadowOf(lobby).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("client", next.getStringExtra("command"));
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void searchShowsTheRadarAndListsEachFoundDeviceOnceThenCancelGoesBack() {
        BluetoothDevice alpha = device("00:11:22:33:44:55", "Alpha");
        // The controller is kept so the lifecycle can be stepped later in this test.
        ActivityController<BluetoothDemo> controller = lobby();
        BluetoothDemo lobby = controller.get();

        lobby.findViewById(R.id.buttonSearch).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertTrue(radarShown(lobby));
        assertEquals(View.VISIBLE, visibility(lobby, R.id.ll_devices));
        assertEquals(View.VISIBLE, visibility(lobby, R.id.bt_cancel));
        assertEquals(View.GONE, visibility(lobby, R.id.buttonSearch));
        assertEquals(View.GONE, visibility(lobby, R.id.bt_listen));

        // The first and last broadcasts carry the same address, and BluetoothDevice equality is by
        // address, so a list that keeps each device once ends with two entries, not three.
        for (String address : new String[]{"66:77:88:99:AA:BB", "00:11:22:33:44:55", "66:77:88:99:AA:BB"}) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device(address, "Beta")));
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = lobby.findViewById(R.id.listViewDetected);
        assertEquals("each device once", 2, found.getAdapter().getCount());

        // Alpha becomes bonded only after it was found; the return to the screen must drop it from
        // the found list because it now appears among the paired devices.
        adapter().setBondedDevices(Set.of(alpha));
        // pause, stop, restart, start and resume is the lifecycle of leaving the screen and coming
        // back, and the assertions below show the list rebuilt on that return.
        controller.pause().stop().restart().start().resume();
        assertEquals("paired devices are left out", 1, found.getAdapter().getCount());
        assertEquals("66:77:88:99:AA:BB", ((BluetoothDevice) found.getAdapter().getItem(0)).getAddress());

        // Cancel must hide the radar and the devices panel and bring back Search and Listen, the
        // reverse of the state checked after Search.
        lobby.findViewById(R.id.bt_cancel).performClick();
        assertFalse(radarShown(lobby));
        assertEquals(View.GONE, visibility(lobby, R.id.ll_devices));
        assertEquals(View.GONE, visibility(lobby, R.id.bt_cancel));
        assertEquals(View.VISIBLE, visibility(lobby, R.id.buttonSearch));
        assertEquals(View.VISIBLE, visibility(lobby, R.id.bt_listen));

        // Search restarts the radar so that destroying the lobby mid-scan can be checked;
        // afterwards nothing may remain scheduled on the main looper, so whatever keeps the radar
        // moving stops with the lobby.
        lobby.findViewById(R.id.buttonSearch).performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the radar stops with the lobby", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void hostingAsksForFiveMinutesOfVisibilityAndOpensTheHostsGameOnceGranted() {
        BluetoothDemo lobby = lobby().get();
        lobby.findViewById(R.id.bt_listen).performClick();
        Intent ask = shadowOf(lobby).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, ask.getAction());
        // 300 seconds is the five minutes in the test's name.
        assertEquals(300, ask.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));

        // A cancelled discoverability prompt starts nothing and keeps the lobby open.
        shadowOf(lobby).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(lobby).getNextStartedActivity());
        assertFalse(lobby.isFinishing());

        // The discoverable request reports the granted duration as its result code, here 300,
        // which the lobby takes as success: it starts the host's game with command "server" and
        // finishes.
        shadowOf(lobby).receiveResult(ask, 300, null);
        Intent next = shadowOf(lobby).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("server", next.getStringExtra("command"));
        assertTrue(lobby.isFinishing());
    }
}
