package com.torbedor.iReader.plugin.dync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.vellelor.iReaderFree.R;

/**
 * Opens pages by path: "page://Name" is the app's page ui.fragment.Name, "plugin://id/Page" a
 * plug-in's page, which first loads its plug-in (LoadPluginFragment). A page opens in a screen of
 * its own (ActivityOnline).
 */
public class DynamicFragmentFactory {
    static final String PAGE_PACKAGE = "com.torbedor.iReader.ui.fragment.";

    public static void startPage(Activity activity, String path, Bundle bundle) {
        startPageWithOptions(activity, path, bundle, -1, true);
    }

    /** Opens the page for a result when requestCode >= 0; animate: with the opening transition. */
    public static void startPageWithOptions(Activity activity, String path, Bundle bundle, int requestCode, boolean animate) {
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra(ActivityOnline.KEY_PAGE, path);
        if (bundle != null) intent.putExtras(bundle);
        if (requestCode >= 0) activity.startActivityForResult(intent, requestCode);
        else activity.startActivity(intent);
        if (animate) Util.overridePendingTransition(activity, R.anim.U, R.anim.V);
    }

    /** The page of the path, its arguments the bundle; null when the app has no such page. */
    public static BaseFragment createPage(String path, Bundle bundle) {
        BaseFragment page;
        if (path.startsWith("plugin:")) {
            page = LoadPluginFragment.newInstance(path);
        } else {
            try {
                page = (BaseFragment) Class.forName(PAGE_PACKAGE + path.replaceFirst("^page:/*", "")).newInstance();
            } catch (Exception e) {
                return null;
            }
            page.setArguments(bundle);
        }
        return page;
    }
}
