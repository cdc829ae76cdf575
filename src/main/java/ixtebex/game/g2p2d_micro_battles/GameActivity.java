/*
 * Runs one match screen in one of three modes picked by the intent's "command" extra. "server"
 * starts a ServerThread at once, "client" builds a ClientThread for the device held in GameApp,
 * and "oneplay" uses no link. The GameView is then set as the content, and only after that does
 * the client thread start. As a Handler.Callback the activity handles numbered messages, showing
 * toasts and, for message 103, moving the view's player. The mode checks let GameView pick which
 * player this device controls, and onDestroy cancels whichever thread exists.
 */
package ixtebex.game.g2p2d_micro_battles;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import solvonia.ClientThread;
import solvonia.ServerThread;

public class GameActivity extends Activity implements Handler.Callback {
    /**
     * Request code for the system prompt that asks the user to turn Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 1000;
    public ServerThread thrServer;
    public ClientThread thrClient;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        // Hardware volume keys adjust the music stream that the game plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        cmd = getIntent().getStringExtra("command");
        switch (cmd){
            case "client": thrClient = new ClientThread(this, ((GameApp) getApplicationContext()).device);
                break;
            case "server": thrServer = new ServerThread(this); thrServer.start();
                // TopScreen shows this name when gv is built below, maybe before run() has set it.
                thrServer.name = bluetoothAdapter.getName();
                break;
            case "oneplay": break;
        }

        gv = new GameView(this);
        setContentView(gv);
        // The client thread calls gv.play() as soon as it connects, so it starts once gv is set.
        if (thrClient != null) thrClient.start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The match's thread ends with the screen: closing its sockets stops it.
        if (thrClient != null) thrClient.cancel();
        if (thrServer != null) thrServer.cancel();
    }

    /**
     * When an adapter exists but is off, this asks the user to enable it; without
     * BLUETOOTH_CONNECT permission it returns without asking.
     */
    protected void onStart() {
        super.onStart();
        if (bluetoothAdapter!=null){
            if (!bluetoothAdapter.isEnabled()){
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void check(){
        if (bluetoothAdapter.isEnabled() ){
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                return;
            } else {
                for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                    Log.v("MyDebug", device.getName() + "\t" + device.getAddress());
                }
            }
        }
    }

    /**
     * Arrow cases do not fall through, and returning false lets the Handler's own handling run as
     * well. Message 103 must carry a Float, which becomes the x of gv.player.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        Log.v("MyDebug","msg " + msg.what);
        switch (msg.what) {
            case 101 -> {
                Toast.makeText(this,"FOUND SOCKET CONNECTED",Toast.LENGTH_LONG).show();
            }
            case 100 -> {
                Toast.makeText(this,"SOCKET CONNECTED",Toast.LENGTH_LONG).show();
            }
            case 103->{
                Toast.makeText(this,"RECEIVE " + msg.obj,Toast.LENGTH_LONG).show();
                gv.player.x = (Float) msg.obj;
            }
            default -> {

            }
        }
        return false;
    }

    /**
     * Each mode check compares the "command" extra read in onCreate, so these checks only work
     * after onCreate has run.
     */
    public boolean isServer(){
        return cmd.equals("server");
    }
    public boolean isClient(){
        return cmd.equals("client");
    }
    public boolean isOnePlay(){
        return cmd.equals("oneplay");
    }
    BluetoothAdapter bluetoothAdapter;
    public GameView gv;
    private String cmd;

    /**
     * The first back press sets this and a delayed task clears it 2000 ms later; a second press
     * while it is set leaves the activity.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is made on the UI thread, so the reset runs there, on the same thread as
        // onBackPressed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
