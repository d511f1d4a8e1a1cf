package com.vellelor.iReader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.guide.GuideRecord;
import com.torbedor.net.HttpClient;
import com.vellelor.iReaderFree.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import permission.PermissionActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric, as Android would: it starts what the
 * app starts, finishes what it finishes, hands results back, plays the permission dialog, and
 * saves a PNG of each screen shown. The backend replacement runs beside it.
 */
public class AppHost {
    private static Backend backend;
    private static Application backendApp;
    private static boolean backendDown;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> starts = new ArrayList<>();
    private final java.util.Map<String, ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    /** The answer the permission dialog gives. */
    public boolean grantPermissions = true;
    /** Where screens are saved; null saves none. */
    public File screenDir;
    private int shots;

    /** The params of the last analytics event the backend got with params[key] = value. */
    public static JSONObject lastEvent(String key, String value) {
        JSONArray events = backend().store.getJSONArray("events");
        for (int i = events.size() - 1; i >= 0; i--) {
            JSONObject params = events.getJSONObject(i).getJSONObject("params");
            if (params != null && value.equals(params.getString(key))) return params;
        }
        throw new AssertionError("no event with " + key + "=" + value);
    }

    /** A user of this version coming back: the backend runs and the first-run guide is behind. */
    public static void pastGuide() {
        backend();
        GuideRecord.saveGuideVersion(Device.APP_UPDATE_VERSION);
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
    }

    /** The backend replacement, started once per run on a free port and handed to the app. */
    public static synchronized Backend backend() {
        if (backend != null && backendApp != app()) {
            // Each test is a new install against a fresh server: up, with the seed data again.
            try {
                if (backendDown) restartBackend(true);
                backend.reset();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        backendApp = app();
        if (backend == null) {
            try {
                backend = new Backend(0, new File("stubs/data"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("ireader.server", backend.baseUrl());
        }
        // Robolectric's native graphics look their JNI classes up on first use: let the main
        // thread decode a file first, before the app's threads decode at the same time.
        try {
            java.io.File png = new java.io.File(app().getCacheDir(), "warm.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            android.graphics.BitmapFactory.decodeFile(png.getPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return backend;
    }

    /** Stops the backend replacement; with up = true a fresh one (seed data) takes its port. */
    public static synchronized void restartBackend(boolean up) throws Exception {
        if (backend == null) backend();
        backendApp = app();
        int port = backend.port();
        if (!backendDown) backend.stop();
        backendDown = !up;
        if (up) backend = new Backend(port, new File("stubs/data"));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps the launcher icon and runs until the app settles. */
    public Activity launch() {
        backend();
        // A launch starts a new process: the main screen opens on its first tab, and no tap was
        // made yet (the quick-tap filter's last tap is from the clock of the test before).
        com.torbedor.iReader.bookshelf.manager.MainTabConfig.currentTab = 0;
        com.torbedor.iReader.app.APP.openScreens.clear();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.torbedor.iReader.tools.Util.class, "lastClickTime", 0L);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.torbedor.iReader.core.softUpdate.SoftUpdateChecker.class, "offered", null);
        Context context = app();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(intent);
        run(3000);
        return top();
    }

    /** The screen on top is made anew from its saved state, as after a rotation. */
    public Activity recreate() {
        stack.get(stack.size() - 1).recreate();
        run(300);
        return top();
    }

    /** Home pressed: the screen on top stops; with back = true the app is brought back to it. */
    public void home(boolean back) {
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        if (back) c.restart().start().resume();
        else c.pause().stop();
        run(300);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> type) {
        for (ActivityController<? extends Activity> c : stack) {
            if (type.isInstance(c.get())) return (T) c.get();
        }
        return null;
    }

    /**
     * Runs the app for the given time on the main looper's clock; after each step the requests
     * the app has in flight are let finish, so a slow machine sees the same run as a fast one.
     */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            step();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            settleRequests();
        }
        shadowOf(Looper.getMainLooper()).idle();
        step();
    }

    /** Waits until the app's background loopers and the HTTP layer's requests have nothing to do. */
    private static void settleRequests() {
        try {
            java.lang.reflect.Field f = com.torbedor.net.HttpClient.class.getDeclaredField("EXECUTOR");
            f.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) f.get(null);
            long end = System.currentTimeMillis() + 15000;
            for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
                boolean busy = pool.getTaskCount() > pool.getCompletedTaskCount();
                for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
                    Thread thread = looper.getThread();
                    if (looper == Looper.getMainLooper() || !thread.isAlive()) continue;
                    if (!looper.getQueue().isIdle()) shadowOf(looper).idle();
                    busy |= !looper.getQueue().isIdle() || thread.getState() == Thread.State.RUNNABLE;
                }
                quiet = busy ? 0 : quiet + 1;
                Thread.sleep(busy ? 5 : 1);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running service of the class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends android.app.Service> T service(Class<T> type) {
        ServiceController<? extends android.app.Service> c = services.get(type.getName());
        return c == null ? null : (T) c.get();
    }

    /** Runs the services the app starts and ends those it stops or that stop themselves. */
    private void stepServices() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            ServiceController<? extends android.app.Service> c = services.get(name);
            try {
                if (c == null) services.put(name, c = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), next).create());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            c.withIntent(next).startCommand(0, 0);
        }
        while ((next = shadowOf(app()).getNextStoppedService()) != null) {
            ServiceController<? extends android.app.Service> c = services.remove(next.getComponent().getClassName());
            if (c != null) c.destroy();
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) services.remove(name).destroy();
        }
    }

