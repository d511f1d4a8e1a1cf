/*
 * Adds lifecycle logging and a failure-reporting helper to BaseTask for epub tasks that each
 * subclass identifies with its own key and type. Each lifecycle callback runs the superclass
 * version first, then logs the task's identity and key. The fail method builds a JSON report and
 * sends it through onFinish with success set to false.
 */
package epub;

import com.torbedor.iReader.tools.LOG;

import en.BaseTask;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SerializedEpubTask extends BaseTask {

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Cloning is routed through cloneTask, so an override of cloneTask also changes what clone
        // returns.
        return cloneTask();
    }

    protected abstract String getTaskKey();

    protected abstract int getTaskType();

    /**
     * Finishes this task as failed, reporting the task, its key and the given reason.
     */
    protected void fail(Object obj) {
        // The task is marked failed before onFinish runs, so the finish callback and its error log
        // come after that state change.
        markFailed();
        JSONObject result = new JSONObject();
        try {
            result.put("task", toString());
            result.put("taskKey", getTaskKey());
            result.put("reason", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onFinish(false, result);
    }

    @Override
    public void onFinish(boolean success, Object obj) {
        super.onFinish(success, obj);
        if (success) {
            LOG.D(TAG, "finish task " + toString() + " success ,taskKey=" + getTaskKey());
        } else {
            LOG.E(TAG, "finish task " + toString() + " fail ,taskKey=" + getTaskKey());
        }
    }

    @Override
    public void onExecute() {
        super.onExecute();
        LOG.D(TAG, "execute task " + toString() + ", taskKey=" + getTaskKey());
    }

    @Override
    public void onCancel() {
        super.onCancel();
        LOG.E(TAG, "cancel task " + toString() + ", taskKey=" + getTaskKey());
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.E(TAG, "pause task " + toString() + " ,taskKey=" + getTaskKey());
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.D(TAG, "resume task " + toString() + " ,taskKey=" + getTaskKey());
    }

    @Override
    public String toString() {
        // Gives the simple class name plus the hash code in hex; a hash of 255 gives "Name@ff".
        return this.getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

    public SerializedEpubTask cloneTask() throws CloneNotSupportedException {
        return (SerializedEpubTask) super.clone();
    }

    private static final String TAG = "SERIALIZEDEPUB";
}
