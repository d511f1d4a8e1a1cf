/*
 * The backend replacement's answers for the settings: a user's notice switches (the author
 * notices are type 4) and a user's auto-order books.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SettingRoutes {

    static void register(Backend b) {
        JSONObject s = b.store;
        // value open/closed turns the user's switch of that type; the answer is its state, "1" on, "0" off (on until turned).
        b.route("/setting/notice", r -> {
            String usr = r.param("usr"), type = r.param("type");
            if (usr.isEmpty() || type.isEmpty()) return Backend.fail(1, "no user or type");
            JSONObject switches = s.getJSONObject("notice_switches");
            if (!switches.containsKey(usr)) switches.put(usr, new JSONObject());
            JSONObject mine = switches.getJSONObject(usr);
            if (r.param("value").equals("open")) mine.put(type, "1");
            else if (r.param("value").equals("closed")) mine.put(type, "0");
            else if (!r.param("value").isEmpty()) return Backend.fail(1, "bad value");
            return Backend.ok(new JSONObject().fluentPut("status", mine.containsKey(type) ? mine.getString(type) : "1"));
        });
        b.route("/fee/autoorder", r -> {
            JSONArray ids = s.getJSONObject("auto_order").getJSONArray(r.param("usr"));
            JSONArray books = new JSONArray();
            for (Object o : s.getJSONArray("books")) {
                JSONObject book = (JSONObject) o;
                if (ids != null && ids.contains(book.getString("id"))) {
                    books.add(new JSONObject().fluentPut("BookId", book.getString("id")).fluentPut("BookName", book.getString("name")));
                }
            }
            return Backend.ok(new JSONObject().fluentPut("books", books));
        });
    }
}
