/*
 * Hosts one side of a two-player Bluetooth match. run checks the permission on API 31 and above
 * and listens on an RFCOMM socket under MYUUID. It waits for a client, then posts message 101 to
 * the activity's handler and starts play. It then reads 4-byte command codes and applies them to
 * playerB. Codes 0 to 2 are each followed by a 4-byte value: position, shot angle and remaining
 * life. Code 100 starts play. An IOException while listening or reading posts 102 and ends the
 * loop. After that, cancel closes both sockets. send writes raw bytes to the accepted connection
 * and drops them before a client has connected.
 */
package solvonia;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import effects.destroies.DestroyItem;

import ixtebex.game.g2p2d_micro_battles.GameActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import utilities.Util;

public class ServerThread extends Thread {

	/**
	 * Client and server must use the same value for the connect to find this service record.
	 */
	public static UUID MYUUID =UUID.fromString("00001103-0000-1000-8000-00805f9b34fb");
	private GameActivity ga;
	public String name;
	public boolean running;
	private Handler handler;
	private OutputStream outputStream;
	private BluetoothServerSocket mmServerSocket;
	private BluetoothSocket socket;
	public ServerThread(Context context)
	{
	    // Requires a GameActivity, or the cast throws ClassCastException.
	    ga = (GameActivity) context;
	    handler = new Handler(ga);
	    running = true;
	}

	public void run() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
	        if (ActivityCompat.checkSelfPermission(ga, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
	            return;
	        }
	    }
	    socket = null;
	    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	    
		name = adapter.getName();
		// With no adapter name, run ends before any socket is opened and posts no message.
		if(name == null)return;
	    
	    mmServerSocket =null;
		try {
	        // MYUUID is the app's UUID, also used by the client code.
	        mmServerSocket = adapter.listenUsingRfcommWithServiceRecord("Test Service", MYUUID);
			
			if(running)
			{
		        while (true) {
		        	try {
		        		Log.v("MyDebug", "Listenning at "+MYUUID);
		                // Wait for a connection
		                socket = mmServerSocket.accept();
		                Log.v("MyDebug", "found1 "+socket);
		                Message msg = handler.obtainMessage();
		                msg.what = 101;
		    			handler.sendMessage(msg);
		    			// Assigned only once a client is connected, which is what send checks
		    			// before writing.
		    			outputStream = socket.getOutputStream();
		    			ga.gv.play();
		    			byte[] buffer = new byte[4];
		    			// A field may arrive in pieces, so each is read whole; the end of the stream
		    			// throws.
		    			DataInputStream in = new DataInputStream(socket.getInputStream());
		    			
		    			int i;
		    			while(true)
		    	        {
		    				in.readFully(buffer);
		    				i = Util.ByteArrayToInt(buffer);
		    				// Only codes 0 to 2 read a second field; after 100 or an unknown code
		    				// the next 4 bytes are read as a new code, so the peer must send no
		    				// value with them.
		    				switch (i)
				        	{
		    				case 0: // position update
				        		in.readFully(buffer);
				        		float pos = Util.ByteArrayToFloat(buffer);
				        		ga.gv.playerB.y = pos;
				        		break;
				        	case 1: // shot with angle
				        		in.readFully(buffer);
				        		float angle = Util.ByteArrayToFloat(buffer);
				        		ga.gv.playerB.a = angle;
				        		ga.gv.playerB.shoot();
				        		break;
				        	case 2: // remaining life
				        		in.readFully(buffer);
				        		ga.gv.playerB.live = Util.ByteArrayToInt(buffer);
				        		// After a life of 0 or less, the loss is applied, but reading
				        		// continues until the stream fails.
				        		if(ga.gv.playerB.live <= 0)
				        		{
				        			new DestroyItem(ga.gv.playerB, false);
				        			new DestroyItem(ga.gv.playerB.weapon, false);
				        			ga.gv.playerB.lose();
				        			ga.gv.player.win();
				        		}
				        		break;
				        	case 100: // start playing
				        		ga.gv.play();
				        		break;
				        	}
		    	        }
		            }
		        	catch (IOException  e) 
		        	{
		        		e.printStackTrace();
		        		Message msg = handler.obtainMessage();
		                msg.what = 102;
		    			handler.sendMessage(msg);
		    			e.printStackTrace();
		                // Leaving the outer loop here means one run serves a single connection.
		                break;
		            } 
		        }
				
			}
			
			
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
			Message msg = handler.obtainMessage();
	        msg.what = 102;
			handler.sendMessage(msg);
			e1.printStackTrace();
		}
		// Reached after either catch; the early returns before listening skip it.
		cancel();
	}

	/**
	 * Closes the listening and the accepted socket, which also ends a blocked run().
	 */
	public void cancel() {
		// Each close has its own try, so a failure closing the server socket still lets the client
		// socket close.
		try {
			if (mmServerSocket != null) mmServerSocket.close();
		} catch (IOException e) { }
		try {
			if (socket != null) socket.close();
		} catch (IOException e) { }
	}
	
	public void send(int i)
	{
		send(Util.IntToByteArray(i));
	}
	public void send(float f)
	{
		send(Util.FloatToByteArray(f));
	}
	
	/**
	 * Writes are unframed, so callers must send a code and then its value in order, e.g. send(1)
	 * then send(angle); write errors are only logged.
	 */
	public void send(byte[] b)
	{
		if(outputStream != null)
		{
			try {
				outputStream.write(b);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
