package com.vellelor.iReader.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.AppFlags;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.bookLibrary.model.ChannelDataManager;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.NetworkDiagnoseActivity;
import com.torbedor.iReader.ui.fragment.ChannelManagerFragment;
import com.torbedor.iReader.ui.fragment.DgConfigFragment;
import com.torbedor.iReader.ui.fragment.DgViewFragment;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.ThemeDetailFragment;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.WifiSendPresenter;
import com.torbedor.iReader.ui.view.booklibrary.DraggableGridView;
import com.torbedor.iReader.ui.view.widget.ItemLineView;
import com.vellelor.iReader.AppHost;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab screens and the pages around them, run from the started app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabScreensTest {

    /** The app started past its first-run guide, with "reader1" signed in when asked. */
    static AppHost launch(String name, boolean signedIn) throws Exception {
        AppHost.pastGuide();
        if (signedIn) {
            AppHost.app().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                    .putString("user_name", "reader1").putString("p1", "token1").commit();
        }
        AppHost host = new AppHost();
        host.screenDir = new File("target/screens-issue4/" + name);
        host.launch();
        return host;
    }

    /** The shown text view with the given text. */
    static View text(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text as a finger would: on the first clickable view around it, or its list cell. */
    static void tap(AppHost host, Activity activity, String label) {
        View view = text(activity.getWindow().getDecorView(), label);
        assertNotNull(label, view);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, position);
        } else {
            view.performClick();
        }
        host.run(600);
    }

    static BaseFragment open(AppHost host, BaseFragment page) {
        ((ActivityBase) host.top()).getCoverFragmentManager().startFragment(page);
        host.run(800);
        return page;
    }

    static void confirm(AppHost host) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(800);
    }

    static List<String> ids(List<Channel> channels) {
        List<String> ids = new ArrayList<>();
        for (Channel c : channels) ids.add(c.id);
        return ids;
    }

    @Test
    public void mineTabShowsTheUserOpensItsRowsAndKeepsTheSwitch() throws Exception {
        AppHost host = launch("mine", true);
        Activity shelf = host.top();
        tap(host, shelf, "Me");
        host.shot(shelf);
        assertTrue(SPHelperTemp.getInstance().getBoolean("guide11", false));
        assertNotNull(text(shelf.getWindow().getDecorView(), "Reader One"));
        assertNotNull(text(shelf.getWindow().getDecorView(), "120阅饼/3代金券"));
        assertNotNull(text(shelf.getWindow().getDecorView(), "120 coins"));

        tap(host, shelf, "Auto sync");
        assertFalse(ConfigMgr.getInstance().getGeneralConfig().mEnableAutoSync);
        tap(host, shelf, "充值");
        assertEquals(AppHost.app().getString(R.string.mine_recharge_unpaid), ShadowToast.getTextOfLatestToast());
        tap(host, shelf, "Help");
        assertTrue(host.top() instanceof ActivityWeb);
        String help = host.top().getIntent().getStringExtra("url");
        assertTrue(help.contains("/mine/help?"));
        try (java.io.InputStream in = new java.net.URL(help).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("How do I recharge coins?"));
        }
        host.top().finish();
        host.run(300);
        tap(host, shelf, "Orders");
        assertTrue(host.top().getIntent().getStringExtra("url").contains("/mine/order?"));
        host.top().finish();
        host.run(300);
        tap(host, shelf, "VIP");
        assertTrue(host.top().getIntent().getStringExtra("url").contains("/mine/vip?"));
    }

    @Test
    public void discoverTabListsTheServersRowsAndClearsABadgeOnceOpened() throws Exception {
        AppHost host = launch("discover", false);
        Activity shelf = host.top();
        tap(host, shelf, "Discover");
        host.shot(shelf);
        ItemLineView rankings = (ItemLineView) text(shelf.getWindow().getDecorView(), "Rankings").getParent();
        assertNotNull(text(rankings, "Rankings"));
        assertNotNull(text(shelf.getWindow().getDecorView(), "New"));
        tap(host, shelf, "Rankings");
        assertTrue(host.top().getIntent().getStringExtra("url").endsWith("/discover/page?id=rank"));
        assertTrue(SPHelper.getInstance().getBoolean("discover_focus_rank-1", false));
        host.top().finish();
        host.run(300);
        tap(host, shelf, "Book lists");
        assertTrue(host.top().getIntent().getStringExtra("url").endsWith("/discover/page?id=lists"));
    }

    @Test
    public void channelManagerSavesMovedChannelsAndNothingWhenUnchanged() throws Exception {
        AppHost host = launch("channels", false);
        JSONObject saves = AppHost.backend().store.getJSONObject("channel_saves");
        saves.clear();
        Activity shelf = host.top();
        open(host, ChannelManagerFragment.newInstance(new Bundle()));
        shelf.onBackPressed();
        host.run(500);
        assertTrue(saves.isEmpty());

        open(host, ChannelManagerFragment.newInstance(new Bundle()));
        tap(host, shelf, "History");
        tap(host, shelf, "ih");
        assertNotNull(text(shelf.getWindow().getDecorView(), "ii"));
        tap(host, shelf, "Romance");
        DraggableGridView mine = shelf.findViewById(R.id.kI);
        mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(1), 1, 1);
        View first = mine.getChildAt(0);
        mine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, first.getLeft() + 5, first.getTop() + 5, 0));
        mine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, first.getLeft() + 5, first.getTop() + 5, 0));
        host.run(300);
        host.shot(shelf);
        shelf.onBackPressed();
        host.run(300);
        assertNotNull(text(shelf.getWindow().getDecorView(), "ih"));
        shelf.onBackPressed();
        host.run(800);
        JSONObject saved = saves.getJSONObject(Device.getDeviceId());
        assertEquals("3", saved.getJSONArray("channel_my").getJSONObject(0).getString("id"));
        assertEquals(Arrays.asList("3", "1", "4"), ids(ChannelDataManager.getInstance().getChannelMap().get("channel_my")));
        assertEquals(Arrays.asList("5", "2"), ids(ChannelDataManager.getInstance().getChannelMap().get("channel_more")));
    }

    @Test
    public void skinPageDownloadsAppliesAndSwitchesBackToTheBuiltInSkin() throws Exception {
        AppHost host = launch("skin", false);
        Activity shelf = host.top();
        String base = AppHost.backend().baseUrl();
        String path = FileDownloadConfig.getDownloadFullPath("Ocean.skin.zip");
        SPHelper.getInstance().setString("file_download_records", new org.json.JSONObject().put(path, new org.json.JSONObject()
                .put("type", 2).put("name", "Ocean").put("url", base + "/skin/file?name=Ocean")).toString());
        Bundle args = new Bundle();
        args.putString(ThemeDetailFragment.TITLE_KEY, "Ocean");
        args.putStringArrayList(ThemeDetailFragment.URL_KEY, new ArrayList<>(Arrays.asList(base + "/skin/preview?name=Ocean", base + "/skin/preview?name=Ocean&i=1")));
        args.putString(ThemeDetailFragment.FILE_PATH_KEY, path);
        open(host, ThemeDetailFragment.newInstance(args));
        tap(host, shelf, "Download");
        host.run(1000);
        host.shot(shelf);
        assertEquals("Ocean", ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
        assertEquals(0xFF1E88E5, ThemeManager.getInstance().getColor(R.color.toolbar_bg));
        tap(host, shelf, "In use");
        assertEquals("Ocean", ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);

        args = new Bundle();
        args.putString(ThemeDetailFragment.TITLE_KEY, "Built-in");
        open(host, ThemeDetailFragment.newInstance(args));
        tap(host, shelf, "Apply");
        assertEquals(AppHost.app().getString(R.string.Cn), ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
        assertEquals(AppHost.app().getColor(R.color.toolbar_bg), ThemeManager.getInstance().getColor(R.color.toolbar_bg));
    }

    @Test
    public void networkDiagnosisChecksThisMachineRestartsAndSendsToSettingsWithoutANetwork() throws Exception {
        AppHost host = launch("network", false);
        host.top().startActivity(new Intent(host.top(), NetworkDiagnoseActivity.class));
        host.run(3000);
        Activity screen = host.top();
        host.shot(screen);
        assertEquals("kB", ((TextView) screen.findViewById(R.id.ir)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.im)).getText().toString().endsWith("/ms kx"));
        ((TextView) screen.findViewById(R.id.im)).setText("");
        screen.findViewById(R.id.is).performClick();
        host.run(3000);
        assertTrue(((TextView) screen.findViewById(R.id.im)).getText().toString().endsWith("/ms kx"));

        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.startActivity(new Intent(screen, NetworkDiagnoseActivity.class));
        host.run(500);
        host.shot(host.top());
        host.top().findViewById(R.id.eQ).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(host.top()).getNextStartedActivity().getAction());
    }

    @Test
    public void debugConfigKeepsItsChoiceAndPluginInfoListsALoadedPlugin() throws Exception {
        AppHost host = launch("debug", false);
        Activity shelf = host.top();
        open(host, new DgConfigFragment());
        tap(host, shelf, "Type 2");
        tap(host, shelf, "More…");
        tap(host, shelf, "Topic 3");
        ((TextView) shelf.findViewById(R.id.wY)).setText("8081");
        tap(host, shelf, "Submit");
        assertEquals(3, AppFlags.topicType);
        open(host, new DgConfigFragment());
        host.shot(shelf);
        assertTrue(((RadioButton) shelf.findViewById(R.id.xU)).isChecked());
        assertTrue(((RadioButton) shelf.findViewById(R.id.fW)).isChecked());
        assertTrue(((TextView) shelf.findViewById(R.id.hx)).getText().toString().endsWith("通道号：8081"));
        tap(host, shelf, "Cancel");

        LoadPluginFragment loading = (LoadPluginFragment) open(host, LoadPluginFragment.newInstance("plugin://plugin_tts/Main"));
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.jm).getVisibility());
        AppHost.backend().store.getJSONObject("plugins").put("plugin_tts", new JSONObject().fluentPut("name", "Read aloud").fluentPut("version", "2.0"));
        tap(host, shelf, "Retry");
        assertFalse(loading.isAdded());
        open(host, new DgViewFragment());
        host.shot(shelf);
        assertNotNull(text(shelf.getWindow().getDecorView(), "id: plugin_tts\nname: Read aloud\nversion: 2.0\ndesc: "));
    }

    @Test
    public void wifiSendListSendsShowsAFailureAndIsClearedAfterConfirming() throws Exception {
        AppHost host = launch("wifi", false);
        Activity shelf = host.top();
        List<FileIndexItem> items = new ArrayList<>();
        for (String name : new String[]{"one.txt", "gone.txt", "two.epub"}) {
            FileIndexItem item = new FileIndexItem();
            item.mFileName = new File(AppHost.app().getFilesDir(), name).getPath();
            if (!name.startsWith("gone")) try (FileOutputStream out = new FileOutputStream(item.mFileName)) {
                out.write(new byte[40000]);
            }
            items.add(item);
        }
        open(host, new WifiSendlistFragment());
        WifiSendPresenter.send(items);
        host.run(1500);
        host.shot(shelf);
        assertEquals(5, items.get(0).mUploadStatus);
        assertEquals(4, items.get(1).mUploadStatus);
        assertEquals(0, items.get(2).mUploadStatus);
        confirm(host);
        assertEquals(5, items.get(2).mUploadStatus);
        assertEquals(2, AppHost.backend().store.getJSONArray("wifi_uploads").size());
        tap(host, shelf, "Clear");
        confirm(host);
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.DO).getVisibility());
    }
}
