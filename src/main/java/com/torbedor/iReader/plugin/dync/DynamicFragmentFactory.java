package com.torbedor.iReader.plugin.dync;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cloud3.ui.BookCommentFragmentNew;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens pages by address ("page://main/Name", "plugin://pluginId/Name"): this build has the
 * pages in place of plug-ins, found by the address's last part, and opens them over the screen.
 */
public class DynamicFragmentFactory {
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

    public static void startPage(Activity activity, String url, Bundle bundle) {
        start(activity, url, bundle, -1);
    }

    /** The page's result goes to the page below it (onFragmentResult) under requestCode. */
    public static void startFragmentForResult(Activity activity, String url, Bundle bundle, int requestCode, boolean animate) {
        start(activity, url, bundle, requestCode);
    }

    private static void start(Activity activity, String url, Bundle bundle, int requestCode) {
        Class<? extends BaseFragment> page = PAGES.get(url.substring(url.lastIndexOf('/') + 1));
        if (page == null || !(activity instanceof ActivityBase)) return;
        BaseFragment fragment;
        try {
            fragment = page.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        fragment.setArguments(bundle);
        CoverFragmentManager manager = ((ActivityBase) activity).getCoverFragmentManager();
        if (requestCode >= 0) manager.startFragmentForResult(fragment, requestCode);
        else manager.startFragment(fragment);
    }
}
