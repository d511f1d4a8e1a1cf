package com.torbedor.iReader.tools;

import android.graphics.Bitmap;

public class BitmapUtil {

    /** No picture to use: none, or already recycled. */
    public static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static boolean isEmptyBitmap(Bitmap bitmap) {
        return isInvalid(bitmap);
    }
}
