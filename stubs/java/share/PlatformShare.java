/*
 * Stand-in for the WeChat, QQ and Weibo share SDKs (their apps and services cannot be had here):
 * the platform takes a share at once when it has a picture to send; the last share is kept.
 */
package share;

import android.app.Activity;

import java.io.File;

public class PlatformShare {
    public interface Callback {
        void onResult(boolean shared);
    }

    /** The last share sent: platform, title, text and picture file. */
    public static String[] last;

    public static void share(Activity activity, String platform, String title, String text, String imagePath, Callback callback) {
        boolean shared = imagePath != null && new File(imagePath).isFile();
        if (shared) last = new String[]{platform, title, text, imagePath};
        callback.onResult(shared);
    }
}
