package com.torbedor.iReader.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Util {
    private static Boolean miui;
    private static Boolean flyme;

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static boolean isMIUI() {
        if (miui == null) {
            miui = "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        }
        return miui;
    }

    public static boolean isFlyme() {
        if (flyme == null) {
            flyme = Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
        }
        return flyme;
    }

    public static int getStatusBarHeight() {
        Resources res = APP.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The height of the navigation bar below the content, or 0 when there is none. */
    public static int getBottomStatusHeight(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(shown);
        return Math.max(0, real.heightPixels - shown.heightPixels);
    }

    public static int dipToPixel(Context context, float dip) {
        return dipToPixel(context.getResources(), dip);
    }

    public static int dipToPixel(Resources res, int dip) {
        return dipToPixel(res, (float) dip);
    }

    private static int dipToPixel(Resources res, float dip) {
        return (int) (dip * res.getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPixel2(Context context, int dip) {
        return dipToPixel(context.getResources(), (float) dip);
    }

    public static int dipToPixel2(int dip) {
        return dipToPixel(APP.getResources(), (float) dip);
    }

    /** Inches to px, by the screen's real density. */
    public static float inToPixel(Context context, float inch) {
        return inch * context.getResources().getDisplayMetrics().xdpi;
    }

    /** The distance between two points, in px. */
    public static int calculateA2B(android.graphics.Point a, android.graphics.Point b) {
        return (int) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** Names the view for accessibility; a null view is skipped. */
    public static void setContentDesc(android.view.View view, String desc) {
        if (view != null) view.setContentDescription(desc);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** "12.3M", "456K" or "789B"; "" for a size below zero (unknown). */
    public static String getFileSizeFormatStr(long size) {
        if (size < 0) return "";
        if (size >= 1024 * 1024) return String.format(java.util.Locale.US, "%.1fM", size / 1048576f);
        if (size >= 1024) return (size / 1024) + "K";
        return size + "B";
    }

    /** The default transition of a screen that opens over another. */
    public static void setStartActivitTransition(Activity activity) {
        overridePendingTransition(activity, R.anim.U, R.anim.V);
    }

    /** At most maxLength characters may be typed into the view. */
    public static void limitInputLength(android.widget.TextView view, int maxLength) {
        view.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(maxLength)});
    }

    /** The same as inQuickClick(window). */
    public static boolean doubleClickFilter(long window) {
        return inQuickClick(window);
    }

    private static long lastClickTime;

    /** True when this tap comes within the window after the last one, and should be dropped. */
    public static boolean inQuickClick(long window) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now >= lastClickTime && now - lastClickTime < window) return true;
        lastClickTime = now;
        return false;
    }

    public static boolean inQuickClick() {
        return inQuickClick(500);
    }

    /** The text cut to at most maxLength characters; "" for null. */
    public static String getMaxLengthStr(String text, int maxLength) {
        if (text == null) return "";
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** A phone number with its middle four digits hidden: 138****0000. Shorter text stays as it is. */
    public static String getEncryPhone(String phone) {
        if (phone == null || phone.length() < 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Text colours for a control's normal, pressed and disabled states. */
    public static android.content.res.ColorStateList createColorStateList(int normal, int pressed, int disabled) {
        return new android.content.res.ColorStateList(new int[][]{{-android.R.attr.state_enabled},
                {android.R.attr.state_pressed}, {}}, new int[]{disabled, pressed, normal});
    }

    public static int getNotificationIconId() {
        return com.vellelor.iReaderFree.R.drawable.notification_icon;
    }

    /** Writes a field declared on the object's own class; failures are ignored. */
    public static void setField(Object obj, String name, Object value) {
        if (obj == null) return;
        try {
            Field field = obj.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Throwable e) {
        }
    }

    /** Writes the named field on the object's class or the nearest superclass declaring it. */
    public static void setFieldAllClass(Object obj, String name, Object value) {
        if (obj == null) return;
        Field field = getFieldInClass(obj.getClass(), name);
        if (field != null) {
            try {
                field.set(obj, value);
            } catch (Throwable e) {
            }
        }
    }

    /** The accessible field of the class or its superclasses, or null. */
    public static Field getFieldInClass(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public static String getDateStr(java.util.Date date) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(date);
    }

    /** Now on the server's clock (its offset kept at the start's init request). */
    public static long getServerTime() {
        String offset = com.torbedor.iReader.DB.SPHelper.getInstance().getString("server_time_offset", "0");
        return System.currentTimeMillis() + Long.parseLong(offset);
    }

    /** Shows the picture at url in the view once it is loaded; no url leaves the view as it is. */
    public static void setCover(final android.widget.ImageView view, String url) {
        if (android.text.TextUtils.isEmpty(url)) return;
        com.torbedor.iReader.cache.VolleyLoader.getInstance().get(url, com.torbedor.iReader.fileDownload.FileDownloadConfig.getDownloadFullIconPathHashCode(url),
                new com.torbedor.iReader.cache.ImageListener() {
                    @Override
                    public void onErrorResponse(com.torbedor.iReader.cache.base.ErrorVolley error) {
                    }

                    @Override
                    public void onResponse(com.torbedor.iReader.cache.ImageContainer container, boolean isImmediate) {
                        view.setImageBitmap(container.mBitmap);
                    }
                });
    }

    public static void clickEvent(EventMapData data) {
        BEvent.clickEvent(toMap(data), true, null);
    }

    public static void showEvent(EventMapData data) {
        BEvent.showEvent(toMap(data), true, null);
    }

    /** The event's set fields by name; blocks and a map ext go as JSON, any other ext as text. */
    static Map<String, String> toMap(EventMapData data) {
        Map<String, String> map = new HashMap<>();
        for (Field f : EventMapData.class.getFields()) {
            try {
                Object v = f.get(data);
                if (v instanceof java.util.List) {
                    JSONArray blocks = new JSONArray();
                    for (Object block : (java.util.List<?>) v) {
                        JSONObject b = new JSONObject();
                        for (Field bf : block.getClass().getFields()) b.putOpt(bf.getName(), bf.get(block));
                        blocks.put(b);
                    }
                    v = blocks;
                } else if (v instanceof Map) {
                    v = new JSONObject((Map<?, ?>) v);
                }
                if (v != null) map.put(f.getName(), v.toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
