package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.guide.GuideRecord;

/**
 * Routes what the shelf was launched with: a splash-ad target ("splash://welcome" with extras
 * action and data) opens it; one that arrives while the first-run guide shows waits until after.
 */
public class ShelfIntentHandler {
    private static Intent pending;

    /** A launch that opens a target right away goes around the first-run guide. */
    public static boolean shouldSkipGuide(Intent intent) {
        return isSplashTarget(intent);
    }

    static boolean isSplashTarget(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        return data != null && "splash".equals(data.getScheme()) && intent.getStringExtra("data") != null;
    }

    /** Opens the target that waited for the guide; true when there was one. */
    public static boolean handlePending(Activity activity) {
        if (pending == null) return false;
        Intent intent = pending;
        pending = null;
        BookShelfNavigator.openTarget(activity, intent.getStringExtra("action"), intent.getStringExtra("data"));
        return true;
    }

    public static void handleIntent(Activity activity, Intent intent) {
        if (!isSplashTarget(intent)) return;
        if (!GuideRecord.isGuideShown()) {
            pending = intent;
            return;
        }
        Bundle extras = intent.getExtras();
        BookShelfNavigator.openTarget(activity, extras.getString("action"), extras.getString("data"));
    }
}
