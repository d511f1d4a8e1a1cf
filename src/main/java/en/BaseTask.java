package en;

import com.torbedor.iReader.core.download.DownloadManager;

/**
 * A task the TaskRunner runs one at a time. The runner calls the hooks (onExecute, onPause,
 * onResume, onCancel); a task ends itself with onFinish. A paused task goes on as a copy.
 */
public abstract class BaseTask implements Cloneable, DownloadManager.Task {
    public static final int STATUS_WAIT = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_DONE = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_CANCELED = 5;

    int mStatus = STATUS_WAIT;

    public int getStatus() {
        return mStatus;
    }

    public void onExecute() {
        mStatus = STATUS_RUNNING;
    }

    public void onFinish(boolean success, Object obj) {
        mStatus = success ? STATUS_DONE : STATUS_FAILED;
        TaskRunner.getInstance().finished(this);
    }

    public void onCancel() {
        mStatus = STATUS_CANCELED;
    }

    public void onPause() {
        mStatus = STATUS_PAUSED;
    }

    public void onResume() {
        mStatus = STATUS_WAIT;
    }

    protected void markFailed() {
        mStatus = STATUS_FAILED;
    }

    /** Stopping all downloads pauses the task. */
    @Override
    public void pause() {
        TaskRunner.getInstance().pause(this);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
