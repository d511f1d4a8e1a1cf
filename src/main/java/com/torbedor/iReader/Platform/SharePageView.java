package com.torbedor.iReader.Platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * One share card in one of four styles: 0 paper, 1 parchment, 2 the book's blurred cover, 3 dark.
 * The user's line, the idea, the digest and the book's line with the QR code are filled in by
 * the share card dialog.
 */
public class SharePageView extends FrameLayout implements BlurBackgroundTarget {
    public static final int[] BACKGROUNDS = {0xFFFFFFFF, 0xFFF3E6C8, 0xFF50607A, 0xFF2A2A2E};
    private static final int[] TEXT_COLORS = {0xFF333333, 0xFF5B4631, 0xFFFFFFFF, 0xFFE8E8E8};
    public View userInfoLayout;
    public TextView digestView;
    public View ideaLayout;
    private View card;

    public SharePageView(Context context) {
        super(context);
    }

    /**
     * forScreenshot: the card alone, as it is sent; else a page of the pager, with a margin and
     * shaded at night. isComment: a book review, with its star rating.
     */
    public void initLayout(boolean forScreenshot, boolean isComment, boolean isNight, int style) {
        removeAllViews();
        card = LayoutInflater.from(getContext()).inflate(R.layout.share_page, this, false);
        addView(card);
        userInfoLayout = card.findViewById(R.id.share_user);
        digestView = (TextView) card.findViewById(R.id.share_digest);
        ideaLayout = card.findViewById(R.id.share_idea);
        card.findViewById(R.id.mt).setVisibility(isComment ? VISIBLE : GONE);
        card.setBackgroundColor(BACKGROUNDS[style]);
        tint(card, TEXT_COLORS[style]);
        if (!forScreenshot) {
            int margin = Util.dipToPixel2(getContext(), 20);
            setPadding(margin, margin, margin, margin);
            ((LayoutParams) card.getLayoutParams()).gravity = android.view.Gravity.CENTER_VERTICAL;
            if (isNight) setForeground(new ColorDrawable(0x66000000));
        }
    }

    private static void tint(View view, int color) {
        if (view instanceof TextView) ((TextView) view).setTextColor(color);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tint(((ViewGroup) view).getChildAt(i), color);
        }
    }

    public BlurBackgroundTarget getBlurTarget() {
        return this;
    }

    /** The card's background becomes the picture, darkened so that light text stays readable. */
    @Override
    public void setBlurBitmap(Bitmap bitmap) {
        BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
        background.setColorFilter(0xFF999999, PorterDuff.Mode.MULTIPLY);
        card.setBackground(background);
    }
}
