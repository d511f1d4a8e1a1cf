/*
 * The backend replacement's answers to the start's requests and to analytics uploads.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

class StartRoutes {

    static void register(Backend b) {
        JSONObject s = b.store;
        b.route("/sys/init", r -> {
            JSONObject body = new JSONObject();
            body.put("switches", s.getJSONObject("switches"));
            body.put("time", System.currentTimeMillis());
            return Backend.ok(body);
        });
        b.route("/soft/update", r -> Backend.ok(s.getJSONObject("version")));
        b.route("/msg/channel", r -> {
            // An account holder new to this version ("Y") gets the returning-user channel too.
            JSONObject channels = new JSONObject(s.getJSONObject("msg_channels"));
            if ("Y".equals(r.param("old"))) channels.put("10oduf", "returning");
            JSONObject body = new JSONObject();
            body.put("channels", channels);
            body.put("msg_num", s.getJSONArray("messages").size());
            return Backend.ok(body);
        });
        b.route("/cloud/shelf", r -> {
            JSONArray books = s.getJSONObject("cloud_shelf").getJSONArray(r.param("usr"));
            JSONObject body = new JSONObject();
            body.put("books", books == null ? new JSONArray() : books);
            return Backend.ok(body);
        });
        // A device that saved its channels (TabRoutes' /channel/save) gets them back; else the
        // first channel of the kinds liked in the first-run guide (likes) is the main one.
        b.route("/channel/list", r -> {
            JSONObject channels = (JSONObject) s.getJSONObject("channels").clone();
            List<String> likes = Arrays.asList(r.param("likes").split(","));
            channels(channels, "channel_my", "channel_more").filter(c -> likes.contains(c.getString("name"))).findFirst()
                    .ifPresent(c -> channels.put("main", c.getString("id")));
            return Backend.ok(s.getJSONObject("channel_saves").getOrDefault(r.param("device"), channels));
        });
        // The exchange-code page: a plain form; a code of the seed is exchanged (on to the done
        // page the app watches for), any other is refused on the page.
        b.route("/exchange/code", r -> s.getJSONArray("exchange_codes").contains(r.param("code")) ? URI.create("/exchange/code/done")
                : "<html><body><h2>Exchange code</h2>" + (r.params.containsKey("code") ? "<p>Wrong code</p>" : "")
                + "<form method=\"post\"><input name=\"code\"><button>Exchange</button></form></body></html>");
        b.route("/exchange/code/done", r -> "<html><body><h2>Exchanged</h2></body></html>");
        b.route("/event/upload", r -> {
            JSONArray events = JSON.parseArray(r.param("events"));
            for (Object e : events) ((JSONObject) e).put("device", r.param("device"));
            s.getJSONArray("events").addAll(events);
            return Backend.ok(events.size());
        });
        b.route("/event/realtime", r -> {
            JSONArray events = JSON.parseArray(r.param("events"));
            for (Object e : events) {
                ((JSONObject) e).put("topic", r.param("topic"));
                ((JSONObject) e).put("scene", r.param("scene"));
            }
            s.getJSONArray("realtime").addAll(events);
            return Backend.ok(events.size());
        });
        b.route("/store", r -> {
            // The page of the channel chosen (cid) is headed by its name.
            String title = channels(s.getJSONObject("channels"), "channel_my", "channel_more", "channel_activity")
                    .filter(c -> c.getString("id").equals(r.param("cid"))).map(c -> c.getString("name")).findFirst().orElse("Store");
            StringBuilder html = new StringBuilder("<html><body><h2>" + title + "</h2><ul>");
            // Each book links to its file (BatchRoutes' /store/book), which the app opens.
            for (Object o : s.getJSONArray("books")) {
                JSONObject book = (JSONObject) o;
                String name = book.getString("name");
                html.append("<li><a href=\"/store/book?id=").append(book.getString("id")).append("&type=").append(book.getIntValue("type"))
                        .append("&name=").append(URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20")).append("\">").append(name).append("</a></li>");
            }
            return html.append("</ul></body></html>").toString();
        });
    }

    /** The channels of the named lists, in order. */
    private static Stream<JSONObject> channels(JSONObject channels, String... lists) {
        return Stream.of(lists).flatMap(k -> channels.getJSONArray(k).stream()).map(o -> (JSONObject) o);
    }
}
