package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.service.AudioNotificationServiceBase;

/**
 * The notification of the book being read aloud (VoiceMediaController drives it); a tap on it
 * opens the book again.
 */
public class VoiceNotificationService extends AudioNotificationServiceBase {
    public static final int FLAG = 1;
    private static final String PREFIX = "com.torbedor.iReader.voice.";
    public static final String ACTION_SHOW = PREFIX + "SHOW";
    public static final String ACTION_UPDATE = PREFIX + "UPDATE";
    public static final String ACTION_STOP = PREFIX + "STOP";
    public static final String ACTION_RELEASE = PREFIX + "RELEASE";
    public static final String ACTION_RESUME = PREFIX + "RESUME";
    /** The buttons' broadcasts, after the package name. */
    public static final String ACTION_PLAY_PAUSE = ".voice.PLAY_PAUSE";
    public static final String ACTION_CLOSE = ".voice.CLOSE";

    @Override
    public int getServiceFlag() {
        return FLAG;
    }

    @Override
    public String getShowAction() {
        return ACTION_SHOW;
    }

    @Override
    public String getUpdateAction() {
        return ACTION_UPDATE;
    }

    @Override
    public String getStopAction() {
        return ACTION_STOP;
    }

    @Override
    public Class getActivityClass() {
        return Activity_BookBrowser_TXT.class;
    }

    @Override
    public String getPlayPauseAction() {
        return ACTION_PLAY_PAUSE;
    }

    @Override
    public String getReleaseAction() {
        return ACTION_RELEASE;
    }

    @Override
    public String getResumeAction() {
        return ACTION_RESUME;
    }

    @Override
    public String getCloseAction() {
        return ACTION_CLOSE;
    }
}
