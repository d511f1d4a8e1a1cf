package com.torbedor.iReader.JNI.reflect;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The typefaces of the fonts installed by the user, by file path.
 */
public class TypefaceManager {
    private static final TypefaceManager sInstance = new TypefaceManager();
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public static TypefaceManager getInstance() {
        return sInstance;
    }

    public synchronized void addNewFont(String path) {
        typefaces.put(path, Typeface.createFromFile(path));
    }
}
