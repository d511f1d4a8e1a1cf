package com.torbedor.iReader.Platform;

import android.graphics.Bitmap;

/** What shows a blurred picture as its background. */
public interface BlurBackgroundTarget {
    void setBlurBitmap(Bitmap bitmap);
}
