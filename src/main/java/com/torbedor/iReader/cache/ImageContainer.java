package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

/**
 * A requested image: its cache key and, once loaded, its bitmap.
 */
public class ImageContainer {
    public Bitmap mBitmap;
    public String mCacheKey;

    ImageContainer(String cacheKey) {
        mCacheKey = cacheKey;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
