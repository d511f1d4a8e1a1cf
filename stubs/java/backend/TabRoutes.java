/*
 * The backend replacement's answers for the main tabs and the pages around them: the Mine tab
 * (head data, its web pages), Discover, saved channels, skins, network diagnosis,
 * plug-in packages and Wi-Fi uploads.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class TabRoutes {

    static void register(Backend b) {
        JSONObject s = b.store;
        JSONObject users = s.getJSONObject("mine_users");
        b.route("/mine/info", r -> {
            JSONObject u = users.getJSONObject(r.param("usr"));
            JSONObject account = s.getJSONObject("accounts").getJSONObject("users").getJSONObject(r.param("usr"));
            // An account the account service knows but the seed has no Mine data for: all zero.
            if (u == null && account != null) u = new JSONObject().fluentPut("name", account.getString("nick_name")).fluentPut("coupons", new JSONArray());
            if (u == null) return Backend.fail(1, "no such user");
            JSONObject body = new JSONObject();
            body.put("user", new JSONObject().fluentPut("name", u.getString("name")).fluentPut("avatar", u.getString("avatar"))
                    .fluentPut("vip", u.getBooleanValue("vip")).fluentPut("coupons", u.getJSONArray("coupons").size()));
            body.put("account", new JSONObject().fluentPut("coins", u.getIntValue("coins")).fluentPut("vouchers", u.getIntValue("vouchers")));
            body.put("balanceEntry", new JSONObject().fluentPut("text", u.getIntValue("coins") + " coins"));
            return Backend.ok(body);
        });
        b.route("/mine/help", r -> page("Help", s.getJSONArray("mine_help")));
        for (String name : new String[]{"coupons", "orders"}) {
            b.route("/mine/" + name.substring(0, name.length() - 1), r -> {
                JSONObject u = users.getJSONObject(r.param("usr"));
                return page(name, u == null ? new JSONArray() : u.getJSONArray(name));
            });
        }
        b.route("/mine/balance", r -> {
            JSONObject u = users.getJSONObject(r.param("usr"));
            return page("Balance", u == null ? new JSONArray() : java.util.Arrays.asList(u.getIntValue("coins") + " coins", u.getIntValue("vouchers") + " vouchers"));
        });
        b.route("/mine/vip", r -> {
            JSONObject u = users.getJSONObject(r.param("usr"));
            return page("VIP", java.util.Arrays.asList(u != null && u.getBooleanValue("vip") ? "You are a VIP" : "Not a VIP yet"));
        });
        b.route("/mine/feedback", r -> {
            if (!r.param("text").isEmpty()) s.getJSONArray("feedback").add(r.param("usr") + ": " + r.param("text"));
            return "<html><body><h2>Feedback</h2><form><textarea name=\"text\"></textarea><input type=\"submit\"></form>"
                    + s.getJSONArray("feedback").size() + " received</body></html>";
        });
        b.route("/discover/list", r -> {
            JSONArray items = new JSONArray();
            for (Object o : s.getJSONArray("discover")) {
                JSONObject item = (JSONObject) ((JSONObject) o).clone();
                if (!item.containsKey("url")) item.put("url", b.baseUrl() + "/discover/page?id=" + item.getString("id"));
                item.put("icon", b.baseUrl() + "/discover/icon?id=" + item.getString("id"));
                items.add(item);
            }
            return Backend.ok(new JSONObject().fluentPut("items", items));
        });
        b.route("/discover/page", r -> {
            JSONObject item = find(s.getJSONArray("discover"), r.param("id"));
            return item == null ? null : page(item.getString("title"), java.util.Arrays.asList(item.getString("desc")));
        });
        b.route("/discover/icon", r -> {
            JSONObject item = find(s.getJSONArray("discover"), r.param("id"));
            return item == null ? null : png(item.getString("color"), item.getString("color"));
        });
        b.route("/channel/save", r -> {
            JSONObject saved = new JSONObject();
            saved.put("main", s.getJSONObject("channels").getString("main"));
            saved.put("channel_my", JSON.parseArray(r.param("user")));
            saved.put("channel_more", JSON.parseArray(r.param("more")));
            saved.put("channel_activity", JSON.parseArray(r.param("activity")));
            saved.put("garbage", JSON.parseArray(r.param("garbage")));
            saved.put("keep_default", Boolean.parseBoolean(r.param("keep_default")));
            saved.put("timestamp", Long.parseLong(r.param("timestamp")));
            s.getJSONObject("channel_saves").put(r.param("device"), saved);
            return Backend.ok(saved.getJSONArray("channel_my").size());
        });
        b.route("/skin/file", r -> {
            JSONObject skin = s.getJSONObject("skins").getJSONObject(r.param("name"));
            if (skin == null) return null;
            StringBuilder text = new StringBuilder();
            for (String key : skin.getJSONObject("colors").keySet()) {
                text.append(key).append('=').append(skin.getJSONObject("colors").getString(key)).append('\n');
            }
            return zipOf("zy.skin", text.toString());
        });
        b.route("/skin/preview", r -> {
            JSONObject skin = s.getJSONObject("skins").getJSONObject(r.param("name"));
            if (skin == null) return null;
            JSONObject colors = skin.getJSONObject("colors");
            return png(colors.getString("toolbar_bg"), colors.getString("content_bg"));
        });
        b.route("/diagnose/link", r -> Backend.ok(new JSONObject().fluentPut("server", "link").fluentPut("time", System.currentTimeMillis())));
        b.route("/diagnose/cdn", r -> Backend.ok(new JSONObject().fluentPut("server", "cdn").fluentPut("time", System.currentTimeMillis())));
        b.route("/plugin/download", r -> {
            JSONObject manifest = s.getJSONObject("plugins").getJSONObject(r.param("id"));
            if (manifest == null) return null;
            return zipOf("manifest.json", manifest.toJSONString());
        });
        b.route("/wifi/upload", r -> {
            if (r.param("name").isEmpty()) return Backend.fail(1, "no file name");
            s.getJSONArray("wifi_uploads").add(new JSONObject().fluentPut("name", r.param("name")).fluentPut("size", r.body.length)
                    .fluentPut("device", r.param("device")));
            return Backend.ok(r.body.length);
        });
    }


    /** A zip of one entry holding the text. */
    static byte[] zipOf(String entry, String text) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return buf.toByteArray();
    }

    static JSONObject find(JSONArray items, String id) {
        for (Object o : items) if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        return null;
    }

    static String page(String title, Iterable<?> lines) {
        StringBuilder html = new StringBuilder("<html><body><h2>").append(title).append("</h2><ul>");
        for (Object line : lines) html.append("<li>").append(line).append("</li>");
        return html.append("</ul></body></html>").toString();
    }

    /** A picture: a band of the top colour over the body colour. */
    static byte[] png(String top, String body) throws Exception {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) {
            int rgb = Color.decode(y < 24 ? top : body).getRGB();
            for (int x = 0; x < 90; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ImageIO.write(image, "png", buf);
        return buf.toByteArray();
    }
}
