// Stand-in for the Nammu permission library (pl.tajchert.nammu.Nammu), which no package registry
// serves. No caller forwards onRequestPermissionsResult, so the result is delivered here: at once
// when the permission is held, else through a headless fragment that asks for it.
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public final class Nammu {
    private Nammu() {
    }

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
    }

    public static void askForPermission(Fragment fragment, String permission, PermissionCallback callback) {
        askForPermission(fragment.requireActivity(), permission, callback);
    }

    public static class RequestFragment extends Fragment {
        String permission;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            requestPermissions(new String[]{permission}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.permissionGranted();
            } else {
                callback.permissionRefused();
            }
        }
    }
}
