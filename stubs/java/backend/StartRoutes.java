/*
 * The backend replacement's answers to the start's requests and to analytics uploads.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
        // A device that saved its channels (TabRoutes' /channel/save) gets them back.
        b.route("/channel/list", r -> Backend.ok(s.getJSONObject("channel_saves").getOrDefault(r.param("device"), s.getJSONObject("channels"))));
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
            StringBuilder html = new StringBuilder("<html><body><h2>Store</h2><ul>");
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
}
