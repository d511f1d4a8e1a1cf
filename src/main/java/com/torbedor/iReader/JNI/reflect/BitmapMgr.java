package com.torbedor.iReader.JNI.reflect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;

public class BitmapMgr
{
	
	public final static String suff = "/res/raw/";
	public static Bitmap getBitmapWH_BgGL(int w, int h, String path, int bookSideType, RectF rectL, RectF rectM, RectF rectR) {
		// Thin pass-through so native code can get a page background built from an image path; the
		// color overload below does the same from a solid color.
		return BitmapUtil.getBgBitmapByPath(w, h, path, bookSideType, rectL, rectM, rectR);
	}

	/**
	 * 生成指定宽度高度的bitmap 获取GL缓存的背景图片
	 * 
	 * @param w
	 * @param h
	 * @param color
	 * @param rectR 鼠标悬浮于页面右侧时，高亮区域
	 * @param rectL 鼠标悬浮于页面左侧时，高亮区域
	 * @param rectM 横屏阅读时，页面中间的高亮区域
	 * @return
	 */
	public static Bitmap getBitmapWH_BgGL(int w, int h, int color, int bookSideType, RectF rectL, RectF rectM, RectF rectR) {
		return BitmapUtil.getBgBitmapByColor(w, h, color, bookSideType, rectL, rectM, rectR);
	} 
		
	/**
	 * 根据传入的矩形绘制书籍两侧的效果
	 * @param c 要绘制的画布
	 * @param rectR 鼠标悬浮于页面右侧时，高亮区域
	 * @param rectL 鼠标悬浮于页面左侧时，高亮区域
	 */
	public static void drawBookSideToBitmap(Canvas c, RectF rectL, RectF rectR) {
		// 画布绘制页面左侧效果
		Bitmap leftBm = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.mG);
		// The nine-patch chunk comes from the decoded drawable; without it the side image would be
		// drawn scaled as a plain bitmap rather than stretched along its patch.
		NinePatch leftNp = new NinePatch(leftBm, leftBm.getNinePatchChunk(), null);
		leftNp.draw(c, rectL);
		
		// 画布绘制页面右侧效果

		Bitmap rightBm = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.rN);
		NinePatch rightNp = new NinePatch(rightBm, rightBm.getNinePatchChunk(), null);
		rightNp.draw(c, rectR);
	}
	
	/**
	 * 生成指定宽度高度的bitmap
	 * 
	 * @param w
	 * @param h
	 * @param config
	 * @return 内存不足时返回null
	 */
	public static Bitmap getBitmapWH(int w, int h, Bitmap.Config config) {
	        Bitmap bitmap = null;
		try {
			// createBitmap can throw OutOfMemoryError for large sizes; it is swallowed here so
			// callers get null instead of a crash and must check for it.
			bitmap = Bitmap.createBitmap(w, h, config);
	        } catch (OutOfMemoryError e) {
		}
		return bitmap;
	}

}
