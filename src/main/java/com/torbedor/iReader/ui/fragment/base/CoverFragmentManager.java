package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of pages of one screen: the first page sits in the screen's own layout, every later
 * page covers the screen in a layer of its own until it is finished.
 */
public class CoverFragmentManager {
    private final Activity activity;
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();
    /** 1 while the first page is the screen's own; 0 where every page covers the screen (the comic reader). */
    private int ownPageCount = 1;

    public CoverFragmentManager(Activity activity) {
        this.activity = activity;
    }

    public void startFragment(BaseFragment fragment, ViewGroup container) {
        if (container.getId() == View.NO_ID) container.setId(View.generateViewId());
        fragments.add(fragment);
        activity.getFragmentManager().beginTransaction().add(container.getId(), fragment).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
    }

    /** Opens the page in a new layer over everything shown. */
    public void startFragment(BaseFragment fragment) {
        FrameLayout layer = new FrameLayout(activity);
        // An id no view on screen has (windows number their cells 0, 1, 2...): the page goes into this layer.
        int id;
        do {
            id = View.generateViewId();
        } while (activity.findViewById(id) != null);
        layer.setId(id);
        layer.setClickable(true);
        if (activity instanceof ActivityBase && ((ActivityBase) activity).isTransparentStatusBarAble() && !fragment.isTranslucentStatus()) {
            layer.setPadding(0, Util.getStatusBarHeight(), 0, 0);
        }
        content().addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (fragments.isEmpty()) ownPageCount = 0;
        startFragment(fragment, layer);
        animate(fragment, layer, true, null);
    }

    /** Opens the page; when it finishes, its result goes to the page below's onFragmentResult. */
    public void startFragmentForResult(BaseFragment fragment, int requestCode) {
        fragment.requestCode = requestCode;
        startFragment(fragment);
    }

    private ViewGroup content() {
        return activity instanceof ActivityBase ? ((ActivityBase) activity).getContentView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** Plays the page's animation when it names one; then tells the page. */
    private void animate(final BaseFragment fragment, View layer, final boolean enter, final Runnable after) {
        int id = fragment.onCreateAnimation(enter);
        Animation animation = null;
        if (id != 0 && "anim".equals(activity.getResources().getResourceTypeName(id))) {
            animation = AnimationUtils.loadAnimation(activity, id);
        }
        if (animation == null) {
            fragment.onAnimation(enter);
            if (after != null) after.run();
            return;
        }
        fragment.animating = true;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                fragment.animating = false;
                fragment.onAnimation(enter);
                if (after != null) after.run();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        layer.startAnimation(animation);
    }

    public BaseFragment getTopFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    public List<BaseFragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    /** Finishes every page above the first. */
    public void clearTop() {
        while (fragments.size() > 1) {
            finishFragment(getTopFragment());
        }
    }

    public boolean onBackPress() {
        BaseFragment top = getTopFragment();
        if (top == null) return false;
        // A page that closed itself on Back has used it too.
        if (top.onBackPress() || !fragments.contains(top)) return true;
        if (fragments.size() > ownPageCount) {
            finishFragment(top);
            return true;
        }
        return false;
    }

    /** Closes a page after its exit animation. */
    public void finishFragmentWithAnimation(final BaseFragment fragment) {
        View layer = fragment.getView() == null ? null : (View) fragment.getView().getParent();
        if (layer == null || fragments.indexOf(fragment) < ownPageCount) {
            finishFragment(fragment);
            return;
        }
        animate(fragment, layer, false, new Runnable() {
            @Override
            public void run() {
                finishFragment(fragment);
            }
        });
    }

    /**
     * Closes a page. The screen's first page is the screen itself: finishing it finishes the
     * screen with the page's result.
     */
    public void finishFragment(BaseFragment fragment) {
        int index = fragments.indexOf(fragment);
        if (index < 0) return;
        if (index < ownPageCount) {
            activity.setResult(fragment.getResultCode(), fragment.getResultData());
            activity.finish();
            return;
        }
        fragments.remove(index);
        View layer = fragment.getView() == null ? null : (View) fragment.getView().getParent();
        activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        if (fragment.requestCode >= 0) {
            fragments.get(index - 1).dispatchFragmentResult(fragment.requestCode, fragment.getResultCode(), fragment.getResultData());
        }
    }

    /** Header collapsed (true) or not: the status bar's icons turn dark over a light header. */
    public void setStatusBarMode(boolean collapsed) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(collapsed ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
