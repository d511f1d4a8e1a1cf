package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.online.ui.ActivityWeb;

/**
 * Opens what a splash ad or a launch link points at.
 */
public class BookShelfNavigator {

    /** Opens the ad target now; on a cold start the shelf is started first, under it. */
    public static void openFromSplash(Activity activity, Intent intent) {
        if (intent.getBooleanExtra("needStartBookShelf", false)) {
            activity.startActivity(new Intent(activity, ActivityBookShelf.class));
        }
        openTarget(activity, intent.getStringExtra("action"), intent.getStringExtra("data"));
    }

    /** Every ad action opens its data as a page. */
    static void openTarget(Activity activity, String action, String data) {
        Intent web = new Intent(activity, ActivityWeb.class);
        web.putExtra("url", data);
        activity.startActivity(web);
    }
}
