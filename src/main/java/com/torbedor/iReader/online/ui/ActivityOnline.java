/*
 * Builds its layout in code in one of two modes: a fragment mode that hosts a page in a
 * FrameLayout through the cover fragment manager, and a web mode with a ZYToolbar above a WebView.
 * Only one of mPage and mWebView is set, matching the mode, and the later callbacks test them to
 * decide whether to reload, go back, forward results or destroy the view.
 */
package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torbedor.iReader.Entrance.WebNavigator;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.plugin.dync.DynamicFragmentFactory;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.vellelor.iReaderFree.R;

/**
 * The online screen. With "bookListId" it shows that book list (BookListDetailFragment), with
 * KEY_PAGE a page (DynamicFragmentFactory), else the web page "url" under a title bar: "rightStr"
 * names a title-bar button that reloads the page, "closeback" or a "backAction" other than 0 make
 * Back close the screen rather than go back in the page, "from" goes to the server with the url,
 * and "naviIndex" and "backfrom" come back in the result. Results of the screens the page opens
 * are handed on to the page.
 */
public class ActivityOnline extends ActivityBase {
    public static final String KEY_PAGE = "page";
    private BaseFragment mPage;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        FrameLayout content = new FrameLayout(this);
        if (intent.hasExtra("bookListId") || intent.hasExtra(KEY_PAGE)) {
            setContentView(content);
            // KEY_PAGE wins when both extras are present.
            mPage = intent.hasExtra(KEY_PAGE) ? DynamicFragmentFactory.createPage(intent.getStringExtra(KEY_PAGE), intent.getExtras())
                    : new BookListDetailFragment();
            // If no page was made, the screen closes at once rather than showing an empty frame.
            if (mPage == null) {
                finish();
                return;
            }
            // Arguments the page already has are kept; only a page without any gets the intent's
            // extras, which is how BookListDetailFragment receives bookListId.
            if (mPage.getArguments() == null) mPage.setArguments(intent.getExtras());
            getCoverFragmentManager().startFragment(mPage, content);
            // Returning here skips the web setup, so mWebView stays null in this mode.
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ZYToolbar toolbar = new ZYToolbar(this);
        toolbar.setId(R.id.public_title);
        root.addView(toolbar);
        mWebView = new WebView(this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // After each load the toolbar shows the page's own document title.
                if (mToolbar != null) mToolbar.setTitle(view.getTitle());
            }
        });
        // Height 0 with weight 1 lets the WebView fill all the height the toolbar leaves.
        root.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        String url = intent.getStringExtra("url");
        // An empty or missing from leaves the url as it is; otherwise it is appended as a query
        // parameter, e.g. a url ending in ?id=3 with from "shelf" ends in ?id=3&from=shelf.
        if (!TextUtils.isEmpty(intent.getStringExtra("from"))) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("from", intent.getStringExtra("from")).toString();
        }
        mWebView.loadUrl(URL.appendURLParam(url));
        // The result is set up front, so it is returned however the screen is closed; naviIndex
        // falls back to WebNavigator.NO_NAVI_INDEX.
        setResult(RESULT_OK, new Intent().putExtra("naviIndex", intent.getIntExtra("naviIndex", WebNavigator.NO_NAVI_INDEX))
                .putExtra("backfrom", intent.getBooleanExtra("backfrom", false)));
    }

    @Override
    public void assembleToolbar() {
        String right = getIntent().getStringExtra("rightStr");
        // SHOW_AS_ACTION_ALWAYS keeps the button in the bar rather than in the overflow menu.
        if (!TextUtils.isEmpty(right)) mToolbar.getMenu().add(0, R.id.online_right, 0, right).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.online_right && mWebView != null) {
            mWebView.reload();
            return true;
        }
        return super.onToolMenuItemClick(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // Going back in the page needs page history and neither close flag; e.g. backAction 1
        // closes the screen even when there is history.
        if (mWebView != null && mWebView.canGoBack() && !intent.getBooleanExtra("closeback", false) && intent.getIntExtra("backAction", 0) == 0) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mPage is null in web mode, so there the results go no further than the base class.
        if (mPage != null) mPage.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // In fragment mode there is no WebView to free.
        if (mWebView != null) mWebView.destroy();
        super.onDestroy();
    }
}
