/*
 * Runs one WebView whose client intercepts every link it would follow. Without a "url" argument
 * the view is a column of a channel label over the WebView, and the store loads for
 * ChannelDataManager's main channel. The label opens ChannelManagerFragment as a cover page
 * through getCoverFragmentManager(); its close listener stores the chosen channel as the main one
 * and reloads the store. Store book links are downloaded with HttpClient, and the listener opens
 * the result through BookBrowserNavigator once a file event arrives. Back steps through the
 * WebView's history before the host handles it.
 */
package com.torbedor.iReader.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Entrance.BookBrowserNavigator;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.bookLibrary.model.ChannelDataManager;
import com.torbedor.iReader.cartoon.ResourceTypeChecker;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.net.HttpClient;
import com.torbedor.net.HttpEventListener;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

/**
 * The web tab: the book store's page of the channel chosen (its channels open the channel
 * manager), or the "url" it is opened with. A link to a store book ("/store/book" with its id,
 * type and name) fetches the book, then opens it with its id.
 */
public class WebFragment extends BaseFragment {
    private WebView webView;

    public static WebFragment newInstance(Bundle bundle) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Any other path returns false so the WebView loads it itself; a store book link
                // returns true, so the page stays put while the book downloads.
                if (!"/store/book".equals(uri.getPath())) return false;
                openStoreBook(url, uri);
                return true;
            }
        });
        String url = getArguments() == null ? null : getArguments().getString("url");
        // With a url the view is the bare WebView: no channel label and no store load.
        if (url != null) {
            webView.loadUrl(URL.appendURLParam(url));
            return webView;
        }
        loadStore();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView channels = new TextView(getActivity());
        channels.setText(R.string.store_channels);
        channels.setPadding(24, 24, 24, 24);
        channels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannels();
            }
        });
        root.addView(channels);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /** The store's page of the channel chosen. */
    private void loadStore() {
        // The channel id is appended with "&" after appendURLParam's result and escaped by
        // Uri.encode, so an id such as "a b" goes out as cid=a%20b.
        webView.loadUrl(URL.appendURLParam(URL.URL_STORE) + "&cid=" + Uri.encode(ChannelDataManager.getInstance().getMainChannelId()));
    }

    /** The channel manager, at the channel shown; the channel chosen there is shown. */
    private void openChannels() {
        ArrayList<Channel> mine = ChannelDataManager.getInstance().getChannelMap().get("channel_my");
        Bundle args = new Bundle();
        // If no channel matches, CURR_SELECTED_KEY stays unset; if the id appears twice, the last
        // index wins.
        for (int i = 0; i < mine.size(); i++) {
            if (mine.get(i).id.equals(ChannelDataManager.getInstance().getMainChannelId())) args.putInt(ChannelManagerFragment.CURR_SELECTED_KEY, i);
        }
        ChannelManagerFragment page = ChannelManagerFragment.newInstance(args);
        page.setCloseListener(new ChannelManagerFragment.CloseListener() {
            @Override
            public void onClose(ArrayList<Channel> channels, int position, boolean channelsChanged) {
                // A position past the list's end keeps the old main channel, yet the store reloads
                // either way.
                if (position < channels.size()) ChannelDataManager.getInstance().setMainChannelId(channels.get(position).id);
                loadStore();
            }
        });
        getCoverFragmentManager().startFragment(page);
    }

    /** A text book is kept under its name and opens in the reader; a comic's pages go to its folder. */
    private void openStoreBook(String url, Uri uri) {
        final BookItem book = new BookItem();
        // The id and the type are read as ints; the type is kept in mDownTotalSize, and it alone
        // decides comic or text.
        book.mBookID = Integer.parseInt(uri.getQueryParameter("id"));
        book.mName = uri.getQueryParameter("name");
        book.mDownTotalSize = Integer.parseInt(uri.getQueryParameter("type"));
        final boolean comic = ResourceTypeChecker.isCartoon(book.mDownTotalSize);
        // A comic downloads to the cache as "<id>.zip" and is unpacked into its comic folder, so
        // book 42 goes to 42.zip; a text book downloads straight to books/<name>.txt, so the
        // download target and mFile are the same file.
        book.mFile = comic ? ResourceTypeChecker.getCartoonDir(book.mBookID) : PATH.getBaseDir() + "books/" + book.mName + ".txt";
        final String file = comic ? PATH.getCacheDir() + book.mBookID + ".zip" : book.mFile;
        HttpClient client = new HttpClient();
        client.setHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpClient c, int event, Object data) {
                // && binds before ||: any event other than EVENT_FILE fails, and so does a comic
                // whose zip will not unpack; both show the same toast.
                if (event != HttpClient.EVENT_FILE || comic && !FILE.unzip(file, book.mFile)) {
                    APP.showToast(R.string.read_open_fail);
                } else if (comic) {
                    // Comics open at chapter 1 from the unpacked folder; text books open from
                    // their path with the book id and chapter 0.
                    BookBrowserNavigator.openBookItemChapter(book, 1);
                } else {
                    BookBrowserNavigator.openBookFromPathWithChapter(book.mFile, book.mBookID, 0, true, false, true);
                }
            }
        });
        // The download uses the link's own URL with appendURLParam applied.
        client.downloadFile(URL.appendURLParam(url), file);
    }

    @Override
    public boolean onBackPress() {
        // Before the view exists webView is null, and the Back press goes to the host.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
