/*
 * Stand-in for the native reading engine (a renderer that cannot be had here): it opens a plain
 * text book (UTF-8), splits it into chapters at lines such as "Chapter 3" or "第三章", lays the
 * chapters out into pages and draws them. As the engine does, it asks BitmapMgr for the page and
 * its background and book edges, and JNIPaintInfobar for the info bars. The traditional /
 * simplified conversion is handed on to opencc4j.
 */
package com.torbedor.iReader.JNI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.text.TextPaint;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.torbedor.iReader.JNI.graphics.IJNIPaintInfoBar;
import com.torbedor.iReader.JNI.reflect.BitmapMgr;
import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class core {
    private static final Pattern CHAPTER = Pattern.compile("^\\s*(Chapter\\s+\\w+|第[0-9零一二三四五六七八九十百千]+[章回节]).*");

    /** mode 1 converts to traditional characters, any other to simplified; null stays null. */
    public static String convertStrFanJian(String s, int mode) {
        if (s == null) return null;
        return mode == 1 ? ZhConverterUtil.toTraditional(s) : ZhConverterUtil.toSimple(s);
    }

    private final IJNIPaintInfoBar infoBar;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final List<String> chapterNames = new ArrayList<>();
    private final List<String> chapterTexts = new ArrayList<>();
    /** Per page: its chapter and its lines. */
    private final List<Integer> pageChapter = new ArrayList<>();
    private final List<List<String>> pageLines = new ArrayList<>();
    private String bookName;
    private int width, height, barHeight, margin;
    private int bgColor, bookSideType;
    private String bgImage;

    public core(IJNIPaintInfoBar infoBar) {
        this.infoBar = infoBar;
    }

    /** Reads the book; false when the file cannot be read. */
    public boolean openBook(String path) {
        String text = path == null ? null : FILE.read(path);
        if (text == null) return false;
        String name = new File(path).getName();
        bookName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        chapterNames.clear();
        chapterTexts.clear();
        StringBuilder chapter = new StringBuilder();
        String chapterName = bookName;
        for (String line : text.replace("\r", "").split("\n")) {
            if (CHAPTER.matcher(line).matches()) {
                if (chapter.toString().trim().length() > 0) addChapter(chapterName, chapter);
                chapterName = line.trim();
                chapter.setLength(0);
            }
            chapter.append(line).append('\n');
        }
        addChapter(chapterName, chapter);
        return true;
    }

    private void addChapter(String name, StringBuilder text) {
        chapterNames.add(name);
        chapterTexts.add(text.toString());
    }

    /** Text colour and size (px), the page background (an image file if set, else the colour) and the book edges. */
    public void setStyle(int textColor, float textSize, int bgColor, String bgImage, int bookSideType) {
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        this.bgColor = bgColor;
        this.bgImage = bgImage;
        this.bookSideType = bookSideType;
        infoBar.setPaintParam(textColor, textSize);
    }

    /** Lays the book out into pages of w x h px. */
    public void layout(int w, int h) {
        width = w;
        height = h;
        margin = w / 16;
        barHeight = (int) (paint.getTextSize() * 2);
        float lineHeight = paint.getTextSize() * 1.6f;
        int linesPerPage = Math.max(1, (int) ((h - 2 * barHeight) / lineHeight));
        pageChapter.clear();
        pageLines.clear();
        for (int c = 0; c < chapterTexts.size(); c++) {
            List<String> lines = new ArrayList<>();
            for (String paragraph : chapterTexts.get(c).split("\n")) {
                String rest = paragraph.trim();
                if (rest.isEmpty()) continue;
                while (!rest.isEmpty()) {
                    int n = Math.max(1, paint.breakText(rest, true, w - 2 * margin, null));
                    lines.add(rest.substring(0, n));
                    rest = rest.substring(n);
                }
            }
            for (int i = 0; i < lines.size() || i == 0; i += linesPerPage) {
                pageChapter.add(c);
                pageLines.add(lines.subList(Math.min(i, lines.size()), Math.min(i + linesPerPage, lines.size())));
            }
        }
    }

    public int getPageCount() {
        return pageLines.size();
    }

    public int getChapterIndex(int page) {
        return pageChapter.get(page);
    }

    public String getChapterName(int chapter) {
        return chapterNames.get(chapter);
    }

    public int getChapterFirstPage(int chapter) {
        int page = pageChapter.indexOf(Math.max(0, Math.min(chapter, chapterNames.size() - 1)));
        return Math.max(0, page);
    }

    public String getBookName() {
        return bookName;
    }

    public String getPageText(int page) {
        StringBuilder text = new StringBuilder();
        for (String line : pageLines.get(page)) text.append(line);
        return text.toString();
    }

    /** Draws the page, with its background, book edges and info bars, into a new bitmap. */
    public Bitmap drawPage(int page) {
        Bitmap bitmap = BitmapMgr.getBitmapWH(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) return null;
        Canvas canvas = new Canvas(bitmap);
        RectF rectL = new RectF(), rectM = new RectF(), rectR = new RectF();
        Bitmap bg = bgImage != null && !bgImage.isEmpty()
                ? BitmapMgr.getBitmapWH_BgGL(width, height, bgImage, bookSideType, rectL, rectM, rectR) : null;
        if (bg == null) bg = BitmapMgr.getBitmapWH_BgGL(width, height, bgColor, bookSideType, rectL, rectM, rectR);
        canvas.drawBitmap(bg, 0, 0, null);
        if (bookSideType != 0) BitmapMgr.drawBookSideToBitmap(canvas, rectL, rectR);
        float y = barHeight + paint.getTextSize() * 1.6f;
        for (String line : pageLines.get(page)) {
            canvas.drawText(line, margin, y, paint);
            y += paint.getTextSize() * 1.6f;
        }
        int chapter = pageChapter.get(page);
        JNIInformation info = new JNIInformation();
        info.mChapName = chapterNames.get(chapter);
        info.mBookName = bookName;
        info.mPageColor = bgColor;
        info.mPageIndex = page - pageChapter.indexOf(chapter) + 1;
        info.mPageCount = pageChapter.lastIndexOf(chapter) - pageChapter.indexOf(chapter) + 1;
        info.mReadPercent = (page + 1f) / pageLines.size();
        BatteryManager battery = (BatteryManager) APP.getAppContext().getSystemService(Context.BATTERY_SERVICE);
        int capacity = battery == null ? 0 : battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        info.mPowerPercent = Math.max(0, Math.min(100, capacity)) / 100f;
        JNIInformationbarArea area = new JNIInformationbarArea();
        area.mShowBarFlag = 3;
        area.mLeft = margin;
        area.mRight = width - margin;
        area.mWidth = width - 2 * margin;
        area.mTop = barHeight / 4;
        area.mBarHeightT = barHeight / 2;
        area.mBottom = height - barHeight * 3 / 4;
        area.mBarHeightB = barHeight / 2;
        infoBar.drawToCanvas(info, canvas, area, false);
        return bitmap;
    }
}
