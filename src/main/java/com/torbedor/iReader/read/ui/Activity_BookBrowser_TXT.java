/*
 * Hosts the reader: onCreate notes the orientation in APP.isScreenPortrait and starts a
 * BookBrowserFragment that gets the intent's extras as its arguments. Key events go to the window
 * control first.
 */
package com.torbedor.iReader.read.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.WindowControl;
import com.torbedor.iReader.tools.ScreenUtil;

/**
 * The reader's screen; BookBrowserFragment shows the book. The extras are the KEY_ values.
 */
public class Activity_BookBrowser_TXT extends ActivityBase {
    /**
     * Opens the book in the engine, and matches its shelf record by path.
     */
    public static final String KEY_FILE_PATH = "FilePath";
    /**
     * Read by the fragment's first layout, as text or as an int; a missing value starts at chapter
     * 0.
     */
    public static final String KEY_CHAP_INDEX = "ChapIndex";
    /**
     * 0 makes the fragment take the id from the shelf record, if any.
     */
    public static final String KEY_BOOK_ID = "BookId";
    /** true: the reader offers no adding to the shelf. */
    public static final String KEY_SHELF_HIDE = "ShelfHide";
    public static final String KEY_ONLINE_READ = "OnlineRead";
    public static final String KEY_FROM_WEB = "FromWeb";
    public static final String KEY_JUMP_CHAP = "JumpChap";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP.isScreenPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        FrameLayout content = new FrameLayout(this);
        setContentView(content);
        BookBrowserFragment fragment = new BookBrowserFragment();
        fragment.setArguments(getIntent().getExtras());
        // The fragment is shown through the cover manager inside the plain frame set as content.
        getCoverFragmentManager().startFragment(fragment, content);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ScreenUtil.init(this);
    }

    /** Shows the status bar the reader's full screen hides, before another screen covers it. */
    public void showStatusBar() {
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public WindowControl getWindowControl() {
        return mControl;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A key the window control consumes never reaches the activity's own handling.
        return mControl.dispathKey(event) || super.dispatchKeyEvent(event);
    }
}
