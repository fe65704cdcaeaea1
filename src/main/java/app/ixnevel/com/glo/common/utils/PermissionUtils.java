/*
 * Checks a runtime permission and, if it is missing, asks the system for it.
 */
package app.ixnevel.com.glo.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    private static final int MY_PERMISSIONS_REQUEST_CALL_CONTACTS = 1;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 100;


    /**
     * Returns true only when calling is already granted. Otherwise it opens the system prompt and
     * returns false. The user's answer arrives later in the activity's onRequestPermissionsResult
     * under request code 1, where the action can be retried.
     */
    public static boolean callPermission(Activity context) {

        boolean hasPermission = false;
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_CALL_CONTACTS);
        } else {
            hasPermission = true;
        }

        return hasPermission;
    }

    //for gallery read permission flag

    public static boolean readGalleryPermission(Activity context) {

        boolean hasPermission = false;
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Same flow as callPermission, with the answer arriving under request code 100.
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            hasPermission = true;
        }

        return hasPermission;
    }
}
