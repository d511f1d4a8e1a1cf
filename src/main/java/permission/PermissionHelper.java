package permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the app needs. A request opens PermissionActivity, which asks the
 * system and hands the answer to the callback, so callers need no result handling of their own.
 */
public class PermissionHelper {
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    static PermissionCallback pendingCallback;

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    /** The permissions of the list not granted yet; empty when all are. */
    public static String[] getLostPermissions(String[] permissions) {
        List<String> lost = new ArrayList<>();
        for (String p : permissions) {
            if (APP.getAppContext().checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) lost.add(p);
        }
        return lost.toArray(new String[0]);
    }

    /** False when the system wants the reason explained first. */
    public static boolean canRequest(Activity activity, String[] permissions) {
        for (String p : permissions) {
            if (activity.shouldShowRequestPermissionRationale(p)) return false;
        }
        return true;
    }

    public static void requestPermissions(String[] permissions, int requestCode, PermissionCallback callback) {
        pendingCallback = callback;
        Activity activity = APP.getCurrActivity();
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions);
        intent.putExtra(PermissionActivity.EXTRA_CODE, requestCode);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /** Explains why the permissions are needed; going on runs the request. */
    public static void showRequestDialog(String[] permissions, final Runnable onContinue) {
        new AlertDialog.Builder(APP.getCurrActivity())
                .setMessage(R.string.permission_reason)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onContinue.run();
                    }
                }).show();
    }

    /** Without the permissions the app cannot go on: to the app's settings, or leave. */
    public static void onDenied(String[] denied) {
        final Activity activity = APP.getCurrActivity();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_denied)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(R.string.permission_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }
}
