/*
 * Pairs a static check for the storage permission with a launcher that asks for it and passes the
 * granted flag to a stored callback.
 */
package permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

/**
 * Asks for the storage permission that saving and reading sticker images needs. It must be made
 * while its activity or fragment is being created, since the launcher is registered then. Each
 * answer goes to the callback set last.
 */
public final class PermissionHelper {

    /**
     * Replaced by every requestPermission call. It is null until the first call, and a result that
     * arrives while it is null is dropped.
     */
    public PermissionCallback callback;
    public final ActivityResultLauncher<String> launcher;

    public PermissionHelper(ActivityResultCaller caller) {
        // registerForActivityResult must run before the caller reaches STARTED; otherwise it
        // throws IllegalStateException.
        launcher = caller.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (callback != null) {
                callback.onPermissionResult(granted);
            }
        });
    }

    /**
     * From API 29 images are written through MediaStore, which needs no permission.
     */
    public static boolean hasPermission(Context context) {
        // Example: on API 28 the answer is the runtime grant; on API 29 and up it is true without
        // any check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(PermissionCallback callback) {
        // Stored before launch so that the result, which arrives later, finds it.
        this.callback = callback;
        launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
