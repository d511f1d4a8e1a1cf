/*
 * Gives the cache package a static bitmap check that passes straight through to the shared bitmap
 * utility.
 */
package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.tools.BitmapUtil;

public class BitmapChecker {

    /** See BitmapUtil.isInvalid. */
    public static boolean isInvalid(Bitmap bitmap) {
        return BitmapUtil.isInvalid(bitmap);
    }
}
