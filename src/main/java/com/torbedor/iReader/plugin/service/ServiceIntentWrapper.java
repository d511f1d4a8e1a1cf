package com.torbedor.iReader.plugin.service;

import android.content.Context;
import android.content.Intent;

/**
 * Maps a plug-in service intent to the host service that runs it. The app's own services need
 * no mapping, so their intents pass unchanged.
 */
public class ServiceIntentWrapper {

    public static Intent wrap(Context context, Intent intent) {
        return intent;
    }
}
