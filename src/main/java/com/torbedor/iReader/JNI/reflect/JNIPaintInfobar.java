/*
 * Draws a reader's top and bottom status bars onto a supplied canvas. The top bar holds the
 * chapter name; the bottom bar holds the reading position, the clock, a battery readout, a slogan
 * that changes from time to time, and an optional idea-count badge. drawToCanvas is the entry
 * point: it optionally clears each bar, then positions the pieces and hands them to the inner
 * StringInfoDrawable and BatteryDrawable, which share the outer paints and text metrics. Text and
 * battery colour come only from setPaintParam, and the page-vs-percent and battery-style settings
 * are read only in the constructor.
 */
package com.torbedor.iReader.JNI.reflect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.Time;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.graphics.IJNIPaintInfoBar;
import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.ScreenUtil;
import com.torbedor.iReader.tools.Util;

import java.text.DecimalFormat;

public class JNIPaintInfobar implements IJNIPaintInfoBar {
    
	/**
	 * Idea counts above this cap are shown as "99+".
	 */
	public static final int MAX_IDEA_COUNT = 99;
	
	/**
	 * Zero selects a dark badge with light text; any other value selects a light badge with dark
	 * text.
	 */
	public static float mColorLightPercent;
	/**
	 * One dip in pixels, subtracted from the badge height and its text area so the badge sits
	 * inside the bar.
	 */
	private static final int UNIT = Util.dipToPixel(APP.getAppContext(), 1);
	private static final int BOTTOM_IDEA_MAX_WIDTH = APP.getResources().getDimensionPixelSize(R.dimen.kM);
	/**
	 * Ordinals are bit positions in area.mShowBarFlag: TOP tests bit 0 (value 1), BOTTOM tests bit
	 * 1 (value 2).
	 */
	enum FLAG_SHOW_INFOBAR {
		FLAG_SHOW_INFOBAR_TOP, FLAG_SHOW_INFOBAR_BOTTOM
	}
	
	protected Time mTime;
	protected BatteryDrawable mBatteryDrawable;
	protected StringInfoDrawable mStringInfoDrawable;
	protected DecimalFormat mFormater;
	protected Paint mClearPaint;
	protected Paint mTextPaint;
	protected Paint mBatteryPaint;
	protected Paint mIdeaTextPaint;
	protected Paint mIdeaBgPaint;
	protected Rect mTempRect;
	/**
	 * Full line height (bottom - top) of mTextPaint, measured once at construction, so a later
	 * text-size change would leave it stale.
	 */
	protected float mTextH;
	/**
	 * Descent below the baseline; a top-aligned baseline sits at mTextH - mTextFixH.
	 */
	protected float mTextFixH;
	protected boolean mShowPositionByPage;
	protected String mChapName;
	protected String mBookName;
	private String []mReadingSlogans;/*阅读时候显示的slogan*/
	private int mReadingSloganIndex;
	/**
	 * Time of the last slogan pick; starting at 0 makes the first draw pick at once.
	 */
	private long mReadingSloganTime;
	
