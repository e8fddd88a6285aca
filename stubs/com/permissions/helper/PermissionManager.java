// Replacement for the permission helper library, which no registry here serves: it asks Android
// for the permissions that are missing and hands Android's answer to the waiting callback.
package com.permissions.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private static final int REQUEST_CODE = 7;
    private static final PermissionManager INSTANCE = new PermissionManager();
    private PermissionCallback callback;

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty()) {
            callback.onPermissionsGranted();
        } else {
            this.callback = callback;
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        if (callback == null)
            return;
        PermissionCallback waiting = callback;
        callback = null;
        boolean granted = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                waiting.onPermissionDenied(permissions[i]);
            }
        }
        if (granted)
            waiting.onPermissionsGranted();
    }
}
