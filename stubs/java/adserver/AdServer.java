/*
 * Stand-in for the ad services (they cannot be had here): the ad server that gives the app its ad
 * strategy and the splash network's ad, the mediation layer's strategy server, and the tracking,
 * event, agent and reward servers. It answers from stubs/data/ad-strategy.json (the
 * "ireader.adstrategy" setting names another file) and keeps what it is sent in memory.
 */
package adserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    private static JSONObject data;
    /** What the servers were sent, oldest first; "server" names the one. */
    public static final List<Map<String, String>> received = new ArrayList<>();

    /** The servers' data, read once. */
    public static synchronized JSONObject data() {
        if (data == null) {
            try {
                String file = System.getProperty("ireader.adstrategy", "stubs/data/ad-strategy.json");
                data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            } catch (Exception e) {
                data = new JSONObject();
            }
        }
        return data;
    }

    /** The app's ad strategy for the user. */
    public static JSONObject appStrategy(String userName) {
        return data().optJSONObject("app");
    }

    /** The splash network's ad. */
    public static JSONObject splashAd() {
        return data().optJSONObject("splash");
    }

    /** The mediation strategy of the placement, as the strategy server sends it, or null. */
    public static String placementStrategy(String placementId) {
        JSONObject placements = data().optJSONObject("placements");
        JSONObject strategy = placements == null ? null : placements.optJSONObject(placementId);
        return strategy == null ? null : strategy.toString();
    }

    public static synchronized void send(String server, Map<String, String> fields) {
        Map<String, String> record = new LinkedHashMap<>(fields);
        record.put("server", server);
        received.add(record);
    }
}
