/*
 * create fills one instance per request and unit group from the strategy's ids and the unit
 * group's fields. toMap turns the fields that are set into an ordered map, which report senders
 * can extend with their own keys. Setters change single ids afterwards. A few getters return the
 * same field under two names.
 */
package com.torvanix.core.entity;

import com.torvanix.strategy.PlaceStrategy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ids an ad's reports carry: its placement and request, the placement's ids on the strategy
 * server (both sets of names) and the unit group it came from.
 */
public class TrackingInfo {
    private String placementId;
    private String requestId;
    private String format;
    private String groupId;
    private String segmentId;
    private String settingId;
    private String strategyId;
    private String trafficGroupId;
    private String adSourceId;
    private String unitGroupId;
    private String networkName;
    private int networkFirmId;
    private int level;
    /** 1 when the ad came from a default (not server-given) strategy. */
    public int defaultFlag;
    /**
     * bidType, groupIndex and defaultFlag are public and are not written by toMap.
     */
    public int bidType;
    public int groupIndex;

    /** The tracking info of a request's unit group. */
    public static TrackingInfo create(PlaceStrategy strategy, PlaceStrategy.UnitGroupInfo unitGroup, String requestId) {
        TrackingInfo info = new TrackingInfo();
        info.placementId = strategy.getPlacementId();
        info.requestId = requestId;
        info.format = strategy.getFormat();
        info.groupId = strategy.getGroupId();
        info.segmentId = strategy.getSegmentId();
        info.settingId = strategy.getSettingId();
        info.strategyId = strategy.getStrategyId();
        info.trafficGroupId = strategy.getTrafficGroupId();
        info.adSourceId = unitGroup.adSourceId;
        info.unitGroupId = unitGroup.unitGroupId;
        info.networkName = unitGroup.networkName;
        info.networkFirmId = unitGroup.networkFirmId;
        info.level = unitGroup.level;
        // groupIndex takes level too, and PlaceStrategy.parse sets level to the group's index in
        // the list, so both hold that index.
        info.groupIndex = unitGroup.level;
        info.bidType = unitGroup.bidType;
        return info;
    }

    /** The fields that are set, by their report names. */
    public Map<String, String> toMap() {
        // LinkedHashMap keeps insertion order, so the keys go out in the order below, with
        // anything a caller adds later coming after them.
        Map<String, String> map = new LinkedHashMap<>();
        put(map, "placement_id", placementId);
        put(map, "request_id", requestId);
        put(map, "format", format);
        put(map, "group_id", groupId);
        put(map, "segment_id", segmentId);
        put(map, "setting_id", settingId);
        put(map, "strategy_id", strategyId);
        put(map, "traffic_group_id", trafficGroupId);
        put(map, "adsource_id", adSourceId);
        put(map, "unit_group_id", unitGroupId);
        put(map, "network_name", networkName);
        // These two are ints and have no null, so they are written only when a unit group id is
        // set. An instance built with new and the setters has no way to set unitGroupId, so it
        // never carries either key. After create with the first unit group, level is written as
        // "0".
        if (unitGroupId != null) {
            map.put("network_firm_id", String.valueOf(networkFirmId));
            map.put("level", String.valueOf(level));
        }
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        // Null values are left out, so a missing key means the field was never set; empty strings
        // are still written.
        if (value != null) map.put(key, value);
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Group, segment and setting ids have setters but no getters; they are read only through
     * toMap.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getTrafficGroupId() {
        return trafficGroupId;
    }

    public void setTrafficGroupId(String trafficGroupId) {
        this.trafficGroupId = trafficGroupId;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public String getUnitGroupId() {
        return unitGroupId;
    }

    public String getNetworkName() {
        return networkName;
    }

    /** The network's id; the interstitial files call it the network type. */
    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public int getNetworkType() {
        return networkFirmId;
    }

    /** The unit group's place in the waterfall; the reward-video files call it the priority. */
    public int getLevel() {
        return level;
    }

    public int getPriority() {
        return level;
    }
}