    private void step() {
        stepServices();
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(PermissionActivity.class.getName())) {
                answerPermissions(next);
            } else if (next.getComponent() != null) {
                start(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            Intent request = starts.remove(i);
            if (i > 0) {
                Activity below = stack.get(i - 1).get();
                if (shadowOf(c.get()).getResultCode() != Activity.RESULT_CANCELED || shadowOf(c.get()).getResultIntent() != null) {
                    try {
                        shadowOf(below).receiveResult(request, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    } catch (RuntimeException notForResult) {
                    }
                }
            }
            c.pause().stop().destroy();
            if (wasTop && !stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().start().resume();
                shot(top());
            }
        }
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty() && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && cls.isInstance(top())) {
                stack.get(stack.size() - 1).newIntent(intent);
                return;
            }
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            starts.add(intent);
            shadowOf(Looper.getMainLooper()).idle();
            shot(c.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plays the system permission dialog: grants or denies what PermissionActivity asks. */
    private void answerPermissions(Intent intent) {
        String[] permissions = intent.getStringArrayExtra("permissions");
        if (grantPermissions) shadowOf(app()).grantPermissions(permissions);
        ActivityController<PermissionActivity> c = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        c.get().onRequestPermissionsResult(intent.getIntExtra("code", 0), permissions, results);
        c.pause().stop().destroy();
        if (!stack.isEmpty()) shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the activity's window as a PNG. */
    /** Runs the app until the screen on top is of the type, for at most 10 s. */
    public boolean reaches(Class<?> screen) {
        for (int i = 0; i < 50 && !screen.isInstance(top()); i++) run(200);
        return screen.isInstance(top());
    }

    /** The first view of the type (shown with the text, when given) under root, or null. */
    public static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null || root.isShown() && text.equals(((TextView) root).getText().toString()))) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), type, text);
            if (v != null) return v;
        }
        return null;
    }

    /** Taps the store tab and its link to the book of that name (the WebView hands it to the app). */
    public Activity openFromStore(String name) throws Exception {
        View decor = top().getWindow().getDecorView();
        find(decor, TextView.class, app().getString(R.string.tab_web)).performClick();
        run(300);
        WebView web = (WebView) find(decor, WebView.class, null);
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]+)\">" + name + "<")
                .matcher(new String(HttpClient.readAll(page.openStream()), "UTF-8"));
        if (!link.find()) throw new AssertionError("no link to " + name);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(page, link.group(1)).toString());
        run(1000);
        return top();
    }

    /** Taps the middle of the screen on top. */
    public void tapMiddle() {
        View root = top().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, root.getWidth() / 2f, root.getHeight() / 2f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, root.getWidth() / 2f, root.getHeight() / 2f, 0));
        run(400);
    }

    public void shot(Activity activity) {
        if (screenDir == null || activity == null) return;
        File file = shot(activity.getWindow().getDecorView(), String.format("%02d-%s", ++shots, activity.getClass().getSimpleName()));
        System.out.println("screen saved: " + file.getPath());
    }

    /** Draws the window at 1080x1920 into screenDir/name.png. */
    public File shot(View decor, String name) {
        int w = 1080, h = 1920;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        screenDir.mkdirs();
        File file = new File(screenDir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
