package cn;

/**
 * The topics of the real-time analytics channel.
 */
public class RealTimeTopics {
    /** Events whose first upload failed, sent again later. */
    public static final String REPAIR_TOPIC = "realtime_repair";
}
