package com.torbedor.iReader.voice.media;

import android.media.MediaPlayer;

/**
 * The app's audio playback.
 */
public class VoiceMediaController {
    private static final VoiceMediaController sInstance = new VoiceMediaController();
    private MediaPlayer player;

    public static VoiceMediaController getInstance() {
        return sInstance;
    }

    /** Stops playback and frees the player. */
    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
