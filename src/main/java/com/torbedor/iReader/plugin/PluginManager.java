package com.torbedor.iReader.plugin;

/**
 * Installs the plug-ins the app ships. This build carries its ads built in, so there is no ad
 * plug-in to install.
 */
public class PluginManager {
    public static boolean adPluginInstalled;

    public static void installAdPlugin() {
        adPluginInstalled = false;
    }
}
