package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;

/**
 * A web page screen for the "url" extra. With "haveDownloadManager" the page's downloads go to
 * the system's download manager; with "needStartBookShelf" closing the page opens the shelf when
 * it is not shown yet.
 */
public class ActivityWeb extends Activity {
    private static WebView preloaded;
    private WebView webView;

    /** Makes a web view ahead of time, so the first page opens without that wait. */
    public static void preload() {
        if (preloaded == null && Looper.myLooper() == Looper.getMainLooper()) {
            preloaded = new WebView(APP.getAppContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = preloaded != null ? preloaded : new WebView(this);
        preloaded = null;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The exchange-code page ends on its done page once a code is exchanged: that is
                // kept, and the page goes back to its opener.
                if (url.startsWith(URL.URL_INIT_EXCHANGE_CODE + "/done")) {
                    SPHelper.getInstance().setBoolean("has_exchange_code", true);
                    finish();
                }
            }
        });
        setContentView(webView);
        if (getIntent().getBooleanExtra("haveDownloadManager", false)) {
            webView.setDownloadListener(new android.webkit.DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String disposition, String mimeType, long length) {
                    ((android.app.DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(new android.app.DownloadManager.Request(android.net.Uri.parse(url)));
                }
            });
        }
        String url = getIntent().getStringExtra("url");
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("needStartBookShelf", false) && !com.torbedor.iReader.bookshelf.ui.ActivityBookShelf.isBookShelfShown) {
            startActivity(new android.content.Intent(this, com.torbedor.iReader.bookshelf.ui.ActivityBookShelf.class));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
