// Stand-in for the Nammu permission library (pl.tajchert.nammu.Nammu), which no package registry
// serves. It asks for a permission held by nobody yet and keeps the callback under the request code;
// the activity or fragment that asked forwards its onRequestPermissionsResult here.
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public final class Nammu {
    private static final Map<Integer, PermissionCallback> callbacks = new HashMap<>();
    private static int lastRequestCode;

    private Nammu() {
    }

    private static Integer waitFor(Context context, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
            return null;
        }
        lastRequestCode = lastRequestCode % 255 + 1;
        callbacks.put(lastRequestCode, callback);
        return lastRequestCode;
    }

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        Integer requestCode = waitFor(activity, permission, callback);
        if (requestCode != null) ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void askForPermission(Fragment fragment, String permission, PermissionCallback callback) {
        Integer requestCode = waitFor(fragment.requireContext(), permission, callback);
        if (requestCode != null) fragment.requestPermissions(new String[]{permission}, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.remove(requestCode);
        if (callback == null) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}
