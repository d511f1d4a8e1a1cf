package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListAddBook;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The bar under someone else's book list that lets a reader supplement a book to it. Without a
 * login it opens the login screen first (its result comes back to handleResultSuccess); the
 * add-book screen's result (request 1) comes back to handleActivityResult.
 */
public class ViewReplenishContainer extends LinearLayout {
    static final int REQUEST_SUPPLEMENT = 1;
    private final TextView mButton;
    private BookListDetailFragment mFragment;
    private String mBookListId;
    private String mBookListName;
    private boolean mLoginAsked;

    public ViewReplenishContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        mButton = new TextView(context);
        mButton.setId(R.id.replenish_button);
        mButton.setGravity(Gravity.CENTER);
        mButton.setTextColor(Color.rgb(230, 126, 34));
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                supplement();
            }
        });
        addView(mButton, new LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 48f)));
        onResume();
    }

    public void setFragment(BookListDetailFragment fragment) {
        mFragment = fragment;
    }

    /** The button says whether a login comes first. */
    public void onResume() {
        mButton.setText(Account.getInstance().isLoggedIn() ? R.string.bl_supplement : R.string.bl_supplement_login);
    }

    public void onPause() {
    }

    public void setReplenishVisibility(int visibility) {
        mButton.setVisibility(visibility);
    }

    public void setBookListIdAndName(String id, String name) {
        mBookListId = id;
        mBookListName = name;
    }

    /** A split screen leaves the bar as it is. */
    public void setMultiWindowMode(boolean multiWindow) {
    }

    private void supplement() {
        if (mFragment == null || mFragment.getActivity() == null) return;
        if (!Account.getInstance().isLoggedIn()) {
            mLoginAsked = true;
            LoginActivity.start(mFragment.getActivity());
            return;
        }
        mFragment.startActivityForResult(ActivityBookListAddBook.supplementIntent(mFragment.getActivity(), mBookListId, mBookListName),
                REQUEST_SUPPLEMENT);
    }

    /** The add-book screen closed: when a book went in, the list shows it. */
    public void handleActivityResult(Intent data) {
        if (data != null && data.getIntExtra("added", 0) > 0) {
            APP.showToast(R.string.bl_supplement_done);
            mFragment.refreshData();
        }
    }

    /** The login screen closed; logged in after the bar asked, the reader goes on to supplement. */
    public void handleResultSuccess(boolean loggedIn) {
        onResume();
        if (loggedIn && mLoginAsked) supplement();
        mLoginAsked = false;
    }
}
