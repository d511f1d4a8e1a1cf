package en;

import com.torbedor.iReader.core.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's task queue: runs its tasks one after the other, on the main thread, and keeps them
 * among the running downloads until they end. Listeners hear of every change.
 */
public class TaskRunner {
    public interface Listener {
        void onTaskChanged(BaseTask task);
    }

    private static final TaskRunner sInstance = new TaskRunner();
    private final List<BaseTask> tasks = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    public static TaskRunner getInstance() {
        return sInstance;
    }

    /** The tasks not ended yet: waiting, running or paused. */
    public List<BaseTask> getTasks() {
        return new ArrayList<>(tasks);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void add(BaseTask task) {
        task.mStatus = BaseTask.STATUS_WAIT;
        tasks.add(task);
        DownloadManager.getInstance().add(task);
        changed(task);
        next();
    }

    public void pause(BaseTask task) {
        if (!tasks.contains(task) || task.mStatus == BaseTask.STATUS_PAUSED) return;
        task.onPause();
        changed(task);
        next();
    }

    /** Goes on with a paused task. Its copy takes its place, so an answer the paused one still
     * gets is dropped. */
    public void resume(BaseTask task) {
        int index = tasks.indexOf(task);
        if (index < 0 || task.mStatus != BaseTask.STATUS_PAUSED) return;
        task.onResume();
        try {
            BaseTask copy = (BaseTask) task.clone();
            tasks.set(index, copy);
            DownloadManager.getInstance().remove(task);
            DownloadManager.getInstance().add(copy);
            changed(copy);
        } catch (CloneNotSupportedException e) {
            changed(task);
        }
        next();
    }

    public void cancel(BaseTask task) {
        if (!tasks.remove(task)) return;
        task.onCancel();
        DownloadManager.getInstance().remove(task);
        changed(task);
        next();
    }

    void finished(BaseTask task) {
        if (!tasks.remove(task)) return;
        DownloadManager.getInstance().remove(task);
        changed(task);
        next();
    }

    private void next() {
        for (BaseTask task : tasks) {
            if (task.mStatus == BaseTask.STATUS_RUNNING) return;
        }
        for (BaseTask task : tasks) {
            if (task.mStatus == BaseTask.STATUS_WAIT) {
                task.onExecute();
                return;
            }
        }
    }

    private void changed(BaseTask task) {
        for (Listener listener : new ArrayList<>(listeners)) listener.onTaskChanged(task);
    }
}
