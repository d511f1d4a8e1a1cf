package com.torbedor.iReader.online.ui.booklist.detail;

import android.net.Uri;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.NetCallback;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The book-list requests to the server (URL.URL_BOOKLIST). Each answer comes to the callback on
 * the main thread: 5 with the answer's text, 0 when the request failed.
 */
public class BookListRequest {

    /** GETs (form null) or POSTs the form (name, value, ...) to URL_BOOKLIST + path. */
    private static void send(String path, String[] form, final NetCallback callback) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                callback.onResult(event, data);
            }
        });
        String url = URL.appendURLParam(URL.URL_BOOKLIST + path);
        if (form == null) {
            channel.getUrlString(url);
            return;
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            if (form[i + 1] == null) continue;
            if (body.length() > 0) body.append('&');
            body.append(form[i]).append('=').append(Uri.encode(form[i + 1]));
        }
        channel.postUrlString(url, body.toString());
    }

    private static NetCallback wrap(final OnHttpEventListener listener) {
        return new NetCallback() {
            @Override
            public void onResult(int event, Object data) {
                listener.onHttpEvent(event, data);
            }
        };
    }

    private static String id(String bookListId) {
        return "?id=" + Uri.encode(bookListId);
    }

    /** The detail with the first page of books; edit "true" asks for the owner's view. */
    public void requestDetail(String bookListId, String edit, OnHttpEventListener listener) {
        requestDetail(bookListId, edit, wrap(listener));
    }

    public void requestDetail(String bookListId, String edit, NetCallback callback) {
        send("/detail" + id(bookListId) + "&edit=" + edit, null, callback);
    }

    /** A page of books (pages counted from 1); the body is their array. */
    public void loadMoreBooks(String bookListId, int page, String edit, NetCallback callback) {
        send("/books" + id(bookListId) + "&page=" + page + "&edit=" + edit, null, callback);
    }

    public void likeBookList(String bookListId, NetCallback callback) {
        send("/like", new String[]{"id", bookListId}, callback);
    }

    public void favoriteBookList(String bookListId, NetCallback callback) {
        send("/favorite", new String[]{"id", bookListId}, callback);
    }

    public void cancelFavorite(String bookListId, NetCallback callback) {
        send("/favorite/cancel", new String[]{"id", bookListId}, callback);
    }

    /** Sends the list's "others may add books" and public/private settings. */
    public void updateSettings(BeanDetail detail, OnHttpEventListener listener) {
        BeanUpdate update = detail.mBeanUpdate;
        send("/settings", new String[]{"id", update.mId, "can_add", update.mCanAdd, "is_public", update.mIsPublic}, wrap(listener));
    }

    /** Sends a new name and description (null: unchanged) and the books whose recommendation changed. */
    public void updateBookList(String name, String description, BeanDetail detail, OnHttpEventListener listener) {
        JSONArray books = new JSONArray();
        try {
            for (AbsBeanDetail item : detail.mDetailBookList) {
                BeanDetailBook book = (BeanDetailBook) item;
                if (book.temp.modified) books.put(new JSONObject().put("id", book.mBookId).put("description", book.temp.description));
            }
        } catch (Exception e) {
            // a list without books sends none
        }
        send("/update", new String[]{"id", detail.mBeanUpdate.mId, "name", name, "description", description, "books", books.toString()},
                wrap(listener));
    }

    /** The list's supplementary books (comments that add a book). */
    public void requestAdditions(String bookListId, NetCallback callback) {
        send("/additions" + id(bookListId), null, callback);
    }

    public void requestComments(String bookListId, NetCallback callback) {
        send("/comments" + id(bookListId), null, callback);
    }

    public void requestComment(String bookListId, String commentId, NetCallback callback) {
        send("/comment" + id(bookListId) + "&cmnt_id=" + Uri.encode(commentId), null, callback);
    }

    /** The body is the list's new comment count. */
    public void addComment(String bookListId, String content, NetCallback callback) {
        send("/comment/add", new String[]{"id", bookListId, "content", content}, callback);
    }

    /** The books that may be added to a list. */
    public void requestCatalog(NetCallback callback) {
        send("/catalog", null, callback);
    }

    /** Adds a book: the owner's goes into the list, anyone else's supplements it with content. */
    public void addBook(String bookListId, String bookId, String content, NetCallback callback) {
        send("/add", new String[]{"id", bookListId, "book_id", bookId, "content", content}, callback);
    }

    /** The user's own book lists. */
    public void requestMyBookLists(NetCallback callback) {
        send("/mine", null, callback);
    }
}
