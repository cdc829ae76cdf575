package solvonia;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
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

import utilities.Util;

/**
 * Client side of a two-device match: connects to the chosen device and applies the peer's messages
 * to gv.player.
 */
public class ClientThread extends Thread {

	public BluetoothSocket mmSocket;
	public String name;
	private GameActivity ga;
	public boolean running;
	Handler handler;
	public ClientThread(Context context, BluetoothDevice device)
	{
	    ga = (GameActivity)context;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
	        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
	            // Without the permission, the constructor returns before handler and mmSocket are
	            // set, and running stays false.
	            return;
	        }
	    }
	    
	    name = device.getName();
	    handler = new Handler(ga);
	    
	    try {
	        // Get a BluetoothSocket to connect with the given BluetoothDevice.
	        // MYUUID is the app's UUID, also used in the server code.
	        mmSocket = device.createRfcommSocketToServiceRecord(ServerThread.MYUUID);
	        
	        // running is set only when the socket was created; on IOException, mmSocket stays
	        // null.
	        running = true;
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}

	public void run() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
	        if (ActivityCompat.checkSelfPermission(ga, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
	            return;
	        }
	    }
	    // No socket could be made, so there is nothing to connect.
	    if (mmSocket == null) return;

	    try {
	        // Connect to the remote device through the socket. This call blocks
	        // until it succeeds or throws an exception.
	    	Log.v("MyDebug", "SOCKET CONNECTING ..."+ServerThread.MYUUID);
	        mmSocket.connect();
	        Log.v("MyDebug", "SOCKET CONNECTED");
	        // Tell the activity that the connection is up.
	        Message msg = handler.obtainMessage();
	        // Code 100 reports a client connection to the activity; the server posts 101 on accept
	        // and 102 on failure.
	        msg.what = 100;
			handler.sendMessage(msg);
			ga.gv.play();
			
			// Each message is a 4-byte int code; codes 0, 1 and 2 are followed by one more 4-byte
			// value, and code 100 has none.
			byte[] buffer = new byte[4];
			DataInputStream in = new DataInputStream(mmSocket.getInputStream());
			int i ;
	        // Nothing in this class clears running, so the loop otherwise ends only when a read
	        // throws.
	        while(running)
	        {
	        	// A field may arrive in pieces, so each is read whole; the end of the stream throws.
	        	in.readFully(buffer);
	        	i = Util.ByteArrayToInt(buffer);
	        	switch (i)
	        	{
	        	case 0: // position update
	        		in.readFully(buffer);
	        		float pos = Util.ByteArrayToFloat(buffer);
	        		ga.gv.player.y = pos;
	        		break;
	        	case 1: // shot with angle
	        		in.readFully(buffer);
	        		float angle = Util.ByteArrayToFloat(buffer);
	        		ga.gv.player.a = angle;
	        		ga.gv.player.shoot();
	        		break;
	        	case 2: // remaining life
	        		in.readFully(buffer);
	        		ga.gv.player.live = Util.ByteArrayToInt(buffer);
	        		// A life of zero or below ends the match: player loses and playerB wins.
	        		if(ga.gv.player.live <= 0)
	        		{
	        			new DestroyItem(ga.gv.player, false);
	        			new DestroyItem(ga.gv.player.weapon, false);
	        			ga.gv.player.lose();
	        			ga.gv.playerB.win();
	        		}
	        		break;
	        	case 100: // start playing
	        		ga.gv.play();
	        		break;
	        	}
	        }
	        
	    } catch (IOException connectException) {
	        // Connection failed or was lost; close the socket and return.
	        try {
	            mmSocket.close();
	        } catch (IOException closeException) { }
	        
	        
	        return;
	    }
	}
	

	// Closes the client socket and causes the thread to finish.
	public void cancel() {
	    try {
	        if (mmSocket != null) mmSocket.close();
	    } catch (IOException e) { }
	}
	
	/**
	 * Ints and floats go out as 4-byte arrays from Util, matching the reads in run().
	 */
	public void send(int i)
	{
		send(Util.IntToByteArray(i));
	}
	public void send(float f)
	{
		send(Util.FloatToByteArray(f));
	}
	
	public void send(byte[] b)
	{
		try {
			mmSocket.getOutputStream().write(b);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
