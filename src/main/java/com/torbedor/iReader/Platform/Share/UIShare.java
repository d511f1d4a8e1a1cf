/*
 * Shows a bottom sheet with one button per share target plus a cancel button, and an optional
 * preview page above them. A target tap first tells the listener, then closes the dialog, then
 * joins the message's summary, remark and link into one text. The last target sends that text to
 * the system chooser; the others hand it, with the title and picture, to PlatformShare and pass
 * its result on to Share. Cancel, by button or back key, reaches the listener through the dialog's
 * cancel listener.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import share.PlatformShare;

/**
 * Where to share to: WeChat, Moments, QQ, Weibo (through their SDKs) or any app that takes text
 * (the system chooser). A page given with the data is shown above the targets.
 */
public class UIShare extends Dialog {
    /**
     * Labels are indexed by tab id, and their order must match ShareUtil.TYPES, since the same id
     * picks the platform type.
     */
    private static final int[] LABELS = {R.string.share_weixin, R.string.share_pyq, R.string.share_qq, R.string.share_weibo, R.string.share_more};

    public interface ShareListener {
        void onShare(int shareTabId);

        void onCancel();
    }

    private final Activity activity;
    private final LinearLayout content;
    private MessageReqNote message;
    private ShareListener listener;

    public UIShare(Activity activity) {
        super(activity);
        this.activity = activity;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        LinearLayout targets = new LinearLayout(activity);
        int pad = Util.dipToPixel2(activity, 14);
        // The loop runs one past the labels: the extra button, id 5, is the cancel button.
        for (int i = 0; i <= LABELS.length; i++) {
            final int id = i;
            TextView button = new TextView(activity);
            button.setText(i < LABELS.length ? LABELS[i] : R.string.share_cancel);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(0xFF333333);
            button.setPadding(pad / 2, pad, pad / 2, pad);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (id < LABELS.length) share(id);
                    else cancel();
                }
            });
            targets.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(targets);
        setContentView(content);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // cancel() and the back key both come here. The dismiss() after a share does not, so
        // onCancel is never heard for a share.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                if (listener != null) listener.onCancel();
            }
        });
    }

    public void setShareData(View page, MessageReqNote message) {
        this.message = message;
        if (page != null) {
            // A view can have only one parent, so the page is detached from wherever it was before
            // it is put first, above the targets.
            BookSHUtil.removeFromParent(page);
            content.addView(page, 0);
        }
    }

    public void setOnShareListener(ShareListener listener) {
        this.listener = listener;
    }

    private void share(int id) {
        if (listener != null) listener.onShare(id);
        dismiss();
        // Blank parts are left out together with their line break: summary "S", no remark and url
        // "U" give "S\nU".
        String text = message.mSummary + (StringUtil.isBlank(message.mRemark) ? "" : "\n" + message.mRemark)
                + (StringUtil.isBlank(message.mUrl) ? "" : "\n" + message.mUrl);
        // Id 4 is the system chooser, which reports nothing back, so no result reaches Share for
        // it.
        if (id == ShareUtil.TARGET_SYSTEM) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                    .putExtra(Intent.EXTRA_SUBJECT, message.mBookName);
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_more)));
            return;
        }
        PlatformShare.share(activity, ShareUtil.getShareType(id), message.mTitle, text, message.mImageURL, new PlatformShare.Callback() {
            @Override
            public void onResult(boolean shared) {
                Share.getInstance().onShareResult(shared);
            }
        });
    }
}
