/*
 * The backend replacement's answers for book lists (stubs/data/seed-booklist.json): a list's
 * detail and its books page by page, likes, favourites, the owner's settings, name, description
 * and recommendations, comments (a comment that names a book supplements the list), adding books,
 * the covers and avatars, and the page a shared link opens. The user is the "usr" parameter.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class BookListRoutes {

    static void register(Backend b) {
        b.route("/booklist/detail", r -> {
            JSONObject list = list(b, r);
            if (list == null) return Backend.fail(1, "no such book list");
            JSONObject body = summary(b, list, r.param("usr"));
            body.put("books", page(b, list, 1));
            JSONArray additions = additions(b, list);
            JSONObject addition = new JSONObject().fluentPut("total", additions.size());
            addition.put("addition_books", new JSONArray(additions.subList(0, Math.min(3, additions.size()))));
            body.put("addition_books", addition);
            return Backend.ok(body);
        });
        b.route("/booklist/books", r -> {
            JSONObject list = list(b, r);
            return list == null ? Backend.fail(1, "no such book list") : Backend.ok(page(b, list, Integer.parseInt(r.param("page"))));
        });
        b.route("/booklist/additions", r -> {
            JSONObject list = list(b, r);
            return list == null ? Backend.fail(1, "no such book list") : Backend.ok(additions(b, list));
        });
        b.route("/booklist/like", r -> toggle(b, r, "likes", true, 31203, "You like this book list already"));
        b.route("/booklist/favorite", r -> toggle(b, r, "favs", true, 31201, "In your favourites already"));
        b.route("/booklist/favorite/cancel", r -> toggle(b, r, "favs", false, 31202, "Not in your favourites"));
        b.route("/booklist/settings", r -> {
            JSONObject list = owned(b, r);
            if (list == null) return Backend.fail(1, "Not your book list");
            list.put("can_add", "yes".equals(r.param("can_add")) ? "yes" : "");
            list.put("is_public", "private".equals(r.param("is_public")) ? "private" : "public");
            return Backend.ok(null);
        });
        b.route("/booklist/update", r -> {
            JSONObject list = owned(b, r);
            if (list == null) return Backend.fail(1, "Not your book list");
            String badName = r.params.containsKey("name") ? banned(b, r.param("name")) : null;
            if (badName == null && r.params.containsKey("name") && (r.param("name").trim().isEmpty() || r.param("name").length() > 15)) {
                badName = r.param("name");
            }
            String badDesc = r.params.containsKey("description") ? banned(b, r.param("description")) : null;
            JSONArray edits = JSON.parseArray(r.params.getOrDefault("books", "[]"));
            String badBook = null;
            for (Object o : edits) if (badBook == null) badBook = banned(b, ((JSONObject) o).getString("description"));
            if (badName != null && badDesc != null) return Backend.fail(31215, "The title and the description are not allowed: " + badName + ", " + badDesc);
            if (badName != null) return Backend.fail(31213, "This title is not allowed: " + badName);
            if (badDesc != null) return Backend.fail(31214, "This description is not allowed: " + badDesc);
            if (badBook != null) return Backend.fail(31216, "This recommendation is not allowed: " + badBook);
            if (r.params.containsKey("name")) list.put("name", r.param("name"));
            if (r.params.containsKey("description")) list.put("description", r.param("description"));
            for (Object o : edits) {
                JSONObject edit = (JSONObject) o;
                for (Object e : list.getJSONArray("books")) {
                    if (((JSONObject) e).getString("id").equals(edit.getString("id"))) ((JSONObject) e).put("description", edit.getString("description"));
                }
            }
            list.put("update_time", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
            return Backend.ok(null);
        });
        b.route("/booklist/comments", r -> {
            JSONObject list = list(b, r);
            if (list == null) return Backend.fail(1, "no such book list");
            JSONArray out = new JSONArray();
            for (Object o : list.getJSONArray("comments")) out.add(comment(b, (JSONObject) o));
            return Backend.ok(out);
        });
        b.route("/booklist/comment", r -> {
            JSONObject list = list(b, r);
            for (Object o : list == null ? new JSONArray() : list.getJSONArray("comments")) {
                if (((JSONObject) o).getString("cmnt_id").equals(r.param("cmnt_id"))) return Backend.ok(comment(b, (JSONObject) o));
            }
            return Backend.fail(1, "no such comment");
        });
        b.route("/booklist/comment/add", r -> {
            JSONObject list = list(b, r);
            if (list == null || r.param("usr").isEmpty()) return Backend.fail(1, "Log in first");
            if (r.param("content").trim().isEmpty()) return Backend.fail(1, "Write something first");
            JSONObject c = newComment(b, r, r.param("content"));
            list.getJSONArray("comments").add(c);
            return Backend.ok(list.getJSONArray("comments").size());
        });
        b.route("/booklist/catalog", r -> {
            JSONArray out = new JSONArray();
            for (Object o : data(b).getJSONArray("catalog")) out.add(book(b, (JSONObject) o, ""));
            return Backend.ok(out);
        });
        b.route("/booklist/add", r -> {
            JSONObject list = list(b, r);
            if (list == null || r.param("usr").isEmpty()) return Backend.fail(1, "Log in first");
            boolean owner = list.getString("user_name").equals(r.param("usr"));
            if (!owner && !"yes".equals(list.getString("can_add"))) return Backend.fail(1, "Only the owner adds books to this list");
            JSONArray books = list.getJSONArray("books");
            if (owner && books.size() >= data(b).getIntValue("max_books")) return Backend.fail(31220, "A book list holds at most 300 books");
            if (TabRoutes.find(books, r.param("book_id")) != null) return Backend.fail(31221, "The book is in the list already");
            if (owner) {
                books.add(new JSONObject().fluentPut("id", r.param("book_id")).fluentPut("description", ""));
                return Backend.ok(books.size());
            }
            list.getJSONArray("comments").add(newComment(b, r, r.param("content")).fluentPut("book_id", r.param("book_id")));
            return Backend.ok(additions(b, list).size());
        });
        b.route("/booklist/mine", r -> {
            JSONArray out = new JSONArray();
            for (Object o : data(b).getJSONObject("lists").values()) {
                if (((JSONObject) o).getString("user_name").equals(r.param("usr"))) out.add(summary(b, (JSONObject) o, r.param("usr")));
            }
            return Backend.ok(out);
        });
        b.route("/booklist/share", r -> {
            JSONObject list = data(b).getJSONObject("lists").getJSONObject(r.param("bid"));
            if (list == null || !"public".equals(list.getString("is_public"))) return "<html><body><p>No such book list</p></body></html>";
            JSONArray names = new JSONArray();
            for (Object o : list.getJSONArray("books")) names.add(catalog(b, ((JSONObject) o).getString("id")).getString("name"));
            return TabRoutes.page(list.getString("name"), names);
        });
        b.route("/booklist/cover", r -> {
            JSONObject book = catalog(b, r.param("id"));
            return book == null ? null : TabRoutes.png(book.getString("cover"), book.getString("cover"));
        });
        b.route("/booklist/avatar", r -> TabRoutes.png(r.param("color"), r.param("color")));
    }

    static JSONObject data(Backend b) {
        return b.store.getJSONObject("booklists");
    }

    static JSONObject list(Backend b, Backend.Request r) {
        return data(b).getJSONObject("lists").getJSONObject(r.param("id"));
    }

    /** The list when the user owns it, else null. */
    static JSONObject owned(Backend b, Backend.Request r) {
        JSONObject list = list(b, r);
        return list != null && list.getString("user_name").equals(r.param("usr")) ? list : null;
    }


    /** The first banned word in the text, or null. */
    static String banned(Backend b, String text) {
        for (Object w : data(b).getJSONArray("banned_words")) if (text != null && text.contains((String) w)) return (String) w;
        return null;
    }

    /** Adds the user to (or takes them off) the list's likes or favourites. */
    static JSONObject toggle(Backend b, Backend.Request r, String key, boolean add, int refusal, String reason) {
        JSONObject list = list(b, r);
        if (list == null) return Backend.fail(1, "no such book list");
        if (r.param("usr").isEmpty()) return Backend.fail(31200, "Log in first");
        JSONArray users = list.getJSONArray(key);
        if (users.contains(r.param("usr")) == add) return Backend.fail(refusal, reason);
        if (add) users.add(r.param("usr"));
        else users.remove(r.param("usr"));
        return Backend.ok(users.size());
    }

    static JSONObject summary(Backend b, JSONObject list, String usr) {
        JSONObject body = new JSONObject();
        for (String key : new String[]{"id", "name", "description", "tags", "create_time", "update_time", "user_name", "user_nick",
                "user_level", "can_add", "is_public", "status", "type"}) {
            body.put(key, list.get(key));
        }
        body.put("avatar", b.baseUrl() + "/booklist/avatar?color=" + list.getString("avatar").replace("#", "%23"));
        body.put("like", list.getJSONArray("likes").size());
        body.put("likable", String.valueOf(!list.getJSONArray("likes").contains(usr)));
        body.put("fav_num", list.getJSONArray("favs").size());
        body.put("favorite_able", String.valueOf(!list.getJSONArray("favs").contains(usr)));
        body.put("comment_num", list.getJSONArray("comments").size());
        body.put("count", list.getJSONArray("books").size());
        return body;
    }

    static JSONObject catalog(Backend b, String id) {
        return id == null ? null : TabRoutes.find(data(b).getJSONArray("catalog"), id);
    }

    static JSONObject book(Backend b, JSONObject book, String description) {
        return new JSONObject().fluentPut("id", book.getString("id")).fluentPut("name", book.getString("name"))
                .fluentPut("author", book.getString("author")).fluentPut("description", description)
                .fluentPut("cover", b.baseUrl() + "/booklist/cover?id=" + book.getString("id"));
    }

    /** The books of one page (counted from 1). */
    static JSONArray page(Backend b, JSONObject list, int page) {
        int size = data(b).getIntValue("page_size");
        JSONArray books = list.getJSONArray("books");
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(books.size(), page * size); i++) {
            JSONObject entry = books.getJSONObject(i);
            out.add(book(b, catalog(b, entry.getString("id")), entry.getString("description")));
        }
        return out;
    }

    /** The comments that supplement a book, with the book's name and author. */
    static JSONArray additions(Backend b, JSONObject list) {
        JSONArray out = new JSONArray();
        for (Object o : list.getJSONArray("comments")) if (((JSONObject) o).containsKey("book_id")) out.add(comment(b, (JSONObject) o));
        return out;
    }

    static JSONObject comment(Backend b, JSONObject c) {
        JSONObject out = (JSONObject) c.clone();
        JSONObject book = catalog(b, c.getString("book_id"));
        if (book != null) out.fluentPut("name", book.getString("name")).fluentPut("author", book.getString("author"));
        return out;
    }

    static JSONObject newComment(Backend b, Backend.Request r, String content) {
        int id = data(b).getIntValue("next_cmnt");
        data(b).put("next_cmnt", id + 1);
        JSONObject user = b.store.getJSONObject("accounts").getJSONObject("users").getJSONObject(r.param("usr"));
        return new JSONObject().fluentPut("cmnt_id", String.valueOf(id)).fluentPut("user_name", r.param("usr"))
                .fluentPut("nick_name", user == null ? r.param("usr") : user.getString("nick_name")).fluentPut("content", content)
                .fluentPut("time", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())).fluentPut("like_num", 0);
    }
}
