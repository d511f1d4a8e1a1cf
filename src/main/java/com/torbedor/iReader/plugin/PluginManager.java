package com.torbedor.iReader.plugin;

/**
 * Installs the plug-ins the app ships. This build carries its ads built in, so there is no ad
 * plug-in to install.
 */
public class PluginManager {
    public static boolean adPluginInstalled;

    /** The plug-in is unpacked in its folder (see LoadPluginPresenter). */
    public static boolean isInstall(String pluginId) {
        return new java.io.File(com.torbedor.iReader.hotfix.Plug_Manifest.getPluginDir() + pluginId, "manifest.json").isFile();
    }

    public static void installAdPlugin() {
        adPluginInstalled = false;
    }
}
