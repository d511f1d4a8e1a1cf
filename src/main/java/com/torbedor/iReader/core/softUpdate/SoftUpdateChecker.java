/*
 * Fetches the server's newest version and compares it with this build's version, number part by
 * number part. When the server's is higher, it shows a dialog on the current activity whose
 * confirm button opens the returned url. The offered version is remembered in a static field, so
 * the same version is not offered twice while the process lives.
 */
package com.torbedor.iReader.core.softUpdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.JsonResult;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

/**
 * Asks the server for the newest version and, when it is newer than this one, offers it.
 */
public class SoftUpdateChecker {
    /** The newer version offered in this run: it is offered once. */
    private static String offered;

    public static void check() {
        JsonResult.get(URL.appendURLParam(URL.URL_SOFT_UPDATE), new JsonResult.BodyListener() {
            @Override
            public void onBody(JSONObject body) {
                // Nothing happens when the body is null or the server's version is not strictly
                // higher.
                if (body != null && isNewer(body.optString("version"), Device.APP_UPDATE_VERSION)) {
                    prompt(body.optString("version"), body.optString("desc"), body.optString("url"));
                }
            }
        });
    }

    /** Compares dotted version numbers part by part. */
    public static boolean isNewer(String version, String current) {
        // Example: "2.10" against "2.9" compares 2 with 2, then 10 with 9, so it returns true.
        // "2.0" against "2" pads the shorter one with 0 and ends equal, so it returns false.
        String[] a = version.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Parts missing from the shorter version count as 0, and so do non-numeric parts,
            // through parse.
            int x = i < a.length ? parse(a[i]) : 0, y = i < b.length ? parse(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void prompt(String version, String desc, final String url) {
        final Activity activity = APP.getCurrActivity();
        // When there is no live activity, offered is left unchanged, so a later check can still
        // offer this version.
        if (activity == null || activity.isFinishing() || version.equals(offered)) return;
        offered = version;
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_title, version))
                .setMessage(desc)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The url opens in whatever app handles a view intent for it.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
    }
}
