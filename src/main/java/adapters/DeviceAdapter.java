/*
 * Shows each Bluetooth device in the adapter's list as a row from the device_item layout, with the
 * device name in one text view and its hardware address in the other. Rows handed back by the list
 * are reused instead of being inflated again. On API 31 and above, if BLUETOOTH_CONNECT is not
 * granted, the row is returned without its texts being set.
 */
package adapters;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import ixtebex.game.g2p2d_micro_battles.R;

import java.util.List;

public class DeviceAdapter extends ArrayAdapter<BluetoothDevice>
{

	/**
	 * The list backs getItem(position) and the row count; resource reaches ArrayAdapter, but
	 * getView inflates device_item itself.
	 */
	public DeviceAdapter(Activity context, int resource,
			List<BluetoothDevice> objects) {
		super(context, resource, objects);
	}
	 @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null){
	            // The cast needs getContext() to be an Activity, which the constructor's parameter
	            // type ensures; attachToRoot is false so the list adds the row itself.
	            convertView = ((Activity) getContext()).getLayoutInflater()
	                    .inflate(R.layout.device_item, parent, false);
	        }
	        // The check applies only from API 31 (S) on; older versions read the name without it.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
	            if (ActivityCompat.checkSelfPermission(convertView.getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
	                // Without the permission the device name can't be read, so the row is left unfilled.
	                return convertView;
	            }
	        }
	        // position indexes the same list given to the constructor.
	        BluetoothDevice device = getItem(position);
	        
	            TextView tvName = convertView.findViewById(R.id.tv);
	            tvName.setText(device.getName());
	            
	            TextView tvAddr = convertView.findViewById(R.id.tv_addr);
	            tvAddr.setText(device.getAddress());
	        
	       
	        return convertView;
	    }

}
