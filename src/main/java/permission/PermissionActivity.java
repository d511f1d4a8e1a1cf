/*
 * Requests the permissions named in its launch intent, folds the results into one boolean, closes
 * itself without animation and passes that boolean to the callback PermissionHelper left in its
 * shared static field, which is cleared before the call.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * A see-through screen that asks the system for permissions and hands the answer to
 * PermissionHelper's callback.
 */
public class PermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_CODE = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when restored from saved state, so a recreation does not issue a second request.
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), getIntent().getIntExtra(EXTRA_CODE, 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as denied; otherwise every result must be granted, e.g.
        // {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        finish();
        overridePendingTransition(0, 0);
        // Reading and clearing the field before calling lets a callback that starts a new request
        // store its own callback without it being wiped.
        PermissionHelper.PermissionCallback callback = PermissionHelper.pendingCallback;
        PermissionHelper.pendingCallback = null;
        if (callback != null) callback.onResult(granted);
    }
}
