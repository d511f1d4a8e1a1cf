/*
 * Sets up a file-backed queue for re-uploading real-time analytics events, and lets callers
 * enqueue events and request an upload. The constructor picks a directory under the external
 * cache, falling back to the internal cache. It then builds one EventConfig and one
 * RepairEventQueue and registers both with BEvent. postEventMap and postEventData wrap the enqueue
 * in a Runnable passed to BEvent.post. triggerUpload starts BEvent's upload timer for the same
 * config. All three public methods rely on the constructor having reached initRepairQueue.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.Platform.Collection.behavior.repair.RepairEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.RepairEventQueue;
import com.torbedor.iReader.Platform.Collection.behavior.repair.UploadListener;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.Map;

import cn.RealTimeTopics;

public class RealTimeRepairController {

    private static final String REPAIR_DIR_NAME = ".mob_analysis_rtime_repair";

    private RepairEventQueue repairEventQueue;
    private EventConfig eventConfig;
    private String logPath;

    public RealTimeRepairController() {
        try {
            // getExternalCacheDir() returns null when external storage is unavailable. The
            // resulting NullPointerException is caught by the Throwable handler, which falls back
            // to the internal cache directory.
            logPath = BEvent.getAppContext().getExternalCacheDir().getPath() + File.separator + REPAIR_DIR_NAME;
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                logPath = BEvent.getAppContext().getCacheDir() + File.separator + REPAIR_DIR_NAME;
            } catch (Exception e1) {
                e1.printStackTrace();
                // If both lookups fail, the constructor returns before creating the directory or
                // calling initRepairQueue, so eventConfig and repairEventQueue remain null.
                return;
            }
        }
        // The directory must exist before the queue is built, because EventConfig receives this
        // path as its log path.
        FILE.createDir(logPath);
        initRepairQueue();
    }

    private void initRepairQueue() {
        //初始化库参数，文件目录、topic、scene等
        eventConfig = new EventConfig.Builder()
                .setLogPath(logPath)
                .setCacheSize(0)
                .setDelayTime(0L)
                .setTopic(RealTimeTopics.REPAIR_TOPIC)
                .setScene(5)
                .setUploadListener(new UploadListener() {
                    @Override
                    public boolean onFail() {
                        LOG.d("realtime2 initParams UploadListener onFail");
                        return false;
                    }

                    @Override
                    public boolean onSuccess() {
                        LOG.d("realtime2 initParams UploadListener onSuccess");
                        return true;
                    }
                })
                .build();
        repairEventQueue = new RepairEventQueue(eventConfig);
        LOG.d("realtime2 RealTimeRepairManager mEventQueue: " + repairEventQueue + " mConfig: " + eventConfig + " mLogPath: " + logPath);
        // Registered under the same eventConfig instance that triggerUpload later passes to
        // trigUploadTimer.
        BEvent.addEventQueue(eventConfig, repairEventQueue);
        BEvent.addConfigs(eventConfig);
    }

    public void triggerUpload() {
        BEvent.trigUploadTimer(0L, 1, eventConfig);
    }

    /**
     * 上报实时打点补录数据
     */
    public void postEventMap(final String topic, final Map<String, String> segmentation) {
        BEvent.post(new Runnable() {
            @Override
            public void run() {
                // The event is built inside the Runnable from the captured final topic and
                // segmentation. The literal 5 is the same value given to setScene in
                // initRepairQueue.
                RepairEvent repairEvent = new RepairEvent("", 5, topic, segmentation);
                repairEventQueue.addEvent(repairEvent);
            }
        });
    }

    public void postEventData(final String topic, final String data) {
        BEvent.post(new Runnable() {
            @Override
            public void run() {
                // Identical to postEventMap except that the payload is a raw string rather than a
                // map.
                RepairEvent repairEvent = new RepairEvent("", 5, topic, data);
                repairEventQueue.addEvent(repairEvent);
            }
        });
    }

}
