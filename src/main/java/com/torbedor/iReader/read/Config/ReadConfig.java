package com.torbedor.iReader.read.Config;

/**
 * The reader's settings.
 */
public class ReadConfig {
    public boolean mProtectEyes;
    public int mScreenDirection;
    /** Minutes the screen stays lit: 0 system, 5, 15, or 12000 (always). */
    public int mCustomLightUpTime;
    /** 0 page numbers, 1 percent. */
    public int mCustomReadProgStyle;
    /** Minutes before a rest reminder: 45, 90, 120, or 0 (off). */
    public int mRestMindTime;
    public int mBookEffectMode;
    public boolean mEnableShowImmersive;
    public boolean mEnableShowPositionByPage = true;
    public boolean mEnableShowBatteryNumber;
    /** Show the text converted between simplified and traditional characters. */
    public boolean mLanguage;
    public boolean mEnableShowSysBar;
    /** Page background: the image file when set, else the colour (ARGB). */
    public String mReadBgImage = "";
    public int mReadBgColor = 0xFFF3EBD9;
    /** Book edges on the page: 0 none, 1 at both sides, 2 also the fold of two pages. */
    public int mBookSideType = 1;
    /** 1 turns page by page, 2 scrolls the pages as one strip. */
    public int mReadType = 1;
    /** Auto-scroll speed, WindowAutoScroll.SCROLL_MIN_SPPEED to SCROLL_MAX_SPPEED. */
    public int mAutoScrollSpeed = 20;
    public boolean mCartoonDanmu;

    public boolean isCartoonDanmuOpened() {
        return mCartoonDanmu;
    }

    /** Keeps the fields as they are now. */
    public void save() {
        ConfigMgr.save(this, "config_read");
    }
}
