/*
 * Launchers for the font, skin, plugin management and download list screens. Each builds an
 * explicit Intent, attaches an optional "downloads" String array, starts the screen from the given
 * activity, and overrides the transition on the activity APP reports as current. The plugin
 * entries for PDF, office, TTS and dictionary all open the same plugin management screen; they
 * differ only in which path from FileDownloadConfig they preload into "downloads".
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Slide.SlideManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.fileDownload.UI.ActivityDownload;
import com.torbedor.iReader.fileDownload.UI.ActivityPluginMain;
import com.torbedor.iReader.fileDownload.UI.ActivitySkin;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;

/**
 * 这里存放所以打开插件模块的函数
 */
public class Plugin {

    /**
     * 打开字体下载界面
     */
    public static final void startFont(Activity act, String[] downloads, int number) {
        if (act != null) {
            // When called from the reader, its status bar is shown before the font screen opens.
            if (act instanceof Activity_BookBrowser_TXT)
                ((Activity_BookBrowser_TXT) act).showStatusBar();

            Intent intent = new Intent(act, ActivityAllFont.class);
            // With null downloads the extra is left out entirely, so the receiver finds no
            // "downloads" key rather than an empty array.
            if (downloads != null) {
                intent.putExtra("downloads", downloads);
            }

            // A number of 0 means no result is wanted; any other value is the request code. For
            // example, number 5 leads to startActivityForResult(intent, 5).
            if (number != 0) {
                act.startActivityForResult(intent, number);
            } else {
                act.startActivity(intent);
            }
            // The animations go to APP's current activity, which need not be act if act is not in
            // front.
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.U, R.anim.V);
        }
    }

    /**
     * 打开皮肤下载界面
     */
    public static final void startSkin(Activity act, String[] downloads, int skinNumber) {
        if (act != null) {
            Intent intent = new Intent(act, ActivitySkin.class);
            // skin_pos is always sent, including 0.
            intent.putExtra("skin_pos", skinNumber);
            if (downloads != null) {
                intent.putExtra("downloads", downloads);
            }
            act.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.U, R.anim.V);
        }
    }

    /**
     * 打开插件管理界面
     */
    public static final void startPlugin(Activity act, String[] downloads) {
        if (act != null) {
            Intent intent = new Intent(act, ActivityPluginMain.class);
            if (downloads != null) {
                intent.putExtra("downloads", downloads);
            }
            act.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.U, R.anim.V);
        }
    }

    /**
     * 打开下载列表界面
     */
    public static final void startDownload(Activity act, String[] downloads) {
        // act must be non-null: unlike the other launchers, this one has no guard before
        // act.startActivity.
        Intent intent = new Intent(act, ActivityDownload.class);
        if (downloads != null) {
            intent.putExtra("downloads", downloads);
        }
        act.startActivity(intent);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.U, R.anim.V);
    }

    /**
     * 打开pdf插件
     */
    public static final void startPluginPDF(Activity act) {
        if (act != null) {
            Intent intent = new Intent(act, ActivityPluginMain.class);
            // The PDF plugin path is added only when the plugin is not installed or SlideManager
            // reports that a download is needed. Otherwise the management screen opens with no
            // "downloads" extra.
            if (!PluginManager.isInstall("pluginwebdiff_pdf") || SlideManager.getInstance().needsPluginDownload()) {
                String[] downloads = {FileDownloadConfig.getDownloadFullPath("pluginwebdiff_pdf")};
                intent.putExtra("downloads", downloads);
            }
            act.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.U, R.anim.V);
        }
    }

    /**
     * 打开office插件
     */
    public static final void startPluginOffice(Activity act) {
        if (act != null) {
            Intent intent = new Intent(act, ActivityPluginMain.class);
            // Unlike the PDF entry, the office path is always preloaded, whatever the install
            // state.
            String[] downloads = {FileDownloadConfig.getDownloadFullPath("plugin_office")};
            intent.putExtra("downloads", downloads);
            act.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.U, R.anim.V);
        }
    }

    /**
     * 打开tts插件
     */
    public static final void startPluginTTS(Activity act) {
        if (act != null) {
            Intent intent = new Intent(act, ActivityPluginMain.class);
            // The TTS path is always preloaded, as for office.
            String[] downloads = {FileDownloadConfig.getDownloadFullPath("plugin_tts")};
            intent.putExtra("downloads", downloads);
            act.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.U, R.anim.V);
        }
    }
    
    /**
     * 打开词典插件
     */
    public static final void startPluginDICT(Activity act) {
        if (act != null) {
            Intent intent = new Intent(act, ActivityPluginMain.class);
            // The dictionary path is always preloaded, as for office.
            String[] downloads = {FileDownloadConfig.getDownloadFullPath("plugin_dict2")};
            intent.putExtra("downloads", downloads);
            act.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.U, R.anim.V);
        }
    }


}
