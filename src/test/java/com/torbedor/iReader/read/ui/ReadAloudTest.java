/*
 * Exercises the reader's read-aloud from end to end under Robolectric. readAloud opens a written
 * book, starts speech and gives the synthesized file a chosen length, so that the voice service
 * posts its foreground notification. The tests then click the notification's own inflated views
 * and check the notification's icon, the shared "now playing" mark and the wake lock. Playback
 * state lives in the service, so every check reads the notification again after host.run lets the
 * state change settle.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.Entrance.BookBrowserNavigator;
import com.torbedor.iReader.service.AudioNotificationServiceBase;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.voice.media.VoiceMediaController;
import com.torbedor.iReader.voice.media.VoiceNotificationService;
import com.vellelor.iReader.AppHost;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import trends.PlayTrendsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader's read-aloud: its audio plays with a notification that pauses, plays and closes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadAloudTest {
    /**
     * The id the tests expect the voice service to post and foreground its notification under;
     * shown() looks the notification up by it.
     */
    private static final int NOTIFICATION_ID = 7001001;

    /** Opens a book, taps read-aloud and lets the speech engine render the page as audio of that length. */
    static AppHost readAloud(String name, int millis) throws Exception {
        // Reuses ReaderTest's launch with no shelf book, so the book is opened directly through
        // the navigator below.
        AppHost host = ReaderTest.launch(null);
        host.screenDir = new File("target/screens-ReadAloudTest/" + name);
        // The test expects this chapter argument of 1 to give the title "Chapter 2 The river" in
        // the notification.
        BookBrowserNavigator.openBookFromPathWithChapter(ReaderTest.writeBook("aloud.txt"), 1001, 1, true, false, false);
        host.run(400);
        ReaderTest.openMenu(host, host.top()).findViewById(R.id.ra).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Must be set before onInit, because the synthesis that init starts takes its result from
        // this setting.
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Registers the synthesized file with ShadowMediaPlayer so the player reports a duration
        // of millis for it, which lets a test let the page be read to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(shadowOf(tts).getLastSynthesizeToFile().getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        host.run(100);
        return host;
    }

    static Notification shown() {
        // Returns null when no notification with that id is posted, which is how the tests check
        // that it has gone.
        return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NOTIFICATION_ID);
    }

    /** The notification as the status bar draws it. */
    static View draw(Notification notification) {
        // apply inflates a fresh view tree on each call, so after every state change the test
        // redraws rather than reusing the earlier views.
        return notification.contentView.apply(AppHost.app(), new FrameLayout(AppHost.app()));
    }

    /** The play/pause button shows pause (two bars) while playing, play (a triangle) while paused. */
    static boolean showsPause(View views) {
        Bitmap icon = ((BitmapDrawable) ((ImageView) views.findViewById(R.id.eX)).getDrawable()).getBitmap();
        // ">>> 24" takes the alpha byte, so any drawn pixel at that point counts; the check relies
        // on that point being drawn only in the pause icon.
        return icon.getPixel(30, 12) >>> 24 > 0;
    }

    static boolean wakeLockHeld() {
        // Only the most recently created wake lock is checked, and an absent lock counts as not
        // held.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        return lock != null && lock.isHeld();
    }

    @Test
    public void notificationShowsWhilePlaying_pausesPlaysOnAndCloses() throws Exception {
        // A "now playing" mark that records what it is told (a real one animates for ever).
        final boolean[] marked = {false};
        PlayTrendsView mark = new PlayTrendsView(AppHost.app()) {
            @Override
            public void setPlaying(boolean playing) {
                marked[0] = playing;
            }
        };
        // Registered before playback starts, so the service's play and pause calls reach this
        // mark.
        PlayTrendsHelper.register(mark);
        AppHost host = readAloud("notification", 600000);
        assertTrue(marked[0]);
        VoiceNotificationService service = host.service(VoiceNotificationService.class);
        // Playing must promote the service to the foreground under the expected id.
        assertEquals(NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        View views = draw(shown());
        assertEquals("Chapter 2 The river", ((TextView) views.findViewById(R.id.yf)).getText().toString());
        assertTrue(showsPause(views));
        assertTrue(wakeLockHeld());
        assertEquals(Activity_BookBrowser_TXT.class.getName(), shadowOf(shown().contentIntent).getSavedIntent().getComponent().getClassName());

        // Pausing must clear the mark, switch the icon to play and release the wake lock.
        views.findViewById(R.id.eX).performClick();
        host.run(100);
        assertFalse(marked[0]);
        assertFalse(showsPause(draw(shown())));
        assertFalse(wakeLockHeld());

        // Redraws first because the earlier views show the paused state no longer current; playing
        // again takes the wake lock again.
        draw(shown()).findViewById(R.id.eX).performClick();
        host.run(100);
        assertTrue(showsPause(draw(shown())));
        assertTrue(wakeLockHeld());

        // The second button ends everything: the service, the notification and the wake lock.
        draw(shown()).findViewById(R.id.eW).performClick();
        host.run(100);
        assertNull(host.service(VoiceNotificationService.class));
        assertNull(shown());
        assertFalse(wakeLockHeld());
        PlayTrendsHelper.unregister(mark);
    }

    @Test
    public void aServiceEndedByTheSystemLetsTheLocksGo_andAShowWhilePausedStillShows() throws Exception {
        AppHost host = readAloud("ended", 600000);
        assertTrue(wakeLockHeld());
        // Stops the service from outside, as the system might, to check that its teardown still
        // releases the wake lock.
        AppHost.app().stopService(new Intent(AppHost.app(), VoiceNotificationService.class));
        host.run(100);
        assertNull(host.service(VoiceNotificationService.class));
        assertFalse(wakeLockHeld());

        // A show request carrying the paused status must bring the service back and post a
        // notification whose button shows play.
        AppHost.app().startService(new Intent(AppHost.app(), VoiceNotificationService.class).setAction(VoiceNotificationService.ACTION_SHOW)
                .putExtra(AudioNotificationServiceBase.EXTRA_STATUS, VoiceMediaController.STATUS_PAUSED));
        host.run(100);
        Notification paused = shadowOf(host.service(VoiceNotificationService.class)).getLastForegroundNotification();
        assertNotNull(paused);
        assertFalse(showsPause(draw(paused)));
    }

    @Test
    public void theNotificationGoesWhenThePageIsReadToItsEnd() throws Exception {
        AppHost host = readAloud("end", 2000);
        assertNotNull(shown());
        // 2100 ms is past the 2000 ms the audio lasts, so playback has ended and the notification
        // must be gone.
        host.run(2100);
        assertNull(shown());
    }
}
