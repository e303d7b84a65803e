package net.weltenex.games.makercard.model;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runs a callback once the permissions of a type are granted: at once when they already are, else
 * after the user grants them. Each helper asks with a request code of its own and runs its callback
 * once at most.
 */
public class PermissionHelper {

    public interface PermissionAffirmativeCallback {
        void onPermissionConfirmed();
    }

    private static int nextRequestCode = 100;

    private final int requestCode;
    private final PermissionAffirmativeCallback callback;
    private boolean done;

    private PermissionHelper(int requestCode, PermissionAffirmativeCallback callback) {
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public static PermissionHelper permissionHelper(PermissionType type, Activity activity,
                                                    PermissionAffirmativeCallback callback) {
        // Request codes must fit in the lower 16 bits.
        PermissionHelper helper = new PermissionHelper(nextRequestCode++ & 0xffff, callback);
        boolean granted = true;
        for (String permission : type.getPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            helper.confirm();
        } else {
            ActivityCompat.requestPermissions(activity, type.getPermissions(), helper.requestCode);
        }
        return helper;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        confirm();
    }

    private void confirm() {
        if (!done) {
            done = true;
            callback.onPermissionConfirmed();
        }
    }
}
