/*
 * Plays a two-phone match: the activity under test is one phone, and the test acts as the peer at
 * the far end of Robolectric's shadow Bluetooth socket. The peer writes into the socket's input
 * feeder and reads what the game wrote from its output sink. Each message is a 4-byte big-endian
 * code followed, except for code 100, by a 4-byte int or float. The host's socket is reached
 * through ListeningAdapter, which records the server socket the game opens, and the joiner's
 * through the client thread's mmSocket. Because the game reads on its own threads, every check
 * polls with await, which also runs the main looper for toasts and UI posts.
 */
package ixtebex.game.g2p2d_micro_battles;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static ixtebex.game.g2p2d_micro_battles.BluetoothLobbyTest.device;
import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.await;
import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.fadeIn;
import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.frame;
import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.game;
import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.hit;
import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.start;
import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.texts;
import static ixtebex.game.g2p2d_micro_battles.GameTestHelper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Each test plays one phone; the test itself is the other phone, at the socket's far end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothMatchTest.ListeningAdapter.class)
public class BluetoothMatchTest {

    /** Robolectric's adapter, keeping the server socket that it hands the host. */
    @Implements(BluetoothAdapter.class)
    public static class ListeningAdapter extends ShadowBluetoothAdapter {
        /**
         * Written on the game's listening thread and polled from the test thread, hence volatile;
         * it is reset before each test so a socket from an earlier test is not mistaken for the
         * new one.
         */
        static volatile BluetoothServerSocket listening;

