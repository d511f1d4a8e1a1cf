package com.torbedor.iReader.plugin.dync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.Entrance.CloudNoteNavigator;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cloud3.ui.BookCommentFragmentNew;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.NetworkDiagnoseActivity;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens pages by address ("page://main/Name", "plugin://pluginId/Name"), found by the address's
 * last part: this build has the plug-ins' pages built in; a page of a plug-in not installed first
 * loads its plug-in (LoadPluginFragment), any other name is the app's page ui.fragment.Name. A page
 * opens in a screen of its own (ActivityOnline); one opened for a result covers the page that
 * asked, which then gets the result. The screens that have an entry of their own open through it:
 * page://main/skins?name=A&name=B (the skins, those named to download), plugins, cloud (the cloud
 * shelf), booklists (the user's book lists) and diagnose (the network diagnosis).
 */
public class DynamicFragmentFactory {
    static final String PAGE_PACKAGE = "com.torbedor.iReader.ui.fragment.";
    private static final Map<String, Class<? extends BaseFragment>> PAGES = new HashMap<>();

    static {
        PAGES.put("CloudFragment", CloudFragment.class);
        PAGES.put("BookCommentFragmentNew", BookCommentFragmentNew.class);
    }

    public static String getPluginPrefix(String pluginId) {
        return "plugin://" + pluginId;
    }

    public static String getPageUrl(String name) {
        return "page://main/" + name;
    }

    public static void startPage(Activity activity, String path, Bundle bundle) {
        startPageWithOptions(activity, path, bundle, -1, true);
    }

    /** Opens the page's screen for a result when requestCode >= 0; animate: with the opening transition. */
    public static void startPageWithOptions(Activity activity, String path, Bundle bundle, int requestCode, boolean animate) {
        if (startScreen(activity, Uri.parse(path))) return;
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra(ActivityOnline.KEY_PAGE, path);
        if (bundle != null) intent.putExtras(bundle);
        if (requestCode >= 0) activity.startActivityForResult(intent, requestCode);
        else activity.startActivity(intent);
        if (animate) Util.overridePendingTransition(activity, R.anim.U, R.anim.V);
    }

    private static boolean startScreen(Activity activity, Uri address) {
        switch (String.valueOf(address.getLastPathSegment())) {
            case "skins":
                List<String> downloads = new ArrayList<>();
                for (String name : address.getQueryParameters("name")) downloads.add(FileDownloadConfig.getDownloadFullPath(name + ".skin.zip"));
                Plugin.startSkin(activity, downloads.toArray(new String[0]), 0);
                return true;
            case "plugins":
                Plugin.startPluginTTS(activity);
                return true;
            case "cloud":
                CloudNoteNavigator.openCloud(activity);
                return true;
            case "booklists":
                activity.startActivity(new Intent(activity, ActivityMyBookList.class));
                return true;
            case "diagnose":
                activity.startActivity(new Intent(activity, NetworkDiagnoseActivity.class));
                return true;
            default:
                return false;
        }
    }

    /** The page's result goes to the page below it (onFragmentResult) under requestCode. */
    public static void startFragmentForResult(Activity activity, String path, Bundle bundle, int requestCode, boolean animate) {
        BaseFragment page = createPage(path, bundle);
        if (page != null && activity instanceof ActivityBase) {
            ((ActivityBase) activity).getCoverFragmentManager().startFragmentForResult(page, requestCode);
        }
    }

    /** The page of the path, its arguments the bundle; null when the app has no such page. */
    public static BaseFragment createPage(String path, Bundle bundle) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        BaseFragment page;
        try {
            if (PAGES.containsKey(name)) {
                page = PAGES.get(name).newInstance();
            } else if (path.startsWith("plugin:") && !PluginManager.isInstall(Uri.parse(path).getHost())) {
                return LoadPluginFragment.newInstance(path);
            } else {
                Class<?> type = Class.forName(PAGE_PACKAGE + name);
                try {
                    // A page made with its presenter by its own factory.
                    page = (BaseFragment) type.getMethod("createInstance").invoke(null);
                } catch (NoSuchMethodException e) {
                    page = (BaseFragment) type.newInstance();
                }
            }
        } catch (Exception e) {
            return null;
        }
        page.setArguments(bundle);
        return page;
    }
}
