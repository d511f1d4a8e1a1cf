package epub;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.net.HttpClient;
import com.torbedor.net.HttpEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import en.BaseTask;
import en.TaskRunner;

/**
 * Downloads one chapter of a serialized book from the server into the book's chapter folder.
 */
public class ChapterDownloadTask extends SerializedEpubTask {
    public static final int TYPE_CHAPTER = 1;
    public final DownloadData chapter;

    public ChapterDownloadTask(DownloadData chapter) {
        this.chapter = chapter;
    }

    /** The chapter downloads of the book that the task runner holds. */
    public static List<ChapterDownloadTask> ofBook(String bookId) {
        List<ChapterDownloadTask> tasks = new ArrayList<>();
        for (BaseTask task : TaskRunner.getInstance().getTasks()) {
            if (task instanceof ChapterDownloadTask && ((ChapterDownloadTask) task).chapter.mBookId.equals(bookId)) {
                tasks.add((ChapterDownloadTask) task);
            }
        }
        return tasks;
    }

    @Override
    public String getTaskKey() {
        return chapter.mBookId + "/" + chapter.mChapterId;
    }

    @Override
    protected int getTaskType() {
        return TYPE_CHAPTER;
    }

    /** Fetches into a file of this run's own; it becomes the chapter only if the run still counts. */
    @Override
    public void onExecute() {
        super.onExecute();
        final File file = chapter.getFile();
        final File part = new File(file.getPath() + "." + hashCode() + ".part");
        HttpClient client = new HttpClient();
        client.setHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpClient c, int event, Object data) {
                if (getStatus() != STATUS_RUNNING) {
                    part.delete();
                } else if (event == HttpClient.EVENT_FILE && chapter.keep(part)) {
                    chapter.mDownloaded = true;
                    onFinish(true, file.getPath());
                } else {
                    fail(data);
                }
            }
        });
        client.downloadFile(URL.appendURLParam(URL.URL_BATCH_CHAPTER + "?bookId=" + chapter.mBookId
                + "&chapterId=" + chapter.mChapterId), part.getPath());
    }
}
