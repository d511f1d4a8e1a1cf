/*
 * Keeps the fonts in one shared instance, keyed by name in insertion order, each with its path and
 * type; both methods lock on that instance.
 */
package com.torbedor.iReader.app;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The installed fonts by name: path and font type.
 */
public class FontRegistry {
    private static final FontRegistry sInstance = new FontRegistry();
    private final Map<String, Object[]> fonts = new LinkedHashMap<>();

    public static FontRegistry getInstance() {
        return sInstance;
    }

    public synchronized boolean contains(String name) {
        return fonts.containsKey(name);
    }

    public synchronized void add(String name, String path, int type) {
        // Adding a name that is already there replaces its path and type but keeps its place in
        // the order.
        fonts.put(name, new Object[]{path, type});
    }
}
