package ixtebex.game.g2p2d_micro_battles;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import solvonia.ClientThread;
import solvonia.ServerThread;

/**
 * Text chat over Bluetooth. The "command" extra picks the role: client connects to the device
 * stored in GameApp, server waits for a connection.
 */
public class ChatingActivity extends AppCompatActivity implements Handler.Callback {

    private TextView tv;
    private EditText edt;
    private BluetoothAdapter bluetoothAdapter =  null;
    private String cmd;
    private ClientThread thrClient;
    private ServerThread thrServer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chating);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        Intent intent = getIntent();
        cmd = intent.getStringExtra("command");
        // The extra must not be null, since switching on a null String throws. Any other value
        // starts no thread.
        switch (cmd) {
            case "client":
                thrClient = new ClientThread(ChatingActivity.this, ((GameApp) getApplicationContext()).device);
                thrClient.start();
                break;
            case "server":
                thrServer = new ServerThread(ChatingActivity.this);
                thrServer.start();
                break;
        }

        tv = this.findViewById(R.id.tv);
        edt = this.findViewById(R.id.edt);
        findViewById(R.id.bt_send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (cmd) {
                    case "client":
                        // Bytes use the platform default charset, which both sides must share.
                        thrClient.send(edt.getText().toString().getBytes());
                        edt.setText("");
                        break;
                    case "server":
                        thrServer.send(edt.getText().toString().getBytes());
                        edt.setText("");
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thrServer != null) {
            // Only clears the flag. The thread is neither joined nor interrupted here.
            thrServer.running = false;
        }
        if (thrClient != null) {
            thrClient.running = false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.v("MyDebug", "msg " + msg.what);
        // Codes 102 and 103 need a non-null obj.
        switch (msg.what) {
            case 100:
                tv.append("CONNECTED\n");
                break;
            case 101:
                tv.append("ACCEPTED\n");
                break;
            case 102:
                tv.append("ERR:" + msg.obj.toString() + "\n\r");
                break;
            case 103:
                tv.append(msg.obj.toString()+"\n\r");
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }
}