	public JNIPaintInfobar() {
		super();
		mTime = new Time();
		mBatteryDrawable = new BatteryDrawable();
		mStringInfoDrawable = new StringInfoDrawable();
		mFormater = new DecimalFormat("0.00");
		mClearPaint = new Paint();
		
		mIdeaTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIdeaTextPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 8));
		mIdeaBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIdeaBgPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 8));
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(Util.inToPixel(APP.getAppContext(), 0.07f));
		
		mBatteryPaint = new Paint();
		
		FontMetricsInt fm = mTextPaint.getFontMetricsInt();
		mTextFixH = fm.bottom;
		mTextH = fm.bottom - fm.top;
		
		mTempRect = new Rect();
		mShowPositionByPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
		mBatteryDrawable.setBatteryShowType(ConfigMgr.getInstance().getReadConfig().mEnableShowBatteryNumber ? BatteryDrawable.SHOWTYPE_NUMBER : BatteryDrawable.SHOWTYPE_ICON);
		mReadingSlogans = MineRely.getSloganArray();
	}

	/**
     * 绘制状态栏
     * @param info 信息
     * @param canvas
     * @param area 区域
     * @param isClr 是否清除
     */
	@Override
	public void drawToCanvas(JNIInformation info, Canvas canvas, JNIInformationbarArea area, boolean isClr) {
		// 进行繁简转换
		if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
			mChapName = core.convertStrFanJian(info.mChapName, 1);
			mBookName = core.convertStrFanJian(info.mBookName, 1);
		} else {
			mChapName = info.mChapName;
			mBookName = info.mBookName;
		}
		// The shift keeps the alpha byte and the add restores the RGB bytes, so pageColor has the
		// same bits as mPageColor, e.g. 0x80FFFFFF stays 0x80FFFFFF; zero means no fill after
		// clearing.
		int pageColor = (info.mPageColor>>24)<<24;
		pageColor += info.mPageColor & 0x00FFFFFF;
		// Page index -3 draws nothing, though the names above are already updated.
		if (info.mPageIndex == -3 || canvas == null) {
			return;
		}
		if ((area.mShowBarFlag & (1<<FLAG_SHOW_INFOBAR.FLAG_SHOW_INFOBAR_TOP.ordinal())) > 0) {
	    	if(isClr == true ){
	    		mTempRect.set(area.mLeft, area.mTop, area.mRight, area.mTop + area.mBarHeightT);
				// CLEAR makes the bar pixels transparent; the xfermode is reset at once because
				// the same paint draws the text afterwards.
				mTextPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
				canvas.drawRect(mTempRect, mTextPaint);
				mTextPaint.setXfermode(null);
				if(pageColor != 0){
					mClearPaint.setColor(pageColor);
					canvas.drawRect(mTempRect, mClearPaint);
				}
             }
	    	//绘制头部
			String strLeft = mChapName;
			canvas.save();
			{
				canvas.translate(0, area.mTop);
				int x1 = ScreenUtil.isNotchScreen ? Math.max(ScreenUtil.notchOffset, area.mLeft) : area.mLeft;
				// With a notch, hidden system bar, and portrait or top-of-split-screen mode, the
				// title stops at the notch: mWidth 1080, notch 200, x1 80 gives 880/2 - 80 = 360;
				// otherwise it gets 2/5 of the width, 432.
				boolean landShow = ScreenUtil.isNotchScreen && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && (APP.isScreenPortrait || APP.isInMultiWindowMode && !APP.isInMultiWindowBottom);
				int width = landShow ? (area.mWidth - ScreenUtil.getNotchWidth()) / 2 - x1 : area.mWidth * 2 / 5;
				// Vertical RIGHT falls to drawInfo's bottom-aligned branch.
				mStringInfoDrawable.drawInfo(canvas, mTextPaint, x1, width,
						area.mBarHeightT, strLeft, Align.LEFT, Align.RIGHT);
			}
			canvas.restore();
		}
		if ((area.mShowBarFlag & (1<<FLAG_SHOW_INFOBAR.FLAG_SHOW_INFOBAR_BOTTOM.ordinal())) > 0) {
			if(isClr == true ){
				mTempRect.set(area.mLeft, area.mBottom, area.mRight, area.mBottom+area.mBarHeightB);
				mTextPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
				canvas.drawRect(mTempRect, mTextPaint);
				mTextPaint.setXfermode(null);
				if(pageColor != 0){
					mClearPaint.setColor(pageColor);
					canvas.drawRect(mTempRect, mClearPaint);
				}
			}
			//绘制底部
			canvas.save();
			{
				canvas.translate(0, area.mBottom);
				int centerLeft = area.mLeft;			   
				String strLeft = null;
				if (mShowPositionByPage) {
					// Page index -1 shows a string resource, -2 shows nothing, any other index
					// shows "index/count".
					if (info.mPageIndex == -1) {
						strLeft = APP.getString(R.string.ui);
					} else if (info.mPageIndex == -2) {
						strLeft = "";
					} else {
						strLeft = info.mPageIndex+"/"+info.mPageCount;
					}
				} else {
					// Truncates rather than rounds to two decimals: 0.123456 gives floor(1234.56)
					// = 1234, then 12.34, then "12.34%".
					double d = Math.floor(info.mReadPercent*10000);
					strLeft = mFormater.format(d/100)+"%";
				}
				
				centerLeft = ScreenUtil.isNotchScreen ? Math.max(ScreenUtil.notchOffset, area.mLeft) : area.mLeft;
				int pageIndexLeft = centerLeft;
				
				mStringInfoDrawable.drawInfo(canvas, mTextPaint, centerLeft,
						area.mWidth / 4, area.mBarHeightB, strLeft,
						Align.LEFT, Align.LEFT);
				
				// The clock is right-aligned so it ends where the battery readout begins; with a
				// notch it moves a further notchOffset inward.
				centerLeft = ScreenUtil.isNotchScreen ? Math.min(area.mRight - mBatteryDrawable.getBatteryWidth() - ScreenUtil.notchOffset, area.mRight - mBatteryDrawable.getBatteryWidth()) : area.mRight - mBatteryDrawable.getBatteryWidth();
				int timeLeft = centerLeft;

				String strRight =  getTimeStringNow();
				mStringInfoDrawable.drawInfo(canvas, mTextPaint, centerLeft,
						area.mWidth / 4, area.mBarHeightB, strRight,
						Align.RIGHT, Align.LEFT);
				
				// The battery is right-aligned to the bar's right edge, less notchOffset on notch
				// screens.
				centerLeft = ScreenUtil.isNotchScreen ? Math.min(area.mRight - ScreenUtil.notchOffset, area.mRight) : area.mRight;
				
				mBatteryDrawable.drawBattery(canvas, mBatteryPaint, centerLeft,
						area.mBarHeightB, info.mPowerPercent, Align.RIGHT,
						Align.LEFT);
				resetReadingSloganIndexIfNeed();
				String slogan;
				// An index outside the array, including any index into an empty array, falls back
				// to a default string.
				if(mReadingSlogans.length > mReadingSloganIndex)
				{
					slogan = mReadingSlogans[mReadingSloganIndex];
				}
				else
				{
					slogan = APP.getString(com.torbedor.ad.R.string.F);
				}
				if (!TextUtils.isEmpty(slogan)) {
					Rect leftRect = new Rect();
					float leftW = 0;
					mTextPaint.getTextBounds(strLeft, 0, strLeft.length(), leftRect);
					leftW = leftRect.width();
					leftW += pageIndexLeft;

					int rightW = 0;
					mTextPaint.getTextBounds(strRight, 0, strRight.length(), leftRect);
					rightW = leftRect.width();
					// The clock is right-aligned at timeLeft, so this is the clock's left edge,
					// which is the slogan's right limit.
					rightW = timeLeft - rightW;
					
					mTextPaint.getTextBounds(slogan, 0, slogan.length(), leftRect);
					// The slogan is centred in the bar but pushed right if it would overlap the
					// position text; drawInfo truncates it to fit before the clock.
					int w= area.mLeft + (area.mRight-area.mLeft)/2 - leftRect.width()/2;
					int x1 = (int) Math.max(leftW, w);
					
					mStringInfoDrawable.drawInfo(canvas, mTextPaint, x1, rightW - x1, area.mBarHeightB, slogan, Align.LEFT, Align.LEFT);
				}
				
				// 绘制底部想法数
				int ideaCount = 0;
				try {
					// A null count reads as 0, and a parse failure leaves 0, so no badge is drawn.
					ideaCount = Integer.parseInt(info.mIdeaCount == null ? "0" : info.mIdeaCount);
				}
				catch (Exception e) {
				}
				if (ideaCount > 0) {
					// The badge has a fixed width and is centred in the bar.
					float barLeft = (area.mLeft + area.mRight - BOTTOM_IDEA_MAX_WIDTH) / 2;
					float barRight = barLeft + BOTTOM_IDEA_MAX_WIDTH;
					mIdeaBgPaint.setColor(mColorLightPercent == 0 ? getPercentColor(Color.BLACK, 0.2f) : getPercentColor(Color.WHITE, 0.2f));
					mIdeaTextPaint.setColor(mColorLightPercent == 0 ? getPercentColor(Color.WHITE, 0.6f) : getPercentColor(Color.BLACK, 0.4f));
					FontMetricsInt fm = mIdeaBgPaint.getFontMetricsInt();
					float barPadding = fm.bottom - fm.top;
					// Badge height is the smaller of the bar height and 1.2 line heights, less one
					// dip; a corner radius of half that height gives a pill shape.
					barPadding = Math.min(area.mBarHeightB, barPadding * 1.2f) - UNIT;
					RectF rect = new RectF(barLeft, 0, barRight, barPadding);
					canvas.drawRoundRect(rect, barPadding / 2, barPadding / 2, mIdeaBgPaint);
					String tag = ideaCount > MAX_IDEA_COUNT ? (MAX_IDEA_COUNT + "+") : String.valueOf(ideaCount);
					// With CENTER alignment, x is the middle of the text, so the label is centred
					// on the badge.
					mStringInfoDrawable.drawInfo(canvas, mIdeaTextPaint, (area.mLeft + area.mRight) / 2, BOTTOM_IDEA_MAX_WIDTH, area.mBarHeightB - UNIT, String.format(APP.getString(R.string.EO), tag), Align.CENTER, Align.LEFT);
				}
			}
			canvas.restore();
		}
	}

	private int getPercentColor(int color, float alpha){
		// Scales only the alpha: BLACK at 0.2 gives alpha 51 with RGB unchanged.
		return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
	}

	private String getTimeStringNow(){		
			mTime.setToNow();
			// 24-hour hours and minutes, e.g. "09:05".
			return mTime.format("%H:%M");
	}
	@Override
	public void setPaintParam(int clr, float ts) {
		// Keeps the RGB bytes and scales alpha to 80%: 0xFF333333 becomes 0xCC333333 (255 * 0.8 =
		// 204).
		int a = (clr >> 24) & 0xFF;
		a = (int)(a * 0.8f);
		a = a<< 24;
		clr = clr & 0x00FFFFFF;
		clr = clr | a;
		mTextPaint.setColor(clr);
		mBatteryPaint.setColor(clr);
	}

	// slogan 至少间隔20秒才随机切换一次
	private void resetReadingSloganIndexIfNeed() {
		long now = System.currentTimeMillis();
		if (now - mReadingSloganTime >= 20000L) {
			// Picks a uniform index in [0, length); an empty array yields 0, which takes the
			// fallback branch.
			mReadingSloganIndex = (int) (Math.random() * mReadingSlogans.length);
			mReadingSloganTime = now;
		}
	}
	
	/**
	 * Draws the battery either as text such as " | 87%" or as an outlined shell with a
	 * proportional fill and a small head.
	 */
	public class BatteryDrawable {

		public static final int SHOWTYPE_ICON = 1;
		public static final int SHOWTYPE_NUMBER = 2;

		/**
		 * Dip sizes, converted to pixels once in calcBatteryInfo.
		 */
		public static final int BATTERY_SHELL_WIDTH = 14;
		public static final int BATTERY_SHELL_HEIGHT = 8;
		public static final int BATTERY_PER_WIDTH = 10;
		public static final int BATTERY_PER_HEIGHT = 4;
		public static final int BATTERY_HEAD_WIDTH = 1;
		public static final int BATTERY_HEAD_HEIGHT = 2;
		public static final int BATTERY_PADDING_SP = 1;
		public static final int BATTERY_MARGIN_LEFT = 3;
		
		int mBatteryShowType;
		int mBatteryLeft;
		int mBatteryTop;
		int mBatteryShellWidth;
		int mBatteryShellHeight;
		int mBatteryPerWidth;
		int mBatteryPerHeight;
		int mBatteryHeadWidth;
		int mBatteryHeadHeight;
		int mBatteryPaddingSP;
		int mBatteryMarginLeft;

		Rect mRect = new Rect();/*临时对象,避免内存的分配和回收*/

		@SuppressLint("DefaultLocale")
		public void drawBattery(Canvas canvas, Paint paint, int x, int height,
				float powerPer, Align alignH, Align alignV) {
			Paint pFill = paint;
			pFill.setTextAlign(Align.LEFT);
			if (mBatteryShowType == SHOWTYPE_NUMBER) {
				// Number mode draws with the outer mTextPaint, not the paint argument, so its
				// colour and size come from mTextPaint.
				mTextPaint.setTextAlign(alignH);
				float y = 0;
				// Vertical LEFT means top-aligned; CENTER centres the line; any other value
				// bottom-aligns it.
				if (alignV == Align.LEFT) {
					y = mTextH - mTextFixH;
				} else {
					if (alignH == Align.CENTER) {
						y = (height - mTextH) / 2 + mTextH - mTextFixH;
					} else {
						y = height - mTextH + mTextH - mTextFixH;
					}
				}
				// powerPer is a fraction that is truncated: 0.879 shows " | 87%".
				canvas.drawText(String.format(" | %d%%", (int) (powerPer * 100)), x, y, mTextPaint);
			} else {
				canvas.save();
				if (alignV == Align.LEFT) {
					canvas.translate(0, mTextFixH);
				} else {
					if (alignH == Align.CENTER) {
						canvas.translate(0, (height - mBatteryShellHeight) / 2 < 0 ? 0 : (height - mBatteryShellHeight) / 2);
					} else {
						canvas.translate(0, height - mBatteryShellHeight < 0 ? 0 : height - mBatteryShellHeight);
					}
				}
				paint.setStyle(Style.STROKE);
				// LEFT puts a margin after x; RIGHT ends shell plus head at x; other alignments
				// reuse the previous mBatteryLeft.
				if (alignH == Align.LEFT) {
					mBatteryLeft = mBatteryMarginLeft + x;
				} else if (alignH == Align.RIGHT) {
					mBatteryLeft = x - mBatteryShellWidth - mBatteryHeadWidth;
				}
				int left = mBatteryLeft;
				int top = 0;
				int right = left + mBatteryShellWidth;
				int bottom = top + mBatteryShellHeight;
				mRect.set(left, top, right, bottom);
				canvas.drawRect(mRect, paint);
				
				// 电量填充区域
				left = left + 2;
				top = top + 2;
				right = (int) (right - 1 - (1 - powerPer)
						* (mBatteryShellWidth - 4));
				bottom = bottom - 1;
				pFill.setStyle(Style.FILL);
				mRect.set(left, top, right, bottom);
				canvas.drawRect(mRect, pFill);
				// The head sits 1px right of the shell and is centred vertically, clamped to 0 if
				// taller than the shell.
				left = mBatteryLeft + mBatteryShellWidth + 1;
				right = left + mBatteryHeadWidth;
				top = (mBatteryShellHeight - mBatteryHeadHeight) / 2 < 0 ? 0 : (mBatteryShellHeight - mBatteryHeadHeight) / 2;
				bottom = top + mBatteryHeadHeight;
				pFill.setStyle(Paint.Style.FILL_AND_STROKE);
				mRect.set(left, top, right, bottom);
				canvas.drawRect(mRect, pFill);
				canvas.restore();
			}
		}

		public BatteryDrawable() {
			calcBatteryInfo(APP.getAppContext());
		}

		private void calcBatteryInfo(Context context) {

			mBatteryShellWidth = Util
					.dipToPixel2(context, BATTERY_SHELL_WIDTH);
			mBatteryShellHeight = Util.dipToPixel2(context,
					BATTERY_SHELL_HEIGHT);
			mBatteryPerWidth = Util
					.dipToPixel2(context, BATTERY_PER_WIDTH);
			mBatteryPerHeight = Util
					.dipToPixel2(context, BATTERY_PER_HEIGHT);
			mBatteryHeadWidth = Util.dipToPixel2(context,
					BATTERY_HEAD_WIDTH);
			mBatteryHeadHeight = Util.dipToPixel2(context,
					BATTERY_HEAD_HEIGHT);
			mBatteryPaddingSP = Util.dipToPixel2(context,
					BATTERY_PADDING_SP);
			mBatteryMarginLeft = Util.dipToPixel2(context,
					BATTERY_MARGIN_LEFT);
		}

		public int getBatteryWidth() {
			// Number mode measures the widest text, " | 100%", so the clock position does not
			// shift as the charge changes.
			return mBatteryShowType == SHOWTYPE_NUMBER ? (int) mTextPaint
					.measureText(" | 100%") : mBatteryHeadWidth
					+ mBatteryShellWidth + mBatteryMarginLeft;
		}

		public void setBatteryShowType(int batteryShowType) {
			this.mBatteryShowType = batteryShowType;
		}
	}

	/**
	 * Draws one line of text within a given width, aligned vertically in a given height,
	 * truncating with "..." when it does not fit.
	 */
	public class StringInfoDrawable {
		Rect mRect = new Rect();/*临时对象,避免内存的分配和回收*/

		public void drawInfo(Canvas canvas, Paint paint, int centerLeft,
				int width, int height, String info, Align textAlignH,
				Align textAlignV) {
			int x = centerLeft;
			float y = 0;
			String infoTemp = info;
			if (info == null) {
				return;
			}

			paint.setTextAlign(textAlignH);
			paint.getTextBounds(info, 0, info.length(), mRect);
			FontMetricsInt fm = paint.getFontMetricsInt();
			float fixH = fm.bottom;
			float H = fm.bottom - fm.top;
			// Align is reused for the vertical axis: LEFT is top, CENTER is middle, anything else
			// is bottom.
			if (textAlignV == Align.LEFT) {
				y = 0;
			} else {
				if (textAlignV == Align.CENTER) {
					y = (height - H) / 2;
				} else {
					y = height - H;
				}
			}
			// Converts the line's top to its baseline.
			y = y + H - fixH;
			float[] wArray = new float[info.length()];
			paint.getTextWidths(info, wArray);
			int w = mRect.width();
			int w_limit_pixel = width;
			// The loop adds each character's advance to an int, so fractions are dropped. With
			// 10px characters and a limit of 35, it stops at index 3 and keeps 2 characters plus
			// "...". If the first character alone overflows, only "..." is drawn.
			if (w > w_limit_pixel) {
				int index = 0;
				int sum = 0;
				for (index = 0; index < wArray.length; ++index) {
					sum += wArray[index];
					if (sum >= w_limit_pixel) {
						break;
					}
				}

				if(index - 1 < 0){
					infoTemp = "...";
				}else{
					infoTemp = info.substring(0, index - 1) + "...";
				}
				
			}

			// x is the left, centre or right of the text according to textAlignH set above.
			canvas.drawText(infoTemp, x, y, paint);
		}

	}

}
