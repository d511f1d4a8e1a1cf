/*
 * Serves bitmaps through one shared in-memory LRU cache keyed by cache-file path, or by "res:"
 * plus a resource id. get answers at once from memory. Otherwise it decodes an existing cache file
 * on a background thread, or downloads the url into the cache file and decodes it once the
 * download event arrives. Asynchronous decodes go through decode, which picks a power-of-two
 * sample size, and they are cached and delivered on the main thread.
 */
package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.io.File;

/**
 * Loads images: from memory, from their cache file, or downloaded to the cache file first.
 */
public class VolleyLoader {
    private static final VolleyLoader sInstance = new VolleyLoader();
    /**
     * The budget is 16 MiB counted in bitmap bytes; e.g. a 1000x1000 ARGB_8888 image (4,000,000
     * bytes) takes about a quarter of it, and the least recently used entries are evicted beyond
     * that.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static VolleyLoader getInstance() {
        return sInstance;
    }

    /** The image kept in memory under the key, or the one at that file path; else null. */
    public Bitmap getCachedBitmap(String key) {
        if (key == null) return null;
        Bitmap bitmap = memory.get(key);
        // On a memory miss the key is treated as a file path and decoded at full size on the
        // calling thread; the result is cached, so the next lookup hits memory.
        if (bitmap == null && new File(key).isFile()) {
            bitmap = decode(key, 0, 0, Bitmap.Config.ARGB_8888);
            if (bitmap != null) memory.put(key, bitmap);
        }
        return bitmap;
    }

    public ImageContainer get(String url, String cachePath, ImageListener listener) {
        return get(url, cachePath, listener, 0, 0, Bitmap.Config.ARGB_8888);
    }

    public ImageContainer get(String url, String cachePath, ImageListener listener, int maxWidth, int maxHeight) {
        return get(url, cachePath, listener, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    }

    /** The image of url, kept at cachePath; the listener hears on the main thread. No path, no image. */
    public ImageContainer get(final String url, final String cachePath, final ImageListener listener,
                              final int maxWidth, final int maxHeight, final Bitmap.Config config) {
        final ImageContainer container = new ImageContainer(cachePath);
        // With a null path the listener hears an error before get returns, and the container stays
        // empty.
        if (cachePath == null) {
            listener.onErrorResponse(new ErrorVolley("no cache path"));
            return container;
        }
        // Memory is keyed by cache path, not url. A hit returns whatever bitmap was cached first,
        // whatever maxWidth and maxHeight this call asks for.
        container.mBitmap = memory.get(cachePath);
        if (container.mBitmap != null) {
            listener.onResponse(container, true);
            return container;
        }
        // The file exists but is not in memory: it is decoded off the main thread, and the
        // listener hears later with isImmediate false.
        if (new File(cachePath).isFile()) {
            deliver(container, listener, maxWidth, maxHeight, config);
            return container;
        }
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                // On EVENT_FILE the downloaded file is decoded like a cached one; any other event
                // reaches the listener as an error whose message is the event data.
                if (event == HttpChannel.EVENT_FILE) {
                    deliver(container, listener, maxWidth, maxHeight, config);
                } else {
                    listener.onErrorResponse(new ErrorVolley(String.valueOf(data)));
                }
            }
        });
        channel.downloadFile(url, cachePath);
        return container;
    }

    /**
     * Each call starts a new thread to decode, then posts to the main looper, so the cache insert
     * and the container update happen on the main thread just before onResponse. A file that
     * decodes to null is reported as an error and is not cached.
     */
    private void deliver(final ImageContainer container, final ImageListener listener, final int w, final int h, final Bitmap.Config config) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(container.mCacheKey, w, h, config);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            listener.onErrorResponse(new ErrorVolley("not an image: " + container.mCacheKey));
                            return;
                        }
                        memory.put(container.mCacheKey, bitmap);
                        container.mBitmap = bitmap;
                        listener.onResponse(container, false);
                    }
                });
            }
        }).start();
    }

    /** A drawable resource as a bitmap. */
    public Bitmap get(Context context, int resId) {
        // Resource bitmaps share the LRU with file images under a "res:" prefix, so they count
        // against the same 16 MiB; they are decoded without a sample size.
        String key = "res:" + resId;
        Bitmap bitmap = memory.get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) memory.put(key, bitmap);
        }
        return bitmap;
    }

    /** The image file, scaled down to fit within maxWidth x maxHeight; null when unreadable. */
    public Bitmap get(String path, int maxWidth, int maxHeight) {
        // Runs on the calling thread and neither reads nor fills the memory cache.
        return decode(path, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    }

    static Bitmap decode(String path, int maxWidth, int maxHeight, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the next sample would still reach the bound in either
        // dimension. E.g. 4000x3000 with a 1000x1000 bound: 4000/2 = 2000 gives 2, 4000/4 = 1000
        // gives 4, then 500 and 375 are both below, so it stops at 4 (1000x750). A zero or
        // negative bound keeps full size.
        while (maxWidth > 0 && maxHeight > 0 && (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }
}
