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

    private static JSONObject lastParams(String key, String value) {
        JSONArray events = AppHost.backend().store.getJSONArray("events");
        for (int i = events.size() - 1; i >= 0; i--) {
            JSONObject params = events.getJSONObject(i).getJSONObject("params");
            if (params != null && value.equals(params.getString(key))) return params;
        }
        throw new AssertionError("no event with " + key + "=" + value);
    }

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
        new AppHost().run(500);

        assertEquals("42", lastParams("page_key", "k1").getString("cli_res_id"));
        JSONObject tts = lastParams("station_uid", BehaviorEventReporter.ttsStationUid);
        assertEquals("", tts.getString("block_pos"));
        assertEquals("vip0", JSONObject.parseObject(tts.getString("ext")).getString("user_type"));
        JSONObject slide = JSONObject.parseObject(lastParams("station_uid", BehaviorEventReporter.slidePageStationUid).getString("ext"));
        assertEquals("non_vip", slide.getString("user_type"));
        assertEquals("1", slide.getString("banner_status"));
        assertFalse(lastParams("station_uid", BehaviorEventReporter.shareStationUid).containsKey("cli_res_id"));
        JSONObject withExt = lastParams("cli_res_name", "rn");
        assertEquals("plain", withExt.getString("ext"));
        assertEquals("blk", JSONArray.parseArray(withExt.getString("blocks")).getJSONObject(0).getString("id"));
    }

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
