package com.torbedor.iReader.online.ui.booklist.Comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.app.ui.ActivityRowList;
import com.torbedor.iReader.online.ui.booklist.detail.BookListRequest;
import com.torbedor.net.NetCallback;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

/**
 * One comment of a book list ("commentId" of "bookListId"): who wrote it and when, the text, its
 * likes and the book it supplements. The title bar shows the list's name unless "isShowTitle" is
 * "false".
 */
public class ActivityCommentDetail extends ActivityRowList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if ("false".equalsIgnoreCase(intent.getStringExtra("isShowTitle"))) findViewById(R.id.public_title).setVisibility(View.GONE);
        new BookListRequest().requestComment(intent.getStringExtra("bookListId"), intent.getStringExtra("commentId"), new NetCallback() {
            @Override
            public void onResult(int event, Object data) {
                JSONObject json = answer(event, data);
                JSONObject c = json == null ? null : json.optJSONObject("body");
                if (c != null) {
                    addRow(c.optString("nick_name"), c.optString("time"));
                    addRow(c.optString("content"), getString(R.string.bl_likes, c.optInt("like_num")));
                    if (c.has("name")) addRow(c.optString("name"), c.optString("author"));
                }
                showRows(R.string.bl_no_comment);
            }
        });
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(getIntent().getStringExtra("bookListName"));
    }
}
