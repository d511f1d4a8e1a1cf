/*
 * The backend replacement's answers to the reader's requests: the order page of a book.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

class ReadRoutes {

    static void register(Backend b) {
        JSONObject s = b.store;
        b.route("/read/order", r -> {
            String bid = r.param("bid");
            for (Object o : s.getJSONArray("books")) {
                JSONObject book = (JSONObject) o;
                if (book.getString("id").equals(bid)) {
                    return "<html><body><h2>" + book.getString("name") + "</h2><p>The whole book: "
                            + s.getJSONObject("book_prices").getIntValue(bid) + " coins</p></body></html>";
                }
            }
            return "<html><body><p>No such book</p></body></html>";
        });
    }
}
