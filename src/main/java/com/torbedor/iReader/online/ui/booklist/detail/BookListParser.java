/*
 * Turns the server's JSON answers into beans: the list's detail, its pages of books and its
 * supplementary books. Each method reads keys by name. Required keys use get, so a missing one
 * throws JSONException and nothing is returned. The rest use opt, which falls back to "" for
 * strings and 0 for numbers.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the server's book-list answers (keys as in BookListDetailFragment.BookListKeys).
 */
public class BookListParser {

    public static BeanDetail parseDetail(JSONObject json) throws JSONException {
        BeanDetail detail = new BeanDetail();
        // The name, description, settings and count go into the detail's own update part; the rest
        // go onto the detail.
        BeanUpdate update = detail.mBeanUpdate;
        // The id is the only required key: without it the whole detail fails.
        update.mId = json.getString("id");
        update.mName = json.optString("name");
        update.mDescription = json.optString("description");
        update.mCanAdd = json.optString("can_add");
        update.mIsPublic = json.optString("is_public");
        update.mTotalBookCount = json.optInt("count");
        // A missing type counts as 1; the adapter numbers rows only for 2.
        detail.mType = json.optInt("type", 1);
        detail.mCreateTime = json.optString("create_time");
        detail.mTag = json.optString("tags");
        detail.mFavNum = json.optInt("fav_num");
        detail.mCommentNum = json.optInt("comment_num");
        detail.mLikeNum = json.optInt("like");
        detail.mLikeAble = json.optString("likable");
        detail.mFavAble = json.optString("favorite_able");
        detail.mStatus = json.optString("status");
        detail.mUserNick = json.optString("user_nick");
        detail.mUserName = json.optString("user_name");
        detail.mAvatarUrl = json.optString("avatar");
        detail.mUserLevel = json.optInt("user_level");
        return detail;
    }

    /**
     * An empty array gives an empty list; each element must be an object.
     */
    public static ArrayList<AbsBeanDetail> parseBooks(JSONArray array) throws JSONException {
        ArrayList<AbsBeanDetail> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            BeanDetailBook book = new BeanDetailBook();
            // One book without an id fails the whole page, not just that book.
            book.mBookId = json.getString("id");
            book.mBookName = json.optString("name");
            book.mAuthor = json.optString("author");
            book.mBookIntruduce = json.optString("description");
            book.mBookCoverUrl = json.optString("cover");
            list.add(book);
        }
        return list;
    }

    public static ArrayList<BeanReplenish> parseReplenish(JSONArray array) throws JSONException {
        ArrayList<BeanReplenish> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            BeanReplenish item = new BeanReplenish();
            // Every key here is optional, so an item fails only for not being an object, never for
            // a missing field.
            item.mBookId = json.optString("book_id");
            item.mBookName = json.optString("name");
            item.mAuthor = json.optString("author");
            item.mNickName = json.optString("nick_name");
            item.mCommentId = json.optString("cmnt_id");
            item.mLikeNum = json.optInt("like_num");
            list.add(item);
        }
        return list;
    }
}
