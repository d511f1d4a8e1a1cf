package com.torbedor.iReader.plugin;

/**
 * The class loader plug-in code would run in; the app's own classes never do.
 */
public class PluginClassLoader extends ClassLoader {

    public PluginClassLoader(ClassLoader parent) {
        super(parent);
    }
}
