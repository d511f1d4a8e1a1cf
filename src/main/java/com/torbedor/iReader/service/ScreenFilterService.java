/*
 * While started, the service lays a full-screen, faint orange view over every window. The view
 * takes no focus or touches, so input still reaches whatever is beneath it. The static start and
 * stop methods create and end the service. onCreate adds the view to the WindowManager and
 * onDestroy removes it. filterView records between them whether the add succeeded.
 */
package com.torbedor.iReader.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/**
 * Eye protection: a warm, see-through layer over everything on screen while it runs.
 */
public class ScreenFilterService extends Service {
    /**
     * Null when addView failed or after removal; onDestroy checks it so it never removes a view
     * that was not added.
     */
    private View filterView;

    public static void start(Context context) {
        context.startService(new Intent(context, ScreenFilterService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ScreenFilterService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        filterView = new View(this);
        // Alpha 60 of 255 keeps the tint light enough that the content under it stays readable.
        filterView.setBackgroundColor(Color.argb(60, 255, 170, 0));
        // From API 26 (O) an overlay window must use TYPE_APPLICATION_OVERLAY; older releases take
        // TYPE_SYSTEM_OVERLAY. The NOT_FOCUSABLE and NOT_TOUCHABLE flags pass keys and touches
        // through to the windows below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        // addView throws a runtime exception when the app may not draw over other apps; the view
        // is then dropped, so the service stays running but shows nothing.
        try {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(filterView, params);
        } catch (RuntimeException e) {
            filterView = null;
        }
    }

    @Override
    public void onDestroy() {
        if (filterView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(filterView);
            filterView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound; null refuses any bind request.
        return null;
    }
}
