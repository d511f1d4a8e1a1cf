package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

public interface ImageListener {
    void onErrorResponse(ErrorVolley error);

    /** isImmediate: the image came from memory, before get() returned. */
    void onResponse(ImageContainer container, boolean isImmediate);
}
