package com.torbedor.iReader.bookLibrary.model;

/**
 * The channel lists as saved and posted: each list is JSON, the time in seconds.
 */
public class ChannelListJsonBean {
    public String userChannels;
    public String channelIds;
    public String activityChannels;
    public String activityGarbage;
    public String moreChannels;
    public long timestamp;
}
