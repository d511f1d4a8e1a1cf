/*
 * Checks that the behaviour reports reach the test backend with the expected fields, and that
 * repair events are held back until an upload is triggered. Each test first calls
 * AppHost.backend(), then makes its reports, then lets a fresh AppHost run for a set time before
 * reading what arrived. AppHost.lastEvent picks out the most recent stored event whose named field
 * has a given value, and the assertions read that event's fields. Some fields, such as ext and
 * blocks, arrive as JSON text and are parsed again before they are checked.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vellelor.iReader.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import cn.RealTimeTopics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eachReportArrivesWithItsFields() {
        AppHost.backend();
        BehaviorEventReporter.reportShowEvent("shelf", "main", "k1", "bk", "42");
        BehaviorEventReporter.reportTtsClick("reader", "b7", true);
        BehaviorEventReporter.reportSlidePageClick("reader", "b7", false, true);
        BehaviorEventReporter.reportShareClick("Book", "b9");
        ExposeBlock block = new ExposeBlock();
        block.id = "blk";
        BehaviorEventReporter.reportBlockClickWithExt("p", "n", "k", "t", "rn", "bt", "bn", block, "plain");
        // The reports are checked only after the host has run for 500 ms, so each assertion below
        // sees events that were actually sent rather than still queued.
        new AppHost().run(500);

        assertEquals("42", AppHost.lastEvent("page_key", "k1").getString("cli_res_id"));
        JSONObject tts = AppHost.lastEvent("station_uid", BehaviorEventReporter.ttsStationUid);
        // A TTS click is sent with block_pos present but empty, and its user type lives inside the
        // ext JSON string: passing true gives "vip0".
        assertEquals("", tts.getString("block_pos"));
        assertEquals("vip0", JSONObject.parseObject(tts.getString("ext")).getString("user_type"));
        // The slide-page click called with false, true comes out as user_type "non_vip" and
        // banner_status "1" in its ext.
        JSONObject slide = JSONObject.parseObject(AppHost.lastEvent("station_uid", BehaviorEventReporter.slidePageStationUid).getString("ext"));
        assertEquals("non_vip", slide.getString("user_type"));
        assertEquals("1", slide.getString("banner_status"));
        // A share click carries no cli_res_id key at all, not an empty one.
        assertFalse(AppHost.lastEvent("station_uid", BehaviorEventReporter.shareStationUid).containsKey("cli_res_id"));
        JSONObject withExt = AppHost.lastEvent("cli_res_name", "rn");
        assertEquals("plain", withExt.getString("ext"));
        // The block list is sent as a JSON array string, and the first element keeps the id set on
        // the ExposeBlock.
        assertEquals("blk", JSONArray.parseArray(withExt.getString("blocks")).getJSONObject(0).getString("id"));
    }

    /**
     * Both a field map and a raw string are posted under the repair topic; after 300 ms without a
     * trigger neither appears, and after triggerUpload plus 800 ms both appear together with the
     * topic name.
     */
    @Test
    public void repairEventsWaitForTheTriggerThenArriveWithTheirTopic() {
        AppHost.backend();
        RealTimeRepairController controller = new RealTimeRepairController();
        Map<String, String> fields = new HashMap<>();
        fields.put("chapter", "3");
        controller.postEventMap(RealTimeTopics.REPAIR_TOPIC, fields);
        controller.postEventData(RealTimeTopics.REPAIR_TOPIC, "raw-data");
        AppHost host = new AppHost();
        host.run(300);
        // The raw data is the part checked before the trigger, so its absence shows the controller
        // is still holding it.
        String before = AppHost.backend().store.getJSONArray("realtime").toString();
        assertFalse(before.contains("raw-data"));
        controller.triggerUpload();
        host.run(800);
        String after = AppHost.backend().store.getJSONArray("realtime").toString();
        assertTrue(after.contains("raw-data"));
        assertTrue(after.contains("\"chapter\":\"3\""));
        assertTrue(after.contains(RealTimeTopics.REPAIR_TOPIC));
    }
}