        @Implementation
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            // Delegates to Robolectric and only remembers the result, so the host still gets a
            // working shadow server socket.
            return listening = super.listenUsingRfcommWithServiceRecord(name, uuid);
        }
    }

    @Before
    public void grant() {
        // The static field outlives a test, hence the reset; the grant lets the game open sockets.
        ListeningAdapter.listening = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BLUETOOTH_CONNECT);
    }

    /** The other phone sends a code and, but for 100, its value: 4 bytes each, big-endian. */
    private static void peerSends(BluetoothSocket socket, int code, Number value) throws IOException {
        // A null value, used for code 100, gives 4 bytes; otherwise the instanceof checks pick
        // putFloat or putInt, so code 2 with Integer 4 becomes 8 bytes, 0 0 0 2 then 0 0 0 4.
        ByteBuffer message = ByteBuffer.allocate(value == null ? 4 : 8).putInt(code);
        if (value instanceof Float) message.putFloat((Float) value);
        if (value instanceof Integer) message.putInt((Integer) value);
        shadowOf(socket).getInputStreamFeeder().write(message.array());
        shadowOf(socket).getInputStreamFeeder().flush();
    }

    /** The same message arriving in two pieces, as a socket may deliver it. */
    private static void peerSendsInPieces(BluetoothSocket socket, int code, float value) throws Exception {
        byte[] message = ByteBuffer.allocate(8).putInt(code).putFloat(value).array();
        PipedOutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        // The first 2 bytes leave even the code incomplete, and the pause gives the game's reader
        // time to see that short read before the other 6 arrive, so the game must assemble one
        // message across reads.
        feeder.write(message, 0, 2);
        feeder.flush();
        Thread.sleep(200);
        feeder.write(message, 2, 6);
        feeder.flush();
    }

    private static boolean closed(BluetoothSocket socket) {
        // The shadows keep their state and closed flags private, so they are read by reflection by
        // field name.
        return ReflectionHelpers.<Object>getField(shadowOf(socket), "state").toString().equals("CLOSED");
    }

    private static boolean closed(BluetoothServerSocket socket) {
        return ReflectionHelpers.<Boolean>getField(shadowOf(socket), "closed");
    }

    /** What this phone has sent, all of it. */
    private static DataInputStream sent(BluetoothSocket socket, int bytes) throws IOException {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // Checking available() first proves nothing beyond the expected bytes was written, such as
        // 8 for one shot, or 16 for a hit report followed by a position.
        assertEquals(bytes, sink.available());
        return new DataInputStream(sink);
    }

    private static List<String> title(GameView gv) {
        Canvas canvas = new Canvas();
        // Draws only the title screen, whose texts show the role, the local adapter name and the
        // score.
        gv.topScreen.draw(canvas);
        return texts(canvas);
    }

    private static BluetoothSocket peerJoins(GameView gv) throws InterruptedException {
        // The host opens its server socket on a background thread, so the test waits until
        // ListeningAdapter sees it before connecting Joiner, then waits for status 0, which marks
        // play under way.
        await(() -> ListeningAdapter.listening != null);
        BluetoothSocket socket = shadowOf(ListeningAdapter.listening).deviceConnected(device("66:77:88:99:AA:BB", "Joiner"));
        await(() -> gv.status == 0);
        return socket;
    }

    @Test
    public void theHostListensAndPlaysTheLeftPlayerAgainstThePeersCodes() throws Exception {
        GameView gv = start("server").gv;
        List<String> title = title(gv);
        assertTrue(title.contains("HOSTING GAME"));
        assertTrue(title.contains("YOUR NAME: " + BluetoothAdapter.getDefaultAdapter().getName()));
        assertTrue(title.contains("0"));

        BluetoothSocket socket = peerJoins(gv);
        assertEquals("FOUND SOCKET CONNECTED", ShadowToast.getTextOfLatestToast());

        // A press 100 units to the right of the host's player aims at angle 0, and the release
        // fires, so the peer must receive code 1 with 0f.
        touch(gv, MotionEvent.ACTION_DOWN, gv.player.x + 100, gv.player.y);
        touch(gv, MotionEvent.ACTION_UP, gv.player.x + 100, gv.player.y);
        DataInputStream sent = sent(socket, 8);
        assertEquals(1, sent.readInt());
        assertEquals(0f, sent.readFloat(), 0);

        // A peer's bullet lands on the host's player, so the host reports code 2 with live 9, then
        // code 0 with its own y.
        hit(gv, gv.player, gv.playerB);
        sent = sent(socket, 16);
        assertEquals(2, sent.readInt());
        assertEquals(9, sent.readInt());
        assertEquals(0, sent.readInt());
        assertEquals(gv.player.y, sent.readFloat(), 0);

        // Peer codes: 0 moves playerB to the given y, 1 sets its angle and fires, leaving it
        // unable to shoot, and 2 sets its live count.
        peerSends(socket, 0, 400f);
        await(() -> gv.playerB.y == 400);
        peerSends(socket, 1, 170f);
        await(() -> !gv.playerB.canShoot);
        assertEquals(170f, gv.playerB.a, 0);
        peerSends(socket, 2, 4);
        await(() -> gv.playerB.live == 4);
        assertEquals(0, gv.status);
        // Status is forced to 1 so that code 100 can be seen restarting the round: status back to
        // 0 and playerB's live reset to 10.
        gv.status = 1;
        peerSends(socket, 100, null);
        await(() -> gv.status == 0);
        assertEquals(10, gv.playerB.live);
        // The split message must still be read as one code 0 with 300f.
        peerSendsInPieces(socket, 0, 300f);
        await(() -> gv.playerB.y == 300);
    }

    @Test
    public void theJoinerConnectsAndPlaysTheRightPlayerWithTheSameCodes() throws Exception {
        ((GameApp) RuntimeEnvironment.getApplication()).device = device("00:11:22:33:44:55", "Host");
        // The joiner connects to the device stored on GameApp beforehand, as the lobby stores it
        // when a paired row is tapped.
        GameActivity ga = start("client");
        GameView gv = ga.gv;
        List<String> title = title(gv);
        assertTrue(title.contains("CONNECTING"));
        assertTrue(title.contains("0"));

        await(() -> gv.status == 0);
        assertEquals("SOCKET CONNECTED", ShadowToast.getTextOfLatestToast());
        BluetoothSocket socket = ga.thrClient.mmSocket;

        // The joiner plays playerB on the right; a touch 100 units to its left aims at 180
        // degrees, and the release sends code 1 with 180f.
        touch(gv, MotionEvent.ACTION_DOWN, gv.playerB.x - 100, gv.playerB.y);
        assertEquals(180f, gv.playerB.a, 0);
        touch(gv, MotionEvent.ACTION_UP, gv.playerB.x - 100, gv.playerB.y);
        DataInputStream sent = sent(socket, 8);
        assertEquals(1, sent.readInt());
        assertEquals(180f, sent.readFloat(), 0);

        hit(gv, gv.playerB, gv.player);
        sent = sent(socket, 16);
        assertEquals(2, sent.readInt());
        assertEquals(9, sent.readInt());
        assertEquals(0, sent.readInt());
        assertEquals(gv.playerB.y, sent.readFloat(), 0);

        peerSends(socket, 0, 400f);
        await(() -> gv.player.y == 400);
        peerSends(socket, 1, 10f);
        await(() -> !gv.player.canShoot);
        assertEquals(10f, gv.player.a, 0);
        // For the joiner, live 0 from the host means the host's player is destroyed, so the round
        // ends with status 1 and the joiner's win count at 1.
        peerSends(socket, 2, 0);
        await(() -> gv.status == 1);
        assertEquals("the host's player broke apart: the joiner won", 1, gv.playerB.winRound);
        peerSends(socket, 100, null);
        await(() -> gv.status == 0);
        assertEquals(10, gv.player.live);
        peerSendsInPieces(socket, 0, 300f);
        await(() -> gv.player.y == 300);
    }

    @Test
    public void aMatchLetsGoOfItsSocketsWhenThePeerLeavesOrTheScreenCloses() throws Exception {
        BluetoothSocket socket = peerJoins(start("server").gv);
        // Closing the feeder ends the game's input stream as a departing peer would; the game must
        // then close both its socket and the server socket.
        shadowOf(socket).getInputStreamFeeder().close();
        await(() -> closed(socket));
        assertTrue(closed(ListeningAdapter.listening));

        ListeningAdapter.listening = null;
        // A fresh host is destroyed while still listening, and that must close its open server
        // socket.
        ActivityController<GameActivity> host = game("server");
        await(() -> ListeningAdapter.listening != null);
        host.pause().stop().destroy();
        assertTrue(closed(ListeningAdapter.listening));

        ((GameApp) RuntimeEnvironment.getApplication()).device = device("00:11:22:33:44:55", "Host");
        ActivityController<GameActivity> joiner = game("client");
        await(() -> joiner.get().gv.status == 0);
        // A connected joiner destroyed mid-match must close its client socket.
        joiner.pause().stop().destroy();
        assertTrue(closed(joiner.get().thrClient.mmSocket));
    }

    @Test
    public void withoutThePermissionTheJoinersThreadEndsWithoutACrash() throws Exception {
        // With connect denied, the client thread must end quietly. A default handler collects
        // anything thrown out of any thread, join waits up to 5 seconds, and the earlier handler
        // is restored afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(BLUETOOTH_CONNECT);
        ((GameApp) RuntimeEnvironment.getApplication()).device = device("00:11:22:33:44:55", "Host");
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            start("client").thrClient.join(5000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
    }

    @Test
    public void eachSideCountsTheRoundsItWinsAndTheRestartTouchTellsTheOtherPhone() throws Exception {
        GameView gv = start("server").gv;
        BluetoothSocket socket = peerJoins(gv);

        // Live 0 from the peer ends the round as a host win, and the frame then shows YOU WIN with
        // the score 1 and 0.
        peerSends(socket, 2, 0);
        await(() -> gv.status == 1);
        assertEquals(1, gv.player.winRound);
        List<String> shown = frame(gv);
        assertTrue(shown.contains("YOU WIN") && shown.contains("1") && shown.contains("0"));

        // The restart touch in the lower half counts only after the overlay has faded in; it
        // resets the round and sends the bare code 100 to the peer.
        fadeIn(gv);
        touch(gv, MotionEvent.ACTION_DOWN, 270, gv.h * 3 / 4);
        assertEquals(0, gv.status);
        assertEquals(100, sent(socket, 4).readInt());

        // Losing the next round raises the peer's count to 1, so the score reads 1 to 1 and no 0
        // is drawn.
        gv.player.live = 1;
        hit(gv, gv.player, gv.playerB);
        assertEquals(-1, gv.status);
        assertEquals(1, gv.playerB.winRound);
        assertFalse(frame(gv).contains("0"));
    }

    @Test
    public void theGameAsksToTurnBluetoothOnWhenItIsOff() {
        // Even with command "oneplay", an adapter that is off must make the game request
        // ACTION_REQUEST_ENABLE through startActivityForResult.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        GameActivity ga = start("oneplay");
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(ga).getNextStartedActivityForResult().intent.getAction());
    }
}
