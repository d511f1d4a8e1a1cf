package com.torbedor.iReader.JNI.graphics;

import android.graphics.Canvas;

import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;

/**
 * What the reading engine calls to paint the info bars above and below a page.
 */
public interface IJNIPaintInfoBar {

    void drawToCanvas(JNIInformation info, Canvas canvas, JNIInformationbarArea area, boolean isClr);

    /** Text colour (ARGB) and text size of the bars. */
    void setPaintParam(int clr, float ts);
}
