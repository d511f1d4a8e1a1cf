/*
 * Opens web content. Most entries start ActivityOnline with a "url" extra plus, depending on the
 * entry, a navigation index, right-button text, back action or flags, and use request code 4099.
 * The others use ActivityWeb or ActivityWebNoTitle with request code 24576. Every entry that goes
 * ahead first calls APP.clearBookStatus. The ActivityWeb and ActivityWebNoTitle entries run their
 * launch through runOnUiThread, and openWebOrPlugin sends "page:" and "plugin:" paths to
 * DynamicFragmentFactory instead of a web page. Entries with no Activity argument use
 * APP.getCurrActivity and do nothing when it is null.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vellelor.iReader.ui.activity.ShowAdActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.ActivityWebNoTitle;
import com.torbedor.iReader.plugin.dync.DynamicFragmentFactory;
import com.torbedor.iReader.tools.Util;

public class WebNavigator {
    public static final String KEY_IS_ONLINE = "isOnline";
    /**
     * Sent as naviIndex by openUrlWithOptions.
     */
    public static final int NO_NAVI_INDEX = -1;

    /** 强制加载URL，没有右上角按钮。 */
    public static final void openUrl(String path) {
        // An empty right-button string; otherwise the extras match openUrlWithRightStr.
        openUrlWithRightStr(path, "");
    }

    /** 强制加载URL，需要显示右上角按钮。 */
    public static final void openUrlWithRightStr(String path, String rightStr) {
        Activity act = APP.getCurrActivity();
        if (act != null) {
            // Book status is cleared before the web page is built, and only when an activity
            // exists.
            APP.clearBookStatus();

            Intent intent = new Intent(act, ActivityOnline.class);
            intent.putExtra("url", path);
            intent.putExtra("rightStr", rightStr);
            // Request code 4099 is shared by every ActivityOnline launcher in this class.
            act.startActivityForResult(intent, 4099);
            // The shared start transition is used instead of explicit animation resources.
            Util.setStartActivitTransition(act);
        }
    }

    /** 加载带有导航的URL页面。 */
    public static final void openUrlWithNaviIndex(String path, int naviIndex, String rightStr) {
        Activity act = APP.getCurrActivity();
        if (act != null) {
            APP.clearBookStatus();
            Intent intent = new Intent(act, ActivityOnline.class);
            intent.putExtra("url", path);
            // naviIndex is sent only by these variants; the others leave it out, so the receiver
            // uses its own default.
            intent.putExtra("naviIndex", naviIndex);
            intent.putExtra("rightStr", rightStr);
            act.startActivityForResult(intent, 4099);
            Util.setStartActivitTransition(act);
        }
    }

    /** 强行加载URL页面。支持右上角按钮显示 。*/
    public static final void openUrlInActivity(Activity act, String path, String rightStr) {
        if (act != null) {
            APP.clearBookStatus();

            Intent intent = new Intent(act, ActivityOnline.class);
            intent.putExtra("url", path);
            intent.putExtra("rightStr", rightStr);
            act.startActivityForResult(intent, 4099);
            Util.setStartActivitTransition(act);
        }
    }

    /** 加载带有返回按钮的URL页面。 */
    public static final void openUrlWithBackAction(Activity act, String path, int naviIndex, int backAction) {
        if (act != null) {
            APP.clearBookStatus();
            Intent intent = new Intent(act, ActivityOnline.class);
            intent.putExtra("url", path);
            intent.putExtra("naviIndex", naviIndex);
            // backAction is sent here together with naviIndex, but without rightStr.
            intent.putExtra("backAction", backAction);
            act.startActivityForResult(intent, 4099);
            Util.setStartActivitTransition(act);
        }
    }

    /** 加载URL页面，页面无按钮。 */
    public static final void openUrlFromActivity(Activity act, String path) {
        if (act != null) {
            APP.clearBookStatus();

            Intent intent = new Intent(act, ActivityOnline.class);
            intent.putExtra("url", path);
            // Only the url is sent: no navigation index and no right-button text.
            act.startActivityForResult(intent, 4099);
            Util.setStartActivitTransition(act);
        }
    }

    /** 在ActivityWeb中打开网页 */
    public static final void openWebPage(Activity act, String path, boolean haveDownloadManager) {
        if (act != null) {
            APP.clearBookStatus();
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise, so callers on any thread can use this.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(act, ActivityWeb.class);
                    intent.putExtra("url", path);
                    intent.putExtra("haveDownloadManager", haveDownloadManager);
                    // Request code 24576 is shared by the ActivityWeb and ActivityWebNoTitle
                    // launchers.
                    act.startActivityForResult(intent, 24576);
                    Util.setStartActivitTransition(act);
                }
            });
        }
    }

    public static final void openWebPageLoadImmediate(Activity act, String path, boolean haveDownloadManager, boolean loadImmediate) {
        if (act != null) {
            APP.clearBookStatus();
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(act, ActivityWeb.class);
                    intent.putExtra("url", path);
                    intent.putExtra("haveDownloadManager", haveDownloadManager);
                    // Same as openWebPage plus the "immediate" flag.
                    intent.putExtra("immediate", loadImmediate);
                    act.startActivityForResult(intent, 24576);
                    Util.setStartActivitTransition(act);
                }
            });
        }
    }

    public static final void openWebOrPlugin(Activity act, String path, boolean isOpenShelf, boolean isShowBottomTab, int index) {
        if (act != null) {
            APP.clearBookStatus();
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The prefix check is case-sensitive. For example, "page:abc" goes to
                    // DynamicFragmentFactory, while a null path or an http URL takes the web
                    // branch.
                    if (path != null && (path.startsWith("page:") || path.startsWith("plugin:"))) {
                        Bundle bundle = new Bundle();
                        // The flag is stored under the key "startShelef" exactly as spelled, which
                        // differs from the web branch's key.
                        bundle.putBoolean("startShelef", isOpenShelf);
                        // From ShowAdActivity the page opens through the options variant with -1
                        // and true plus an explicit transition; other activities use plain
                        // startPage with no transition override.
                        if (act instanceof ShowAdActivity) {
                            DynamicFragmentFactory.startPageWithOptions(act, path, bundle, -1, true);
                            Util.overridePendingTransition(act, R.anim.U, R.anim.w);
                        } else {
                            DynamicFragmentFactory.startPage(act, path, bundle);
                        }
                    } else {
                        // The web branch uses startActivity with no result and sends the same flag
                        // as "needStartBookShelf".
                        Intent intent = new Intent(act, ActivityWeb.class);
                        intent.putExtra("url", path);
                        intent.putExtra("needStartBookShelf", isOpenShelf);
                        act.startActivity(intent);
                        Util.setStartActivitTransition(act);
                    }
                }
            });
        }
    }

    /** 打开无标题栏的网页 */
    public static final void openWebNoTitle(final Activity act, final String path) {
        if (act != null) {
            APP.clearBookStatus();
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(act, ActivityWebNoTitle.class);
                    // Only this launcher passes the path through URL.appendURLParam before sending
                    // it.
                    intent.putExtra("url", URL.appendURLParam(path));
                    act.startActivityForResult(intent, 24576);
                    Util.setStartActivitTransition(act);
                }
            });
        }
    }

    /*
     * 打开封装H5网页
     */
    public static final void openUrlCloseBack(String path, boolean closeback) {
        // Fixed defaults: backfrom is false, from is empty, and the standard transition is used.
        openUrlWithOptions(path, closeback, false, "", true);
    }

    /*
     * 打开封装Web网页，自定义传参使用
     */
    public static final void openUrlWithOptions(String url, boolean closeback, boolean backfrom, String from, boolean isSetStartActivitTransition) {
        Activity act = APP.getCurrActivity();
        if (act != null) {
            APP.clearBookStatus();

            Intent intent = new Intent(act, ActivityOnline.class);
            intent.putExtra("url", url);
            // The navigation index is always NO_NAVI_INDEX and the right-button text is always
            // empty here.
            intent.putExtra("naviIndex", NO_NAVI_INDEX);
            intent.putExtra("rightStr", "");
            intent.putExtra("closeback", closeback);
            intent.putExtra("backfrom", backfrom);
            intent.putExtra("from", from);
            act.startActivityForResult(intent, 4099);
            // When false, zero-duration animations replace the standard start transition.
            if (isSetStartActivitTransition) {
                Util.setStartActivitTransition(act);
            } else {
                Util.overridePendingTransition(act, 0, 0);
            }
        }
    }
}
