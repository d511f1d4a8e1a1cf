package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.ActivityBase;

import java.util.ArrayList;

/**
 * The stack of pages of one screen: the first page sits in the screen's own layout, every later
 * page covers the screen in a layer of its own until it is finished.
 */
public class CoverFragmentManager {
    private final Activity activity;
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();

    public CoverFragmentManager(Activity activity) {
        this.activity = activity;
    }

    public void startFragment(BaseFragment fragment, ViewGroup container) {
        if (container.getId() == View.NO_ID) container.setId(View.generateViewId());
        activity.getFragmentManager().beginTransaction().add(container.getId(), fragment).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
        fragments.add(fragment);
    }

    /** Opens the page in a new layer over everything shown. */
    public void startFragment(BaseFragment fragment) {
        FrameLayout layer = new FrameLayout(activity);
        layer.setId(View.generateViewId());
        layer.setClickable(true);
        ViewGroup content = activity instanceof ActivityBase ? ((ActivityBase) activity).getContentView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startFragment(fragment, layer);
        int anim = fragment.onCreateAnimation(true);
        if (anim != 0) layer.startAnimation(AnimationUtils.loadAnimation(activity, anim));
    }

    public BaseFragment getTopFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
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
        if (top.onBackPress()) return true;
        if (fragments.size() > 1) {
            finishFragment(top);
            return true;
        }
        return false;
    }

    public void finishFragment(BaseFragment fragment) {
        if (!fragments.remove(fragment)) return;
        View layer = fragment.getView() == null ? null : (View) fragment.getView().getParent();
        activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
        if (layer != null && layer.getParent() instanceof ViewGroup && !fragments.isEmpty()) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }
}
