package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Blurs pictures for backgrounds (the frosted backdrops behind covers and cards).
 */
public class ImageBlur {

    /**
     * The picture shrunk to width x height and box-blurred with the radius (in pixels of the small
     * picture); shown stretched it makes a soft background. Null when there is no picture.
     */
    public static Bitmap blur(Bitmap source, int width, int height, int radius) {
        if (source == null || source.isRecycled()) return null;
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = boxBlur(pixels, width, height, radius, 1, width);
        pixels = boxBlur(pixels, height, width, radius, width, 1);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** The picture at imagePath at a quarter of its size, blurred; null when unreadable. */
    public static Bitmap blurImage(Context context, String imagePath, int radius) {
        Bitmap source = BitmapFactory.decodeFile(imagePath);
        if (source == null) return null;
        return blur(source, Math.max(1, source.getWidth() / 4), Math.max(1, source.getHeight() / 4), radius);
    }

    /** Averages each pixel with its neighbours along lines of length len (step apart, lines lineStep apart). */
    private static int[] boxBlur(int[] in, int len, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
