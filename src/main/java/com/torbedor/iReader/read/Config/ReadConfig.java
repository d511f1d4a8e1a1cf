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
}
