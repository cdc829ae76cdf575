package permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class PermissionHandler {
    private static final int MY_PERMISSIONS_REQUEST = 100;
    public static boolean CheckAndRequestPermissionSD33(Activity ctx, String permission) {
        //This method requests permission and returns a boolean, indicating of the permission is granted
        boolean result = true;
        //Only checked on SDK 33 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // False only means not granted yet; the user's answer arrives later through the
            // activity's permission callback with request code 100.
            if (ActivityCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                ActivityCompat.requestPermissions(ctx, new String[]{permission}, MY_PERMISSIONS_REQUEST);
            }
        }
        return result;
    }

}
