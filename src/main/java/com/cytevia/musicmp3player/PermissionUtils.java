/*
 * Storage permission helpers. The check passes only when both read and write external storage are
 * granted. Requests go through a support Fragment, so their results come back to that fragment.
 */
package com.cytevia.musicmp3player;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

public class PermissionUtils {

    static boolean isStoragePermissionGranted(Activity activity) {
        return activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    static void requestPermissions(Fragment fragment, int requestCode, String[] permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
