package com.torbedor.iReader.task;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * The reward tasks of using a feature (3 cloud notes, 17 skins): each counts once and is reported.
 */
public class TaskMgr {
    private static final TaskMgr sInstance = new TaskMgr();

    public static TaskMgr getInstance() {
        return sInstance;
    }

    public void addFeatureTask(int feature) {
        String key = "feature_task_" + feature;
        if (SPHelper.getInstance().getBoolean(key, false)) return;
        SPHelper.getInstance().setBoolean(key, true);
        BEvent.event("feature_task", String.valueOf(feature));
    }
}
