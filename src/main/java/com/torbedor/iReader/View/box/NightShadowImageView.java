/*
 * After the image draws, covers the whole view with half-transparent black whenever night mode is
 * on. The setting is read on each draw, so a change shows at the next redraw.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * An image that is shaded in night mode.
 */
public class NightShadowImageView extends ImageView {

    public NightShadowImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) canvas.drawColor(0x80000000);
    }
}
