package tk.quavolor.ui.gallery.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks the storage read permission the media queries need, and asks for it when it is missing.
 */
public class CheckPermission {
    private static CheckPermission checkPermission;

    public static CheckPermission getInstance() {
        if (checkPermission == null)
            checkPermission = new CheckPermission();
        return checkPermission;
    }

    /**
     * True when READ_EXTERNAL_STORAGE is held; otherwise it is requested with requestCode, and
     * the answer arrives in the activity's onRequestPermissionsResult.
     */
    public boolean checkPermission(Activity activity, int requestCode) {
        // Below API 23, permissions are granted at install, so no request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        // False only means a request is pending. The caller must wait for the result before
        // querying media.
        return false;
    }
}
