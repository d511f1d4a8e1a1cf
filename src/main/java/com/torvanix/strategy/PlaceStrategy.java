/*
 * parse builds a strategy from the server's JSON: the top-level ids and one UnitGroupInfo for each
 * entry of unit_groups. Missing fields become empty strings or zero rather than failing. Only
 * malformed JSON, or an entry that is not an object, makes parse return null. The getters hand out
 * the fields directly, including the strategy's own unit group list.
 */
package com.torvanix.strategy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * What the strategy server says about one placement: its ids on the server's side and its unit
 * groups, in the order the waterfall tries them.
 */
public class PlaceStrategy {
    private String placementId;
    private String format;
    private String groupId;
    private String segmentId;
    private String settingId;
    private String strategyId;
    private String trafficGroupId;
    private List<UnitGroupInfo> unitGroups = new ArrayList<>();

    /** One network's ad unit in the waterfall, with the adapter that loads it. */
    public static class UnitGroupInfo {
        public String unitGroupId;
        public String adSourceId;
        public int networkFirmId;
        public String networkName;
        public String adapterClassName;
        /** The place in the waterfall, 0 first. */
        public int level;
        public int bidType;
        /**
         * Read from the entry's timeout field, and 0 when that field is absent; getTimeout and
         * getRequestTimeout both return it.
         */
        private long timeout;
        private Map<String, Object> serverExtras;

        public long getTimeout() {
            return timeout;
        }

        public long getRequestTimeout() {
            return timeout;
        }

        /** The network's own parameters for this unit, handed to the adapter. */
        public Map<String, Object> getServerExtras() {
            return serverExtras;
        }
    }

    /** Reads the server's answer; null when it is not a strategy. */
    public static PlaceStrategy parse(String placementId, String json) {
        try {
            JSONObject o = new JSONObject(json);
            PlaceStrategy s = new PlaceStrategy();
            s.placementId = placementId;
            // optString gives "" for a missing key, so these ids are empty strings rather than
            // null when the server leaves them out.
            s.format = o.optString("format");
            s.groupId = o.optString("group_id");
            s.segmentId = o.optString("segment_id");
            s.settingId = o.optString("setting_id");
            s.strategyId = o.optString("strategy_id");
            s.trafficGroupId = o.optString("traffic_group_id");
            JSONArray groups = o.optJSONArray("unit_groups");
            // A missing or non-array unit_groups gives a strategy with no unit groups, which
            // BaseAdManager.requestAd treats as a failed load.
            for (int i = 0; groups != null && i < groups.length(); i++) {
                // getJSONObject throws when an entry is not an object, and the whole parse then
                // returns null instead of skipping that entry.
                JSONObject g = groups.getJSONObject(i);
                UnitGroupInfo u = new UnitGroupInfo();
                u.unitGroupId = g.optString("unit_group_id");
                u.adSourceId = g.optString("adsource_id");
                u.networkFirmId = g.optInt("network_firm_id");
                u.networkName = g.optString("network_name");
                u.adapterClassName = g.optString("adapter");
                // level is the entry's index, not a server field: the first listed group is 0 and
                // the third is 2.
                u.level = i;
                u.bidType = g.optInt("bid_type");
                u.timeout = g.optLong("timeout");
                // serverExtras is never null, and it stays empty when content is missing.
                u.serverExtras = new HashMap<>();
                JSONObject content = g.optJSONObject("content");
                // A missing or non-object content gives an empty iterator, so the copy loop does
                // not run.
                for (Iterator<String> keys = content == null ? Collections.<String>emptyIterator() : content.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Values are kept as org.json returns them (String, Integer, Boolean,
                    // JSONObject, JSONArray and so on) and are not converted.
                    u.serverExtras.put(key, content.get(key));
                }
                s.unitGroups.add(u);
            }
            return s;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getFormat() {
        return format;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public String getSettingId() {
        return settingId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public String getTrafficGroupId() {
        return trafficGroupId;
    }

    public List<UnitGroupInfo> getUnitGroups() {
        // Returns the strategy's own list, so a caller that changes it changes this strategy's
        // waterfall.
        return unitGroups;
    }
}
