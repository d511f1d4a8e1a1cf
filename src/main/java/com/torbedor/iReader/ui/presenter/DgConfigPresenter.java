package com.torbedor.iReader.ui.presenter;

import android.util.SparseArray;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppFlags;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.fragment.DgConfigFragment;
import com.vellelor.iReaderFree.R;

/**
 * The testers' server environment choice (1 online, 2 test with a channel number, 3 pre-release)
 * and analytics topic type, kept until changed. This build has one server base, so every
 * environment shows that address.
 */
public class DgConfigPresenter {
    public String notice = APP.getString(R.string.dg_notice);
    public String channel = Device.channelId;
    public String innerVersion = Device.APP_UPDATE_VERSION;
    public String channelNumber;
    public SparseArray<String> urls = new SparseArray<>();
    public int type;
    public int topicType;

    public DgConfigPresenter(DgConfigFragment view) {
        SPHelper sp = SPHelper.getInstance();
        type = sp.getInt("dg_type", 1);
        channelNumber = sp.getString("dg_channel_number", "");
        AppFlags.topicType = topicType = sp.getInt("dg_topic_type", AppFlags.topicType);
        for (int i = 1; i <= 3; i++) urls.put(i, URL.URL_BASE);
    }

    /** Keeps the choice: the environment, its channel number (port) and the three extra fields. */
    public void submit(String port, String advanced, String secondary, String footer) {
        SPHelper sp = SPHelper.getInstance();
        sp.setInt("dg_type", type);
        sp.setString("dg_channel_number", port);
        sp.setString("dg_advanced", advanced);
        sp.setString("dg_secondary", secondary);
        sp.setString("dg_footer", footer);
        sp.setInt("dg_topic_type", topicType);
        AppFlags.topicType = topicType;
    }

    /** Leaves everything as it was. */
    public void cancel() {
    }
}
