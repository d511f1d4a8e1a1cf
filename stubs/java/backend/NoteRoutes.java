/*
 * The backend replacement's answers for the cloud notes: each user's notes by book (highlights
 * and ideas at a position), the books with notes, syncing and deleting a note, the check of an
 * idea before it is shared (refused when it holds a word of the store's "note_check_words"), and
 * book covers (drawn in the book's colour).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class NoteRoutes {
    private static final String[] KINDS = {"highlights", "percentIdeas"};

    static void register(Backend b) {
        JSONObject s = b.store;
        b.route("/cloud/note/books", r -> {
            JSONObject books = notes(s, r);
            JSONArray list = new JSONArray();
            for (String id : books.keySet()) {
                JSONObject book = books.getJSONObject(id);
                int highlights = book.getJSONArray("highlights").size(), ideas = book.getJSONArray("percentIdeas").size();
                if (highlights + ideas > 0) {
                    list.add(new JSONObject().fluentPut("id", id).fluentPut("name", book.getString("bookName"))
                            .fluentPut("highlights", highlights).fluentPut("ideas", ideas));
                }
            }
            return Backend.ok(new JSONObject().fluentPut("books", list));
        });
        b.route("/cloud/note/list", r -> {
            JSONObject book = notes(s, r).getJSONObject(r.param("bid"));
            if (book == null) return Backend.fail(1, "no such book");
            return Backend.ok(new JSONObject(book).fluentPut("bookId", r.param("bid")));
        });
        b.route("/cloud/note/sync", r -> {
            JSONObject book = notes(s, r).getJSONObject(r.param("bid"));
            if (book == null) return Backend.fail(1, "no such book");
            JSONArray list = book.getJSONArray(KINDS["2".equals(r.param("kind")) ? 1 : 0]);
            JSONObject note = find(list, r.param("unique"));
            if (note == null) {
                note = new JSONObject().fluentPut("unique", r.param("unique"));
                for (String field : new String[]{"positionS", "positionE", "summary"}) note.put(field, r.param(field));
                list.add(note);
            }
            note.put("remark", r.param("remark"));
            note.put("style", Long.parseLong(r.param("style")));
            note.put("noteType", Integer.parseInt(r.param("noteType")));
            note.put("device", r.param("device"));
            return Backend.ok(r.param("unique"));
        });
        b.route("/cloud/note/delete", r -> {
            JSONObject book = notes(s, r).getJSONObject(r.param("bid"));
            for (String kind : KINDS) {
                JSONObject note = book == null ? null : find(book.getJSONArray(kind), r.param("unique"));
                if (note != null) {
                    book.getJSONArray(kind).remove(note);
                    return Backend.ok(r.param("unique"));
                }
            }
            return Backend.fail(1, "no such note");
        });
        b.route("/share/note/check", r -> {
            String content = r.param("content").toLowerCase();
            if (content.trim().isEmpty()) return Backend.fail(1, "nothing to check");
            for (Object word : s.getJSONArray("note_check_words")) {
                if (content.contains(word.toString().toLowerCase())) return Backend.ok(0);
            }
            return Backend.ok(1);
        });
        b.route("/cover/download", r -> {
            String color = s.getJSONObject("covers").getString(r.param("bid"));
            return color == null ? null : TabRoutes.png("#FFFFFF", color);
        });
    }

    /** The signed-in user's notes, by book id. */
    private static JSONObject notes(JSONObject s, Backend.Request r) {
        JSONObject users = s.getJSONObject("cloud_notes");
        if (!users.containsKey(r.param("usr"))) users.put(r.param("usr"), new JSONObject());
        return users.getJSONObject(r.param("usr"));
    }

    private static JSONObject find(JSONArray notes, String unique) {
        for (Object o : notes) if (unique.equals(((JSONObject) o).getString("unique"))) return (JSONObject) o;
        return null;
    }
}
