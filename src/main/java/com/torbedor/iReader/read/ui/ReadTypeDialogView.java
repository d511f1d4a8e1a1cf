/*
 * A two-option picker view. Tapping an option marks its image and text as selected, shows its
 * check icon and plays a short pop-in scale on that icon. A flag blocks further taps while the
 * animation runs. When the animation ends the flag clears, and the listener is told the chosen
 * mode 200 ms later through the app's handler.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class ReadTypeDialogView extends LinearLayout implements View.OnClickListener {
    private View optionOne;
    private View optionTwo;
    private ImageView optionOneImage;
    private TextView optionOneText;
    private ImageView optionTwoImage;
    private TextView optionTwoText;
    private ImageView optionOneCheck;
    private ImageView optionTwoCheck;
    private OnTypeSelectedListener listener;
    /**
     * True from the start of a check animation until its end callback; onClick ignores taps while
     * it is set.
     */
    private boolean animating = false;

    public ReadTypeDialogView(Context context, OnTypeSelectedListener listener) {
        super(context);
        initViews(context);
        this.listener = listener;
    }

    private void initViews(Context context) {
        inflate(context, R.layout.cB, this);
        optionOne = findViewById(R.id.tO);
        optionTwo = findViewById(R.id.tK);
        optionOneImage = (ImageView) findViewById(R.id.tN);
        optionOneText = (TextView) findViewById(R.id.tP);
        optionTwoImage = (ImageView) findViewById(R.id.tJ);
        optionTwoText = (TextView) findViewById(R.id.tL);
        optionOneCheck = (ImageView) findViewById(R.id.tM);
        optionTwoCheck = (ImageView) findViewById(R.id.tI);

        // Both checks start invisible but still take up their space, so showing one later does not
        // shift the layout.
        optionOneCheck.setVisibility(View.INVISIBLE);
        optionTwoCheck.setVisibility(View.INVISIBLE);

        optionOne.setOnClickListener(this);
        optionTwo.setOnClickListener(this);
    }

    /**
     * Clears the selected state of both options' image and text. The check icons keep their
     * current visibility.
     */
    public void clearSelection() {
        optionOneImage.setSelected(false);
        optionOneText.setSelected(false);
        optionTwoImage.setSelected(false);
        optionTwoText.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        if (animating) return;

        if (v == optionOne) {
            animateSelection(OnTypeSelectedListener.MODE_ONE);
            selectOptionOne();
            optionTwoCheck.setVisibility(View.INVISIBLE);
            optionOneCheck.setVisibility(View.VISIBLE);
        } else if (v == optionTwo) {
            animateSelection(OnTypeSelectedListener.MODE_TWO);
            selectOptionTwo();
            optionTwoCheck.setVisibility(View.VISIBLE);
            optionOneCheck.setVisibility(View.INVISIBLE);
        }
    }

    private void selectOptionOne() {
        optionOneImage.setSelected(true);
        optionOneText.setSelected(true);
        optionTwoImage.setSelected(false);
        optionTwoText.setSelected(false);
    }

    private void selectOptionTwo() {
        optionOneImage.setSelected(false);
        optionOneText.setSelected(false);
        optionTwoImage.setSelected(true);
        optionTwoText.setSelected(true);
    }

    private void animateSelection(final int type) {
        // Passing false lets each child animation keep its own interpolator. Together they run for
        // 150 ms: the icon grows from 0.7 to 1.1 over 100 ms with overshoot, then shrinks from 1.1
        // to 1.0 over 50 ms starting at 100 ms. Both scale about the icon's centre, and fillAfter
        // keeps the final scale.
        AnimationSet checkAnimation = new AnimationSet(false);
        checkAnimation.setFillAfter(true);

        ScaleAnimation scaleAnim = new ScaleAnimation(0.7f, 1.1f, 0.7f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(100);
        scaleAnim.setInterpolator(new OvershootInterpolator());
        checkAnimation.addAnimation(scaleAnim);

        ScaleAnimation scaleAnim2 = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim2.setDuration(50);
        scaleAnim2.setStartOffset(100);
        scaleAnim2.setInterpolator(new AccelerateInterpolator());
        scaleAnim2.setFillAfter(true);
        checkAnimation.addAnimation(scaleAnim2);

        checkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Taps are enabled again before the listener call is scheduled, so the 200 ms wait
                // does not block a new choice.
                animating = false; // 动画结束表示

                if (listener != null) {
                    // The listener runs only if one was given, and it receives the type captured
                    // when this animation was built.
                    APP.getCurrHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTypeSelected(type);
                        }
                    }, 200);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }
        });

        // MODE_ONE is 1, so it animates optionOneCheck; any other type animates optionTwoCheck.
        if (type == 1) {
            optionOneCheck.startAnimation(checkAnimation);
        } else {
            optionTwoCheck.startAnimation(checkAnimation);
        }

        animating = true;
    }

    /**
     * Callback for the chosen mode; MODE_ONE and MODE_TWO are the only values onClick passes.
     */
    interface OnTypeSelectedListener {
        int MODE_ONE = 1;
        int MODE_TWO = 2;
        void onTypeSelected(int type);
    }
}
