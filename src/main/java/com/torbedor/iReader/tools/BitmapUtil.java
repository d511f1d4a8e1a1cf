package com.torbedor.iReader.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public class BitmapUtil {

    /** No picture to use: none, or already recycled. */
    public static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static boolean isEmptyBitmap(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    /** The view drawn as it is shown; one not laid out yet is laid out at the screen's width first. */
    public static Bitmap captureView(View view) {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the picture as a PNG file; false when it cannot. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        return bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) && FILE.writeFile(out.toByteArray(), path);
    }

    /** A w x h page background tiled with the image at path; null when it cannot be read. */
    public static Bitmap getBgBitmapByPath(int w, int h, String path, int bookSideType, RectF rectL, RectF rectM, RectF rectR) {
        Bitmap tile = path == null ? null : BitmapFactory.decodeFile(path);
        if (tile == null) return null;
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        return pageBackground(w, h, paint, bookSideType, rectL, rectM, rectR);
    }

    /** A w x h page background of one colour. */
    public static Bitmap getBgBitmapByColor(int w, int h, int color, int bookSideType, RectF rectL, RectF rectM, RectF rectR) {
        Paint paint = new Paint();
        paint.setColor(color);
        return pageBackground(w, h, paint, bookSideType, rectL, rectM, rectR);
    }

    /**
     * Fills the page and sets where the book's edges go: none for side type 0; a strip at the
     * left and right for 1; for 2 (two pages side by side) also the fold in the middle, shaded.
     */
    private static Bitmap pageBackground(int w, int h, Paint paint, int bookSideType, RectF rectL, RectF rectM, RectF rectR) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, w, h, paint);
        float side = bookSideType == 0 ? 0 : w / 30f;
        if (rectL != null) rectL.set(0, 0, side, h);
        if (rectR != null) rectR.set(w - side, 0, w, h);
        if (rectM != null) rectM.set(w / 2f - side / 2, 0, bookSideType == 2 ? w / 2f + side / 2 : w / 2f - side / 2, h);
        if (bookSideType == 2 && rectM != null) {
            Paint fold = new Paint();
            fold.setColor(0x22000000);
            canvas.drawRect(rectM, fold);
        }
        return bitmap;
    }

    /** The drawable drawn at its own size (1 x 1 when it has none). */
    public static Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) {
        int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
