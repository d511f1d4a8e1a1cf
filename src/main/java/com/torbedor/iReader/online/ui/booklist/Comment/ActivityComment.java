/*
 * Adds a bar below the list with a text box that fills the width and a send button. load() fetches
 * the list's comments and shows each as a row: "nick: content", then the time and, when the
 * comment names a book, a book line. mComments keeps the JSON in row order, so a tap passes that
 * comment's cmnt_id, with the list's id, name and canAdd, to BookListCommentNavigator under
 * request code 2. send() posts the trimmed text; on success it clears the box and calls load(),
 * and each successful load sets the result.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbedor.iReader.Entrance.BookListCommentNavigator;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.booklist.detail.ActivitySupplementRows;
import com.torbedor.iReader.online.ui.booklist.detail.BookListRequest;
import com.torbedor.iReader.online.ui.booklist.detail.BookListUtil;
import com.torbedor.net.NetCallback;
import com.vellelor.iReaderFree.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The comments of a book list ("bookListId", "bookListName"), newest last, with a box to write
 * one; a tap opens a comment. When the list takes books from others ("canAdd" "yes") the title bar
 * offers to supplement one. The result carries "commentCount", the list's comments now.
 */
public class ActivityComment extends ActivitySupplementRows {
    private final BookListRequest mRequest = new BookListRequest();
    private JSONArray mComments = new JSONArray();
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout bar = new LinearLayout(this);
        mInput = new EditText(this);
        mInput.setId(R.id.comment_input);
        mInput.setHint(R.string.bl_comment_hint);
        // Width 0 with weight 1 gives the box all the width the button leaves free.
        bar.addView(mInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(this);
        send.setId(R.id.comment_send);
        send.setText(R.string.bl_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send);
        mRoot.addView(bar);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = getIntent();
                // A RESULT_OK from this screen reaches the base class's onActivityResult, which
                // calls load() whatever the request code.
                BookListCommentNavigator.startCommentDetailForResult(ActivityComment.this, intent.getStringExtra("bookListId"),
                        mComments.optJSONObject(position).optString("cmnt_id"), intent.getStringExtra("bookListName"), intent.getStringExtra("canAdd"), 2);
            }
        });
        load();
    }

    private void send() {
        String text = mInput.getText().toString().trim();
        // Text that is empty after trimming is not sent, nor is anything while
        // BookListUtil.isBlocked() is true; in both cases nothing is shown.
        if (text.isEmpty() || BookListUtil.isBlocked()) return;
        mRequest.addComment(getIntent().getStringExtra("bookListId"), text, new NetCallback() {
            @Override
            public void onResult(int event, Object data) {
                JSONObject json = answer(event, data);
                if (json == null) return;
                // A missing code reads as -1 and is refused like any code other than 0: the
                // server's msg is shown and the typed text stays, so it can be sent again.
                if (json.optInt("code", -1) != 0) {
                    APP.showToast(json.optString("msg"));
                    return;
                }
                mInput.setText("");
                // The comments are fetched again, so the new one shows as the server stored it.
                load();
            }
        });
    }

    @Override
    protected void load() {
        mRequest.requestComments(getIntent().getStringExtra("bookListId"), new NetCallback() {
            @Override
            public void onResult(int event, Object data) {
                JSONObject json = answer(event, data);
                if (json == null || json.optJSONArray("body") == null) return;
                mComments = json.optJSONArray("body");
                // Cleared so the new rows replace the old ones and stay aligned with mComments.
                mRows.clear();
                for (int i = 0; i < mComments.length(); i++) {
                    JSONObject c = mComments.optJSONObject(i);
                    // Without "name" the suffix is empty, so the second line is only the time.
                    String book = c.has("name") ? getString(R.string.bl_comment_book, c.optString("name")) : "";
                    addRow(c.optString("nick_name") + ": " + c.optString("content"), c.optString("time") + book);
                }
                showRows(R.string.bl_no_comments);
                // The count is the length of the body just received: after a send that brings five
                // comments, "commentCount" is 5.
                setResult(RESULT_OK, new Intent().putExtra("commentCount", mComments.length()));
            }
        });
    }
}
