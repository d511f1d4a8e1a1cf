/*
 * Builds a splash screen from an ad area above a 106dp bottom strip, with a SplashAd bound to that
 * area. The owner calls loadAd, which attaches a fresh SplashAdListener. Its callbacks show the
 * ad, add a skip button with an optional countdown, report shows and clicks to both the ad SDK and
 * AdHelper, and on failure, close or click post MSG_SHOW_DYNA_SPLASH. The owner's handler is
 * shared state. It also drives the loading-dots animation until onDestroy removes it. In night
 * mode a paint drawn over all children darkens the screen.
 */
package com.vellelor.iReader.ui.activity;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import splashlistener.SplashAdListener;
import splashad.SplashAd;

import com.vellelor.iReaderFree.R;
import com.torbedor.ad.AdHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.ad.SplashAdStat;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfNavigator;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

/**
 * Splash screen host for a third-party splash ad, with a fixed bottom area showing the loading
 * dots, the app name and a random slogan. It reports finish or fallback to its owner by sending
 * MSG_SHOW_DYNA_SPLASH on the shared handler.
 */
public class WelcomeAdView extends RelativeLayout implements IAdView {
    private Handler handler = null;
    private Context context;
    private SplashAdListener adListener;
    private TextView loadingText;
    private TextView skipButton;
    /**
     * Stays null unless a click with action 1 or 100 to 105 arrives; getIntent returns this value.
     */
    private Intent targetIntent;
    /**
     * Set only by a type 2 click. The next click with non-empty data clears it and is otherwise
     * ignored.
     */
    private boolean adClicked = false;
    private Activity activity;
    private RelativeLayout fallbackLayout;
    /**
     * Starts transparent. startNightAnim raises its alpha, and dispatchDraw paints it over
     * everything in night mode.
     */
    private Paint nightPaint;
    private int dotCount;
    private SplashAd splashAd;
    private CountDownTimer countDownTimer;

    /**
     * Cycles through four states 300 ms apart: base text, then one, two and three dots, then back
     * to base, so one round takes 1.2 s. It reposts itself with no end condition, so only
     * removeCallbacks in onDestroy stops it.
     */
    private Runnable dotsRunnable = new Runnable() {

        @Override
        public void run() {
            if (dotCount < 3) {
                loadingText.append(".");
                dotCount++;
            } else {
                loadingText.setText(R.string.Bu);
                dotCount = 0;
            }
            handler.postDelayed(this, 300);
        }
    };

