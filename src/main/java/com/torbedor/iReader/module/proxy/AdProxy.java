package com.torbedor.iReader.module.proxy;

import android.app.Activity;
import android.os.Handler;

import com.torbedor.iReader.module.idriver.ad.IAdView;

public interface AdProxy {
    /** The plug-in's own ad view for a position, or null to use the built-in one. */
    IAdView getAdView(Activity activity, Handler handler, String position);

    void loadAdStrategy(String userName, Object callback);
}
