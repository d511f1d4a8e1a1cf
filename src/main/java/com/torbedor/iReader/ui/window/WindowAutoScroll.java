/*
 * Bottom panel for auto-scroll reading. It shows the current speed, lets the user step it with the
 * left and right buttons or by holding them, and forwards toggle and hint taps to listeners. init
 * must run before build, because build prints currentSpeed, and setAutoScrollListener must too,
 * because build attaches that listener to the hint text. Each speed step updates the label at
 * once, while ListenerAutoScroll learns of the change through a Handler message sent 100 ms later.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.ScreenUtil;

public class WindowAutoScroll extends WindowBase {

    private static final int MSG_CHANGE_SPEED = 2;
    /**
     * Public bounds; this class itself clamps only to the minSpeed and maxSpeed given to init.
     */
    public static final int SCROLL_MIN_SPPEED = 1;
    public static final int SCROLL_MAX_SPPEED = 100;
    private View leftButton, rightButton, toggleButton;
    private TextView speedText;
    private int currentSpeed, minSpeed, maxSpeed;
    private ListenerAutoScroll listenerAutoScroll;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (view == toggleButton) {

                if (listenerAutoScroll != null) {
                    listenerAutoScroll.changeScrollStatus(true);
                }
            } else if (view == leftButton) {
                // When a step is clamped no message is sent. For example, with max 100 and current
                // 100, a right tap clamps 101 back to 100 and the listener is not called.
                if (!onAjust(-1)) {
                    sendSpeedMessage(false);
                }
            } else if (view == rightButton) {

                if (!onAjust(1)) {
                    sendSpeedMessage(true);
                }
            }
        }
    };
    /**
     * Returning true consumes the long press, so no click follows it when the button is released.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (v == leftButton) {
                adjustWhileHeld(v, -1);
            } else if (v == rightButton) {
                adjustWhileHeld(v, 1);
            }
            return true;
        }

    };

    public WindowAutoScroll(Context context) {
        super(context);
    }

    public WindowAutoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowAutoScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(int maxSpeed, int minSpeed, int currentSpeed) {

        this.maxSpeed = maxSpeed;
        this.minSpeed = minSpeed;
        this.currentSpeed = currentSpeed;
    }

    @Override
    public void build(int backgroudId) {

        super.build(backgroudId);
        enableAnimation();
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.eO, null);
        // Uses the left and right content paddings, indexes 0 and 2, so the panel lines up with
        // the text.
        view.setPadding(ScreenUtil.getContentPadding()[0], 0, ScreenUtil.getContentPadding()[2], 0);
        leftButton = view.findViewById(R.id.BM);
        rightButton = view.findViewById(R.id.Bu);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        leftButton.setOnLongClickListener(longClickListener);
        rightButton.setOnLongClickListener(longClickListener);
        toggleButton = view.findViewById(R.id.vq);
        toggleButton.setOnClickListener(clickListener);
        speedText = (TextView) view.findViewById(R.id.vp);
        speedText.setText(APP.getString(R.string.Dh) + " " + currentSpeed);
        hintText = (TextView) view.findViewById(R.id.qO);
        hintText.setText(Html.fromHtml(APP.getString(R.string.rQ)));
        hintText.setOnClickListener(autoScrollListener);
        addButtom(view);
    }

    /**
     * Adds the step, clamps the result to [minSpeed, maxSpeed], stores it, updates the label and
     * returns whether clamping happened. For example, with min 1 and current 1, a step of -1 gives
     * 0, which is clamped to 1, so it returns true.
     */
    protected boolean onAjust(int i) {

        boolean clamped = false;
        int local = currentSpeed;
        local += i;
        if (local > maxSpeed) {
            local = maxSpeed;
            clamped = true;
        } else if (local < minSpeed) {
            local = minSpeed;
            clamped = true;
        }
        currentSpeed = local;
        speedText.setText(APP.getString(R.string.Dh) + " " + currentSpeed);

        return clamped;

    }

    private TextView hintText;
    private View.OnClickListener autoScrollListener;

    /**
     * Status 1 and 0 pick between two hint strings; any other value leaves the text as it is.
     */
    public void setAotoScrollText(int status) {
        if (status == 1) {
            hintText.setText(Html.fromHtml(APP.getString(R.string.rQ)));
        } else if (status == 0) {
            hintText.setText(Html.fromHtml(APP.getString(R.string.rR)));
        }
    }

    public void setAutoScrollListener(View.OnClickListener autoScrollListener) {
        this.autoScrollListener = autoScrollListener;
    }

    /**
     * Steps once, then repeats every 100 ms while the view stays pressed, even at a bound because
     * the clamp result is ignored. After release it sends a single speed message, so the listener
     * hears once per hold and not once per step.
     */
    private void adjustWhileHeld(final View view, final int aliquot) {
        onAjust(aliquot);
        if (view.isPressed()) {
            speedHandler.postDelayed(new Runnable() {
                public void run() {
                    adjustWhileHeld(view, aliquot);
                }
            }, 100);
        } else {
            sendSpeedMessage(aliquot > 0);
        }
    }

    /**
     * arg1 is 1 for faster and -1 for slower. The speed itself is read from currentSpeed when the
     * message is handled, so it reflects any steps made during the 100 ms delay.
     */
    private void sendSpeedMessage(boolean isAcc) {
        Message msg = speedHandler.obtainMessage();
        msg.what = MSG_CHANGE_SPEED;
        msg.arg1 = isAcc ? 1 : -1;
        speedHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this view, so
     * messages are handled on that thread.
     */
    private Handler speedHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_CHANGE_SPEED:
                if (listenerAutoScroll != null) {
                    listenerAutoScroll.changeSpeed(currentSpeed, msg.arg1);
                }
                break;
            }
        }
    };

    public void setListenerAutoScroll(ListenerAutoScroll listenerAutoScroll) {
        this.listenerAutoScroll = listenerAutoScroll;
    }
}
