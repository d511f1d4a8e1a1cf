package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.app.APP;

/**
 * A web page screen for the "url" extra.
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
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
