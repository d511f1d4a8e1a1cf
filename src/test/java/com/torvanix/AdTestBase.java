package com.torvanix;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.torvanix.api.AdError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/** What the mediation tests share: an activity, new placements on the stand-in servers, a recording listener. */
public abstract class AdTestBase {
    private static int placements;
    protected final List<String> events = new ArrayList<>();
    protected Activity activity;

    @Before
    public void setUpActivity() {
        AdServer.received.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A new placement whose unit groups (ids <placement>-u0, -u1...) have these contents and a 1 s timeout. */
    protected static String placement(String adapter, String... contents) throws Exception {
        String id = "test" + (++placements);
        JSONArray groups = new JSONArray();
        for (int i = 0; i < contents.length; i++) {
            groups.put(new JSONObject().put("unit_group_id", id + "-u" + i).put("adsource_id", "src" + i).put("network_firm_id", 1)
                    .put("network_name", "local").put("adapter", adapter).put("timeout", 1000).put("content", new JSONObject(contents[i])));
        }
        AdServer.data().getJSONObject("placements").put(id, new JSONObject().put("format", "f").put("group_id", "g").put("segment_id", "s")
                .put("setting_id", "st").put("strategy_id", "sy").put("traffic_group_id", "t").put("unit_groups", groups));
        return id;
    }

    /** A listener that records each call as its name, with a boolean argument or an error's code after a colon. */
    @SuppressWarnings("unchecked")
    protected <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object arg = args == null ? null : args[0] instanceof AdError ? ((AdError) args[0]).getCode() : args[0];
            events.add(method.getName() + (arg == null ? "" : ":" + arg));
            return null;
        });
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the named stand-in server got whose field has the value, oldest first. */
    public static List<Map<String, String>> received(String server, String field, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : AdServer.received) {
            if (server.equals(r.get("server")) && value.equals(r.get(field))) found.add(r);
        }
        return found;
    }

    /** The tracking ping types, in order. */
    protected static List<String> pings() {
        List<String> types = new ArrayList<>();
        for (Map<String, String> r : AdServer.received) {
            if ("tracking".equals(r.get("server"))) types.add(r.get("type"));
        }
        return types;
    }

    /** A view of the ad on screen: "ad" or "close". */
    protected static View onScreen(String tag) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    protected String last() {
        return events.get(events.size() - 1);
    }
}
