package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.dync.DynamicFragmentFactory;
import com.vellelor.iReaderFree.R;

import java.io.File;

/**
 * The plug-ins: those installed, then the plug-ins the screen was opened to get (their download
 * paths, named by plug-in id); a tap on one loads and installs it.
 */
public class ActivityPluginMain extends ActivityDownload {

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.dl_plugins);
    }

    @Override
    protected void addInstalled() {
        for (Plug_Manifest m : Plug_Manifest.installed()) addItem(m.name, getString(R.string.dl_plugin_version, m.version), null);
    }

    @Override
    protected String state(String path) {
        return getString(PluginManager.isInstall(new File(path).getName()) ? R.string.dl_installed : R.string.dl_not_started);
    }

    @Override
    protected void onRowClick(int position, String path) {
        if (path != null && !PluginManager.isInstall(new File(path).getName())) {
            DynamicFragmentFactory.startPage(this, "plugin://" + new File(path).getName(), null);
        }
    }
}
