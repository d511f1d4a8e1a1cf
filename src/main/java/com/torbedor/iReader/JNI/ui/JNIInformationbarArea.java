package com.torbedor.iReader.JNI.ui;

/**
 * Where the info bars go on a page, in px. Bit 0 of mShowBarFlag shows the top bar, bit 1 the
 * bottom bar.
 */
public class JNIInformationbarArea {
    public int mShowBarFlag;
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mBarHeightT;
    public int mBarHeightB;
    public int mWidth;
}
