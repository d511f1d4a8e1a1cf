/*
 * Holds only string constants, grouped in nested classes: event kinds with their outcomes, and the
 * field names of agent records.
 */
package com.torvanix.core.common;

/**
 * The layer's report names.
 */
public class Const {

    /** The kinds of ad events and their results. */
    public static class LogKey {
        public static final String SHOW = "show";
        public static final String CLICK = "click";
        public static final String CLOSE = "close";
        public static final String SUCCESS = "success";
        public static final String FAIL = "fail";
    }

    /** The keys of the agent events. */
    public static class AgentKey {
        /**
         * The first six names match keys written by TrackingInfo.toMap, so records built from
         * either share them; result and message are not among those keys.
         */
        public static final String REQUEST_ID = "request_id";
        public static final String STRATEGY_ID = "strategy_id";
        public static final String TRAFFIC_GROUP_ID = "traffic_group_id";
        public static final String GROUP_ID = "group_id";
        public static final String PLACEMENT_ID = "placement_id";
        public static final String NETWORK_FIRM_ID = "network_firm_id";
        public static final String RESULT = "result";
        public static final String MESSAGE = "message";
    }
}
