package com.torbedor.iReader.ui.view.networkDiagnose;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The diagnosis results; a new run scrolls them to the top and sets the loader turning.
 */
public class DiagnoseScrollView extends ScrollView {
    private ShaderRotateView rotateView;

    public DiagnoseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShaderRotateView(ShaderRotateView view) {
        rotateView = view;
    }

    public void onRestart() {
        scrollTo(0, 0);
        if (rotateView != null) rotateView.startRotate();
    }
}
