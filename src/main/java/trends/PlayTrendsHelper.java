package trends;

import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every registered "now playing" mark in step with the audio playback.
 */
public class PlayTrendsHelper {
    private static final List<PlayTrendsView> views = new ArrayList<>();
    private static boolean playing;

    public static void register(PlayTrendsView view) {
        if (view == null || views.contains(view)) return;
        views.add(view);
        view.setPlaying(playing);
    }

    public static void unregister(PlayTrendsView view) {
        views.remove(view);
    }

    /** The audio playback started or stopped. */
    public static void onPlayStateChanged(boolean nowPlaying) {
        playing = nowPlaying;
        for (PlayTrendsView view : new ArrayList<>(views)) view.setPlaying(nowPlaying);
    }
}
