package com.torbedor.iReader.Platform.Collection.behavior.repair;

/**
 * How one event queue is kept and sent: its folder, topic and scene, how many events it holds
 * before it sends them itself (0: only when asked) and after what delay, and who hears the result.
 */
public class EventConfig {
    public final String logPath;
    public final int cacheSize;
    public final long delayTime;
    public final String topic;
    public final int scene;
    public final UploadListener uploadListener;

    private EventConfig(Builder b) {
        logPath = b.logPath;
        cacheSize = b.cacheSize;
        delayTime = b.delayTime;
        topic = b.topic;
        scene = b.scene;
        uploadListener = b.uploadListener;
    }

    public static class Builder {
        private String logPath;
        private int cacheSize;
        private long delayTime;
        private String topic;
        private int scene;
        private UploadListener uploadListener;

        public Builder setLogPath(String logPath) {
            this.logPath = logPath;
            return this;
        }

        public Builder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setDelayTime(long delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        public Builder setTopic(String topic) {
            this.topic = topic;
            return this;
        }

        public Builder setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public Builder setUploadListener(UploadListener uploadListener) {
            this.uploadListener = uploadListener;
            return this;
        }

        public EventConfig build() {
            return new EventConfig(this);
        }
    }
}
