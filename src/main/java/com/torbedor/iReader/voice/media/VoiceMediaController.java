package com.torbedor.iReader.voice.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.service.AudioNotificationServiceBase;

import java.io.File;

import trends.PlayTrendsHelper;

/**
 * The app's audio playback: a text read aloud. The system's speech engine renders the text to a
 * file, which plays here. While it plays, VoiceNotificationService shows its notification, whose
 * play/pause and close buttons come back here; the "now playing" marks follow the playback.
 */
public class VoiceMediaController {
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_PAUSED = 2;
    private static final VoiceMediaController sInstance = new VoiceMediaController();
    private MediaPlayer player;
    private TextToSpeech tts;
    private Context context;
    private Bundle info;
    private boolean playing;
    /** The notification is shown and its buttons are heard. */
    private boolean shown;

    private final BroadcastReceiver buttons = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getAction().endsWith(VoiceNotificationService.ACTION_CLOSE)) release();
            else togglePause();
        }
    };

    public static VoiceMediaController getInstance() {
        return sInstance;
    }

    /**
     * Reads the text aloud in place of what plays now. The info holds the notification's title and
     * message and the extras that open the book again.
     */
    public synchronized void speak(Context context, Bundle info, final String text) {
        release();
        this.context = context.getApplicationContext();
        this.info = info;
        final File file = new File(PATH.getCacheDirInternal(), "voice.wav");
        tts = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) return;
                synthesize(text, file);
            }
        });
    }

    private synchronized void synthesize(String text, final File file) {
        if (tts == null) return;
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        play(file.getPath());
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
        tts.synthesizeToFile(text, null, file, "voice");
    }

    private synchronized void play(String path) {
        if (tts == null) return;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
        } catch (Exception e) {
            release();
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                IntentFilter filter = new IntentFilter(APP.getPackageName() + VoiceNotificationService.ACTION_PLAY_PAUSE);
                filter.addAction(APP.getPackageName() + VoiceNotificationService.ACTION_CLOSE);
                context.registerReceiver(buttons, filter);
                shown = true;
                context.startService(service(VoiceNotificationService.ACTION_SHOW, STATUS_PLAYING).putExtras(info));
                context.startService(service(VoiceNotificationService.ACTION_RESUME, STATUS_PLAYING));
                setPlaying(true);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
        player.prepareAsync();
    }

    private Intent service(String action, int status) {
        return new Intent(context, VoiceNotificationService.class).setAction(action).putExtra(AudioNotificationServiceBase.EXTRA_STATUS, status);
    }

    /**
     * Pauses or plays on. A pause lets the device sleep again (release) and shows the play
     * button; playing on takes the locks again (resume) and shows the pause button.
     */
    public synchronized void togglePause() {
        if (!shown) return;
        if (playing) {
            player.pause();
            context.startService(service(VoiceNotificationService.ACTION_RELEASE, STATUS_PAUSED));
            context.startService(service(VoiceNotificationService.ACTION_UPDATE, STATUS_PAUSED));
        } else {
            player.start();
            context.startService(service(VoiceNotificationService.ACTION_RESUME, STATUS_PLAYING));
            context.startService(service(VoiceNotificationService.ACTION_UPDATE, STATUS_PLAYING));
        }
        setPlaying(!playing);
    }

    private void setPlaying(boolean nowPlaying) {
        playing = nowPlaying;
        PlayTrendsHelper.onPlayStateChanged(nowPlaying);
    }

    /** Stops playback, takes the notification away and frees the player and the engine. */
    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        if (shown) {
            shown = false;
            context.unregisterReceiver(buttons);
            context.startService(service(VoiceNotificationService.ACTION_STOP, 0));
            setPlaying(false);
        }
        info = null;
    }
}
