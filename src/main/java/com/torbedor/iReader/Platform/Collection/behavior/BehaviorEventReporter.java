/*
 * Builds analytics payloads for reading-app UI events and sends them by two routes. The generic
 * show and click reporters fill a string map and pass it to BEvent.showEvent or BEvent.clickEvent,
 * always with the literals true and null. Every other method fills a fresh EventMapData and hands
 * it to Util.showEvent or Util.clickEvent. The reading-page feature clicks (TTS, orientation, auto
 * page, slide page, share) follow one pattern: page_type "reading", a clearBlockFields call, a
 * class-level station uid and, except for share, an ext map with user_type. All methods are static
 * and keep no state between calls.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BehaviorEventReporter {
    /**
     * Fixed identifiers sent as station_uid. Within this class, each constant is read by exactly
     * one report method.
     */
    public static final String ttsStationUid = "S155348906836924";
    public static final String horizontalScreenStationUid = "S15534888251498";
    public static final String autoPageStationUid = "S155348860747293";
    public static final String slidePageStationUid = "S155348890872545";
    public static final String shareStationUid = "S15537776454821";
    public static final String bookshelfStationUid = "S155349327904153";//书架推荐

    /**
     * 事件埋点 曝光事件
     *
     * @param pageType   页面类型
     * @param pageName   页面名称
     * @param cliResType 资源类型
     * @param cliResId   唯一标识
     */
    public static void reportShowEvent(String pageType, String pageName, String pageKey, String cliResType, String cliResId) {
        // ArrayMap keeps the five keys in a compact array-backed map. A null argument is stored as
        // a null value, not skipped.
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("page_key", pageKey);
        map.put("cli_res_type", cliResType);
        map.put("cli_res_id", cliResId);
        // The trailing true and null are fixed here, and reportClickEvent passes the same pair.
        BEvent.showEvent(map, true, null);
    }

    /**
     * 事件埋点 点击事件
     *
     * @param pageType   页面类型
     * @param pageName   页面名称
     * @param cliResType 资源类型
     * @param cliResId   唯一标识
     */
    public static void reportClickEvent(String pageType, String pageName, String pageKey, String cliResType, String cliResId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("page_key", pageKey);
        map.put("cli_res_type", cliResType);
        map.put("cli_res_id", cliResId);
        // The key set matches reportShowEvent exactly, so the only difference between the two
        // reporters is which BEvent method receives the map.
        BEvent.clickEvent(map, true, null);
    }

    /**
     * Reports the settings popup being shown as one ExposeBlock of type "window" with empty id and
     * pos. The caller's page value travels only in ext, under the key "page".
     */
    public static void reportSettingWindowExpose(String pageName, String pageKey, String page) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "reading";
        mapData.page_name = pageName;
        mapData.page_key = pageKey;
        mapData.cli_res_type = "expose";
        ExposeBlock block = new ExposeBlock();
        block.id = "";
        block.name = "设置弹窗";
        block.type = "window";
        block.pos = "";
        mapData.blocks = new ArrayList<>();
        mapData.blocks.add(block);
        ArrayMap<String, String> extMap = new ArrayMap<>();
        extMap.put("page", page);
        mapData.ext = extMap;
        // Goes through Util.showEvent, unlike the click reporters below, which all use
        // Util.clickEvent.
        Util.showEvent(mapData);
    }

    /**
     * Sets block_type and block_name directly. The blocks list gets one element only when
     * exposeBlock is non-null; otherwise blocks keeps whatever default EventMapData gives it.
     */
    public static void reportBlockClick(String pageType, String pageName, String pageKey, String cliResType, String cliResName, String blockType, String blockName, ExposeBlock exposeBlock) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = pageType;
        mapData.page_name = pageName;
        mapData.page_key = pageKey;
        mapData.cli_res_type = cliResType;
        mapData.cli_res_name = cliResName;
        mapData.block_type = blockType;
        mapData.block_name = blockName;
        if (exposeBlock != null) {
            mapData.blocks = new ArrayList<>();
            mapData.blocks.add(exposeBlock);
        }
        Util.clickEvent(mapData);
    }

    /**
     * 带扩展数据的点击上报
     *
     * @param cliResType  资源类型
     * @param cliResName  资源名称
     * @param blockType   标签类型
     * @param blockName   标签名称
     * @param exposeBlock 不是必传
     * @param ext         不是必传
     */
    public static void reportBlockClickWithExt(String pageType, String pageName, String pageKey, String cliResType, String cliResName, String blockType, String blockName, ExposeBlock exposeBlock, Object ext) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = pageType;
        mapData.page_name = pageName;
        mapData.page_key = pageKey;
        mapData.cli_res_type = cliResType;
        mapData.cli_res_name = cliResName;
        mapData.block_type = blockType;
        mapData.block_name = blockName;
        if (exposeBlock != null) {
            mapData.blocks = new ArrayList<>();
            mapData.blocks.add(exposeBlock);
        }
        // ext is typed Object, so any payload type is accepted. A null ext leaves the field at its
        // default rather than overwriting it with null.
        if (ext != null) {
            mapData.ext = ext;
        }
        Util.clickEvent(mapData);
    }

    /**
     * TTS点击上报
     *
     * @param hasPrivilege 为true时user_type上报"vip0"，否则上报"non_vip"
     */
    public static void reportTtsClick(String pageName, String pageKey, boolean hasPrivilege) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "reading";
        mapData.page_name = pageName;
        mapData.page_key = pageKey;
        mapData.cli_res_type = "tts";
        mapData.cli_res_name = "语音助手";
        // clearBlockFields touches only the resource id and position and the four block fields.
        // Calling it before station_uid and ext are set therefore does not affect them.
        clearBlockFields(mapData);
        mapData.station_uid = ttsStationUid;
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("user_type", hasPrivilege ? "vip0" : "non_vip");
        mapData.ext = extMap;
        Util.clickEvent(mapData);
    }

    /**
     * Same shape as reportTtsClick, including how hasPrivilege maps to user_type. Only
     * cli_res_type, cli_res_name and the station uid differ.
     */
    public static void reportHorizontalScreenClick(String pageName, String pageKey, boolean hasPrivilege) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "reading";
        mapData.page_name = pageName;
        mapData.page_key = pageKey;
        mapData.cli_res_type = "Horizontal_screen";
        mapData.cli_res_name = "横竖屏切换";
        clearBlockFields(mapData);
        mapData.station_uid = horizontalScreenStationUid;
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("user_type", hasPrivilege ? "vip0" : "non_vip");
        mapData.ext = extMap;
        Util.clickEvent(mapData);
    }

    /**
     * Same shape again, differing only in the auto-page type, name and station uid.
     */
    public static void reportAutoPageClick(String pageName, String pageKey, boolean hasPrivilege) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "reading";
        mapData.page_name = pageName;
        mapData.page_key = pageKey;
        mapData.cli_res_type = "auto_page";
        mapData.cli_res_name = "自动翻页";
        clearBlockFields(mapData);
        mapData.station_uid = autoPageStationUid;
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("user_type", hasPrivilege ? "vip0" : "non_vip");
        mapData.ext = extMap;
        Util.clickEvent(mapData);
    }

    /**
     * Sets cli_res_id, cli_res_pos, block_type, block_name, block_id and block_pos to empty
     * strings, so they are sent as "" and not left unset. Callers may override a field afterwards,
     * as reportShareClick does with cli_res_id.
     */
    private static void clearBlockFields(EventMapData mapData) {
        mapData.cli_res_id = "";
        mapData.cli_res_pos = "";
        mapData.block_type = "";
        mapData.block_name = "";
        mapData.block_id = "";
        mapData.block_pos = "";
    }

    public static void reportSlidePageClick(String pageName, String pageKey, boolean hasPrivilege, boolean isSlide) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "reading";
        mapData.page_name = pageName;
        mapData.page_key = pageKey;
        mapData.cli_res_type = "slide_page";
        mapData.cli_res_name = "滑动翻页";
        clearBlockFields(mapData);
        mapData.station_uid = slidePageStationUid;
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("user_type", hasPrivilege ? "vip0" : "non_vip");
        // isSlide is sent as a string flag. For example, a privileged user with isSlide true
        // produces user_type "vip0" and banner_status "1", while isSlide false produces "0".
        extMap.put("banner_status", isSlide ? "1" : "0");
        mapData.ext = extMap;
        Util.clickEvent(mapData);
    }

    /**
     * bookId becomes cli_res_id through String.valueOf, so 1024 is sent as "1024". No page_key or
     * ext is set. The empty position and id fields are assigned inline rather than through
     * clearBlockFields because block_type and block_name carry real values here.
     */
    public static void reportBookshelfRecommendClick(String bookName, int bookId) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "bookshelf";
        mapData.page_name = "书架";
        mapData.cli_res_type = "bk";
        mapData.cli_res_name = bookName;
        mapData.cli_res_id = String.valueOf(bookId);
        mapData.block_type = "sec";
        mapData.block_name = "推荐书籍";
        mapData.cli_res_pos = "";
        mapData.block_pos = "";
        mapData.block_id = "";
        mapData.station_uid = bookshelfStationUid;
        Util.clickEvent(mapData);
    }

    public static void reportShareClick(String bookName, String bookId) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "reading";
        // The book id goes into page_key, not cli_res_id.
        mapData.page_key = bookId;
        mapData.page_name = bookName;
        mapData.cli_res_type = "share";
        mapData.cli_res_name = "分享";
        clearBlockFields(mapData);
        // Overrides the empty string that clearBlockFields just set, so share clicks send a null
        // cli_res_id. Swapping these two lines would send "" instead.
        mapData.cli_res_id = null;
        mapData.station_uid = shareStationUid;
        Util.clickEvent(mapData);
    }

}
