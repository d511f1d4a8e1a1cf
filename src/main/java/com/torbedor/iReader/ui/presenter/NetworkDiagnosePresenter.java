/*
 * runDiagnose starts one background pass through HttpClient.execute, and every step's result is
 * posted through show() to the main thread, where it is dropped if the fragment is detached. The
 * pass runs the local lookup, then the server check, then the CDN check, and each check times a
 * lookup and then a request. The diagnosing flag is set when a pass starts and cleared in its last
 * posted step; runDiagnose and restartDiagnose do nothing while it is set.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.fragment.NetworkDiagnoseFragment;
import com.torbedor.iReader.ui.view.networkDiagnose.DiagnoseScrollView;
import com.torbedor.net.HttpClient;
import com.torbedor.net.JsonResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;

/**
 * Runs the diagnosis off the main thread: this machine's own name through the local DNS, then
 * for the app's server and its content (CDN) address, the name's lookup and the time an answer
 * takes. Each result goes to the page as it comes.
 */
public class NetworkDiagnosePresenter {
    private final NetworkDiagnoseFragment view;
    /**
     * Main-looper handler: all view calls are made on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean diagnosing;
    /**
     * Milliseconds the local lookup took in the latest pass; written on the worker thread.
     */
    private long localDnsTime;

    public NetworkDiagnosePresenter(NetworkDiagnoseFragment view) {
        this.view = view;
    }

    public boolean isDiagnosing() {
        return diagnosing;
    }

    public long getLocalDnsTime() {
        return localDnsTime;
    }

    public void runDiagnose() {
        if (diagnosing) return;
        diagnosing = true;
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                // Null resolves this machine's own name through InetAddress.getLocalHost.
                String ip = lookup(null);
                localDnsTime = SystemClock.elapsedRealtime() - start;
                final String localIp = ip;
                show(new Runnable() {
                    @Override
                    public void run() {
                        if (localIp != null) view.showLocalDnsResult(localDnsTime, localIp);
                        else view.showLocalDnsFailure(localDnsTime);
                    }
                });
                // The non-short-circuit & runs both checks even when an earlier step failed, so
                // every row is filled; a null local address still makes ok false.
                final boolean ok = localIp != null & check(URL.URL_DIAGNOSE_LINK, true) & check(URL.URL_DIAGNOSE_CDN, false);
                show(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared in the same posted step that shows the final result.
                        diagnosing = false;
                        view.showDiagnoseFinished(ok);
                    }
                });
            }
        });
    }

    private void show(final Runnable step) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Steps that arrive after the fragment left are skipped.
                if (view.isAdded()) step.run();
            }
        });
    }

    /** The address of the host name (this machine's own name for null), or null. */
    private static String lookup(String host) {
        try {
            // Any failure, such as an unknown host, gives null.
            return (host == null ? InetAddress.getLocalHost() : InetAddress.getByName(host)).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /** Looks the address's host up, then asks the address; true when a good answer came. */
    private boolean check(String url, final boolean link) {
        long start = SystemClock.elapsedRealtime();
        // Only the host part is looked up; dnsTime covers just that lookup.
        final String ip = lookup(Uri.parse(url).getHost());
        final long dnsTime = SystemClock.elapsedRealtime() - start;
        show(new Runnable() {
            @Override
            public void run() {
                if (link) view.showLinkDnsResult(dnsTime, ip, ip != null);
                else view.showCdnDnsResult(dnsTime, ip, ip != null);
            }
        });
        // Without an address no request is made and no latency row is shown.
        if (ip == null) return false;
        start = SystemClock.elapsedRealtime();
        final boolean valid = answers(URL.appendURLParam(url));
        final long latency = SystemClock.elapsedRealtime() - start;
        show(new Runnable() {
            @Override
            public void run() {
                // true: the lookup succeeded; valid tells whether the answer was good.
                if (link) view.showLinkLatencyResult(latency, true, valid);
                else view.showCdnLatencyResult(latency, true, valid);
            }
        });
        return valid;
    }

    private static boolean answers(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new java.net.URL(url).openConnection();
            // At most 5 s to connect and 5 s per read.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                // Good means JsonResult.ok accepted the UTF-8 body; an HTTP error status makes
                // getInputStream throw, which gives false.
                return JsonResult.ok(HttpClient.EVENT_STRING, new String(HttpClient.readAll(in), "UTF-8")) != null;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /** Without a network: the system's network settings. */
    public void onNetErrorClick() {
        view.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /** A new run, unless one is going on. */
    public void restartDiagnose(DiagnoseScrollView scrollView) {
        if (diagnosing) return;
        // The scroll view is reset before the new pass starts filling it.
        scrollView.onRestart();
        runDiagnose();
    }
}
