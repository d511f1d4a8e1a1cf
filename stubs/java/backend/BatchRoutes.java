/*
 * The backend replacement's answers to the batch screens: the chapter lists of the serialized
 * books it stores, and the chapters themselves.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

class BatchRoutes {

    static void register(Backend b) {
        JSONObject s = b.store;
        b.route("/batch/chapters", r -> {
            JSONObject book = s.getJSONObject("serial_books").getJSONObject(r.param("bookId"));
            if (book == null) return null;
            JSONArray chapters = new JSONArray();
            for (Object o : book.getJSONArray("chapters")) {
                JSONObject chapter = (JSONObject) o;
                JSONObject item = new JSONObject();
                item.put("id", chapter.getIntValue("id"));
                item.put("name", chapter.getString("name"));
                item.put("price", chapter.getIntValue("price"));
                item.put("size", chapter.getString("text").getBytes(StandardCharsets.UTF_8).length);
                chapters.add(item);
            }
            JSONObject body = new JSONObject();
            body.put("name", book.getString("name"));
            body.put("chapters", chapters);
            return Backend.ok(body);
        });
        b.route("/batch/chapter", r -> {
            JSONObject book = s.getJSONObject("serial_books").getJSONObject(r.param("bookId"));
            if (book == null) return null;
            for (Object o : book.getJSONArray("chapters")) {
                JSONObject chapter = (JSONObject) o;
                if (r.param("chapterId").equals(chapter.getString("id"))) {
                    return chapter.getString("text").getBytes(StandardCharsets.UTF_8);
                }
            }
            return null;
        });
    }
}
