/*
 * Downloads a comic's episodes strictly one after another. start() takes the next episode, fetches
 * it into a ".part" file beside that episode's file, and the HTTP listener calls start() again, so
 * each answer triggers the next fetch. The shared state is the index next and the cancelled flag.
 * cancel() only sets the flag, so the chain stops at the following start() call, which then sends
 * message 202.
 */
package com.torbedor.iReader.cartoon;

import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.net.HttpClient;
import com.torbedor.net.HttpEventListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads a comic book's episodes one after the other. When it ends, done or cancelled, it
 * sends message 202 to the current screen.
 */
public class CartoonDownloadTask {
    private final String bookId;
    private final ArrayList<DownloadData> episodes;
    /**
     * Index of the next episode to fetch; it only grows, so each episode is tried once.
     */
    private int next;
    /**
     * Read only at the top of start(), so a fetch already under way still finishes.
     */
    private boolean cancelled;

    public CartoonDownloadTask(String bookId, ArrayList<DownloadData> episodes) {
        this.bookId = bookId;
        this.episodes = episodes;
    }

    public void start() {
        // An empty episode list ends at once: the first call already sends 202.
        if (cancelled || next >= episodes.size()) {
            Message msg = new Message();
            msg.what = 202;
            APP.sendMessage(msg);
            return;
        }
        // next is advanced before the fetch so that the start() call from the listener moves on to
        // the following episode.
        final DownloadData episode = episodes.get(next++);
        final File fetched = new File(episode.getFile().getPath() + ".part");
        HttpClient client = new HttpClient();
        client.setHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpClient c, int event, Object data) {
                // keep() runs only when the event is EVENT_FILE, because && short-circuits; any
                // other event marks the episode as not downloaded.
                episode.mDownloaded = event == HttpClient.EVENT_FILE && episode.keep(fetched);
                // The chain goes on whether or not this episode succeeded.
                start();
            }
        });
        client.downloadFile(URL.appendURLParam(URL.URL_BATCH_CHAPTER + "?bookId=" + bookId
                + "&chapterId=" + episode.mChapterId), fetched.getPath());
    }

    /** Stops after the episode being fetched. */
    public void cancel() {
        cancelled = true;
    }
}