    /**
     * The handler must be set here, before initViews. Otherwise initViews creates its own Handler
     * and MSG_SHOW_DYNA_SPLASH never reaches the caller.
     */
    public WelcomeAdView(Activity activity, Handler handler) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        this.handler = handler;
        initViews();
    }

    /**
     * No handler is given here, so initBottomViews runs while handler is null and the dots
     * animation is never posted. initViews then creates a Handler on the calling thread that no
     * owner receives unless setData replaces it.
     */
    public WelcomeAdView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WelcomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WelcomeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @Override
    public void initAdManager() {
        APP.initAdManager();
    }

    @Override
    public void setAdTimeout(long extraDelay) {
    }

    @Override
    public boolean isEnterAd() {
        return false;
    }

    /**
     * Replaces activity and handler after construction; the click callbacks need activity to build
     * intents and open screens. It does not start the dots animation on the new handler.
     */
    public void setData(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    private void initViews() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        initBottomViews();
        // ad
        AdViewGroup adView = new AdViewGroup(context);
        adView.setBackgroundColor(getResources().getColor(R.color.hs));
        LayoutParams fallbackParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Hidden until the ad fails to load. It is a child of the ad group, so it covers only the
        // ad area.
        fallbackLayout = new RelativeLayout(context);
        fallbackLayout.setVisibility(View.GONE);
        adView.addView(fallbackLayout, fallbackParams);
        // The SplashAd renders into adView, which fills the space above the bottom container.
        splashAd = new SplashAd(adView);
        // layout
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The ad area sits above the container with id av and keeps a 112.5dp bottom margin, while
        // the container itself is 106dp tall.
        params.bottomMargin = Util.dipToPixel(context, 112.5f);
        params.addRule(ABOVE, R.id.av);
        addView(adView, params);
        setBackgroundResource(R.drawable.uf);
        if (handler == null) {
            handler = new Handler();
        }
        nightPaint = new Paint();
        nightPaint.setAntiAlias(true);
        nightPaint.setColor(Color.TRANSPARENT);

        if (PluginRely.isDebug()) {
            AdHelper.getInstance().enableDebug();
        }
    }

    // 底部容器，不加任何广告
    private void initBottomViews() {
        LinearLayout bottomContainer = new LinearLayout(context);
        bottomContainer.setId(R.id.av);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel(getResources(),106));
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        bottomContainer.setGravity(Gravity.CENTER);
        bottomContainer.setOrientation(LinearLayout.VERTICAL);
        addView(bottomContainer, bottomParams);
        // loading
        loadingText = new TextView(context);
        loadingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kg, 0, 0, 0);
        loadingText.setCompoundDrawablePadding(Util.dipToPixel(getResources(),5));
        loadingText.setTextColor(Color.parseColor("#999999"));
        loadingText.setHint(R.string.Bt);
        loadingText.setText(R.string.Bu);
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomContainer.addView(loadingText, loadingParams);
        // name
        TextView name = new TextView(context);
        name.setTextColor(Color.parseColor("#E7564A"));
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.dipToPixel(getResources(),20));
        name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        name.setText(MineRely.getSplashName());
        int namePadding = Util.dipToPixel(getResources(),4);
        name.setPadding(0, namePadding, 0, namePadding);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomContainer.addView(name, nameParams);
        // slogan
        TextView slogan = new TextView(context);
        slogan.setTextColor(Color.parseColor("#333333"));
        slogan.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.dipToPixel(getResources(),14));
        // 随机显示
        String[] array = MineRely.getSloganArray();
        // Math.random is in [0, 1), so the index is always 0 to length-1; for example, length 4
        // and random 0.73 give index 2. An empty array throws here.
        String sloganText = array[(int) (Math.random() * array.length)];
        slogan.setText(sloganText);
        LinearLayout.LayoutParams sloganParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
        bottomContainer.addView(slogan, sloganParams);

        // At this point handler is set only when the (Activity, Handler) constructor assigned it
        // before calling initViews.
        if (handler != null) {
            handler.postDelayed(dotsRunnable, 300);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The overlay is drawn after super, so it lies on top of the children; while nightPaint is
        // still transparent it has no visible effect.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), nightPaint);
        }
    }

    @Override
    public void startNightAnim() {
        // Fades the overlay alpha from 0 up to round(1 * 255 * 0.6) = 153 over 800 ms.
        // postInvalidate makes dispatchDraw repaint with each new alpha.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.setDuration(800);
            valueAnimator.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    nightPaint.setColor(Color.argb(Math.round(value * 255 * 0.6f), 0, 0, 0));
                    postInvalidate();
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public void closeNightAnim() {
    }

    @Override
    public Intent getIntent() {
        return targetIntent;
    }

    @Override
    public boolean isClickableAd() {
        return adClicked;
    }

    @Override
    public void cancelAdListener() {
        // Once the listener is detached, later ad callbacks no longer show views, report or post
        // messages to the handler.
        if (splashAd != null) {
            splashAd.setAdListener(null);
        }
    }

    @Override
    public void setExtras(Bundle extras) {
    }

    @Override
    public Bundle transact(Bundle params, Callback callback) {
        return null;
    }

    /**
     * A new listener is built on every call before loading. The result is false only when splashAd
     * is null, and then nothing is loaded.
     */
    @Override
    public boolean loadAd() {
        LOG.d("ad2 WelcomeAdView loadAd mAdSplash: " + splashAd);
        if (splashAd != null) {
            initAdListener();
            splashAd.setAdListener(adListener);
            splashAd.loadAd();
        }
        return splashAd != null;
    }

    @Override
    public void onDestroy() {
        // Stops both self-repeating tasks, the dots runnable and the countdown; handler messages
        // already queued are left alone.
        if (handler != null) {
            handler.removeCallbacks(dotsRunnable);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initAdListener() {
        adListener = new SplashAdListener() {

            @Override
            public void onAdLoaded() {
                LOG.E("LOG", "-------------------onLoadAdSuccess-----------------");
                // The isShowing check keeps a repeated load callback from showing the ad twice.
                if (!splashAd.isShowing()) {
                    splashAd.show();
                }
            }

            @Override
            public void onAdLoadFailed() {
                LOG.E("LOG", "-------------------onLoadAdFailed-----------------");
                // Reveals the fallback layer and releases the ad before telling the owner to move
                // on. This path posts the message once per failure callback.
                fallbackLayout.setVisibility(View.VISIBLE);
                splashAd.destroy();
                handler.sendEmptyMessage(WelcomeActivity.MSG_SHOW_DYNA_SPLASH);
            }

            @Override
            public void onAdClosed() {
                onCloseAd();
            }
            
            @Override
            public void onAdClicked(int action, String data) {
                // A click with empty data does nothing at all: no report, no intent and no close
                // message.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                if (adClicked) {
                    adClicked = false;
                    return;
                }
                // An exception thrown while reporting or building the intent is printed, and the
                // method then ends without posting the close message.
                try {
                    Map<String, String> reportParams = DeviceInfor.getBaseParams(WelcomeAdView.this.context.getApplicationContext());
                    reportParams.put("p1", Account.getInstance().getP1());
                    reportParams.put("user", Account.getInstance().getUserName());
                    // The click is reported as event 1 to the ad SDK and to AdHelper, both with
                    // the same params map.
                    splashAd.reportEvent(1, reportParams);
                    AdHelper.getInstance().report(context, 1, reportParams);

                    Uri uri;
                    Bundle bundle;
                    switch (action) {
                        case 1:
                        case 100:
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                        case 105:
                            // For these actions, an intent is stored for the owner to read through
                            // getIntent(). The click then ends the splash by sending MSG_SHOW_DYNA_SPLASH below.
                            targetIntent = new Intent(activity, ActivityBookShelf.class);
                            bundle =  new Bundle();
                            bundle.putString("action", String.valueOf(action));
                            bundle.putString("data", data);
                            targetIntent.putExtras(bundle);
                            uri = Uri.parse("splash://welcome");
                            targetIntent.setData(uri);
                            break;
                        // Type 2 opens the target immediately and sets adClicked, which
                        // isClickableAd() exposes. It also cancels pending MSG_FINISH_ACTIVITY and MSG_SHOW_DYNA_SPLASH so
                        // the splash does not close over the new screen, and it returns before the
                        // final send of MSG_SHOW_DYNA_SPLASH.
                        case 2:
                            adClicked = true;
                            handler.removeMessages(WelcomeActivity.MSG_FINISH_ACTIVITY);
                            Intent intent = new Intent();
                            bundle = new Bundle();
                            bundle.putString("action", String.valueOf(action));
                            bundle.putString("data", data);
                            // needStartBookShelf goes into the extras. It is true unless the
                            // current welcome activity is a ShowAdActivity.
                            boolean isWarmLaunch = APP.welcomeActivity instanceof ShowAdActivity;
                            boolean needStartBookShelf = !isWarmLaunch;
                            LOG.d("ad2 WelcomeAdView  onClickAd needStartBookShelf: " + needStartBookShelf);
                            bundle.putBoolean("needStartBookShelf", needStartBookShelf);
                            intent.putExtras(bundle);
                            uri = Uri.parse("splash://welcome");
                            intent.setData(uri);

                            BookShelfNavigator.openFromSplash(activity, intent);
                            handler.removeMessages(WelcomeActivity.MSG_SHOW_DYNA_SPLASH);
                            
                            // The choice of transition pair depends only on whether data contains
                            // ClubPlayerActivity.
                            if (data.contains("ClubPlayerActivity")) {
                                Util.overridePendingTransition(activity, R.anim.S,  R.anim.R);
                            } else {
                                Util.overridePendingTransition(activity,  R.anim.U,  R.anim.V);
                            }
                            return;
                        // Other actions store no intent but still end the splash below.
                        default:
                            break;
                    }
                    // Any pending MSG_SHOW_DYNA_SPLASH is removed first so the owner receives exactly one queued
                    // close from this click.
                    handler.removeMessages(WelcomeActivity.MSG_SHOW_DYNA_SPLASH);
                    handler.sendEmptyMessage(WelcomeActivity.MSG_SHOW_DYNA_SPLASH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdShown(int showTime) {
                LOG.E("LOG", "-------------------onShowAd-----------------");
                showSkipButton(showTime);
                
                // Shows are reported as event 0. Only the AdHelper call is guarded, so an
                // exception from reportEvent or recordShow propagates out of onAdShown.
                Map<String, String> reportParams = DeviceInfor.getBaseParams(WelcomeAdView.this.context.getApplicationContext());
                reportParams.put("p1", Account.getInstance().getP1());
                reportParams.put("user", Account.getInstance().getUserName());
                splashAd.reportEvent(0, reportParams);
                
                SplashAdStat.recordShow();
                try {
                    AdHelper.getInstance().report(context, 0, reportParams);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void showSkipButton(int showTime) {
        // The countdown label and timer are used only when showTime is at least 3000 and is not
        // 9999999; for example, 2500 gives the plain label and no timer.
        boolean isShowCountDownTime = showTime >= 3000 && showTime != 9999999;
        LOG.I("LOG", "getShowTime:" + showTime);
        skipButton = new TextView(context);
        skipButton.setBackgroundResource(R.drawable.bG);
        skipButton.setTextColor(getResources().getColor(R.color.aU));
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setTextSize(12);
        // Integer division: for example, showTime 5000 gives an initial label ending in 5.
        skipButton.setText(isShowCountDownTime ? "跳过 " + showTime / 1000 : "跳过");
        skipButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LOG.E("LOG", "mCountDownTextView clicked");
                // The skip button closes the splash by sending MSG_SHOW_DYNA_SPLASH and then stops the countdown so
                // it cannot update a splash that is gone.
                onCloseAd();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                BEvent.event("splash_click_skip");
            }
        });
        skipButton.setPadding(Util.dipToPixel2(IreaderApplication.getInstance(), 9), Util.dipToPixel2(IreaderApplication.getInstance(), 5), Util.dipToPixel2(IreaderApplication.getInstance(), 9), Util
                .dipToPixel2(IreaderApplication.getInstance(), 5));

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.topMargin = Util.dipToPixel2(IreaderApplication.getInstance(), 15);
        params.rightMargin = Util.dipToPixel2(IreaderApplication.getInstance(), 15);

        addView(skipButton, params);
        if (isShowCountDownTime) {
            // Ticks every 500 ms and labels the remaining whole seconds rounded up; for example,
            // 4200 ms left shows 5 and 3900 shows 4. onFinish only logs, so reaching zero does not
            // post a close message from here.
            countDownTimer = new CountDownTimer(showTime, 500) {

                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long millisUntilFinished) {
                    LOG.E("LOG", "CountDownTimer onTick:" + millisUntilFinished);
                    skipButton.setText("跳过 " + (int) Math.ceil(millisUntilFinished / 1000f));
                }

                @Override
                public void onFinish() {
                    LOG.E("LOG", "CountDownTimer onFinish");
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * This sends MSG_SHOW_DYNA_SPLASH each time it is called. Both skip and onAdClosed call it, so the
     * receiver may see it more than once.
     */
    private void onCloseAd() {
        handler.sendEmptyMessage(WelcomeActivity.MSG_SHOW_DYNA_SPLASH);
        LOG.E("LOG", "onCloseAd");
    }

}
