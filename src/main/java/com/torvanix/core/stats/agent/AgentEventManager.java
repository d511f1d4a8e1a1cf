package com.torvanix.core.stats.agent;

import java.util.LinkedHashMap;
import java.util.Map;

import adserver.AdServer;

/**
 * Sends the agent events (1004701 show start or failure, 1004702 close) to the agent server.
 */
public class AgentEventManager {

    public static void sendEvent(int eventId, Map<String, String> fields) {
        Map<String, String> record = new LinkedHashMap<>(fields);
        record.put("event_id", String.valueOf(eventId));
        AdServer.send("agent", record);
    }
}
