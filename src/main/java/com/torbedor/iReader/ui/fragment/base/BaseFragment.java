package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the app's pages. A presenter that is a FragmentPresenter gets each step of the
 * page's life. The page's handler calls back into the presenter, then the page, and hands what
 * both leave on to the host screen. A page's layout may hold a ZYToolbar with the id public_title;
 * the page fills it in assembleToolbar().
 */
public class BaseFragment<P> extends Fragment implements IToolbar {
    protected P mPresenter;
    protected ZYToolbar mToolbar;
    protected ListDialogHelper mListDialogHelper;
    private Handler handler;
    private boolean stopped;
    boolean animating;
    int requestCode = -1;
    private int resultCode = Activity.RESULT_CANCELED;
    private Intent resultData;
    private final List<OnThemeChangedListener> themeViews = new ArrayList<>();
    private final List<Object[]> themeBackgrounds = new ArrayList<>();

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    private FragmentPresenter presenter() {
        return mPresenter instanceof FragmentPresenter ? (FragmentPresenter) mPresenter : null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (presenter() != null) presenter().onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter() != null) presenter().onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        if (needsetFitsSystemWindows()) view.setFitsSystemWindows(true);
        if (presenter() != null) presenter().onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter() != null) presenter().onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter() != null) presenter().onResume();
    }

    @Override
    public void onPause() {
        if (presenter() != null) presenter().onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter() != null) presenter().onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        if (presenter() != null) presenter().onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter() != null) {
            presenter().onDestroy();
            presenter().destroyUI();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (presenter() != null) presenter().onDetach();
        super.onDetach();
    }

    /** Finds the page's title bar (or makes a detached one) and lets the page fill it. */
    protected void initToolbar(View rootView) {
        mToolbar = rootView.findViewById(R.id.public_title);
        if (mToolbar == null) mToolbar = new ZYToolbar(getActivity());
        mToolbar.bind(this);
    }

    public void assembleToolbar() {
    }

    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    public void onNavigationClick(View view) {
        finish();
    }

    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return BaseFragment.this.handleMessage(msg);
                }
            });
        }
        return handler;
    }

    public boolean handleMessage(Message msg) {
        if (presenter() != null && presenter().handleMessage(msg)) return true;
        Activity activity = getActivity();
        return activity instanceof Handler.Callback && ((Handler.Callback) activity).handleMessage(msg);
    }

    /** True when the page used the Back press itself. */
    public boolean onBackPress() {
        return false;
    }

    public CoverFragmentManager getCoverFragmentManager() {
        Activity activity = getActivity();
        return activity instanceof ActivityBase ? ((ActivityBase) activity).getCoverFragmentManager() : null;
    }

    /** Closes this page; a page opened for a result hands it to the page below. */
    public void finish() {
        CoverFragmentManager manager = getCoverFragmentManager();
        if (manager != null) manager.finishFragment(this);
        else if (getActivity() != null) getActivity().finish();
    }

    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        resultData = data;
    }

    int getResultCode() {
        return resultCode;
    }

    Intent getResultData() {
        return resultData;
    }

    /** A result from a page or screen this page opened for one. */
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispatchFragmentResult(int requestCode, int resultCode, Intent data) {
        onFragmentResult(requestCode, resultCode, data);
    }

    /** The page's enter or exit animation, 0 for none. */
    protected int onCreateAnimation(boolean enter) {
        return 0;
    }

    /** Called when the page's enter (true) or exit (false) animation has ended. */
    public void onAnimation(boolean enter) {
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isShowing() {
        return isAdded() && !isHidden() && getView() != null && !isRemoving();
    }

    public boolean isStoped() {
        return stopped;
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        if (presenter() != null) presenter().onStart();
    }

    @Override
    public void onStop() {
        stopped = true;
        if (presenter() != null) presenter().onStop();
        super.onStop();
    }

    /** The page draws under the status bar (it pads its own top). */
    public boolean isTranslucentStatus() {
        return false;
    }

    public boolean needsetFitsSystemWindows() {
        return false;
    }

    public boolean getIsImmersive() {
        Activity activity = getActivity();
        return activity instanceof ActivityBase && ((ActivityBase) activity).isTransparentStatusBarAble();
    }

    /** Whether a swipe from the edge may close the page. */
    protected boolean enableGesture() {
        return true;
    }

    public void addThemeView(OnThemeChangedListener view) {
        themeViews.add(view);
    }

    /** Re-applies the skin's drawable resId as the view's attribute ("background") on a skin change. */
    public void addThemeView(View view, String attr, int resId) {
        themeBackgrounds.add(new Object[]{view, attr, resId});
        view.setBackground(ThemeManager.getInstance().getDrawable(resId));
    }

    public void onThemeChanged(boolean animated) {
        if (mToolbar != null) mToolbar.onThemeChanged(animated);
        for (OnThemeChangedListener view : themeViews) view.onThemeChanged(animated);
        for (Object[] entry : themeBackgrounds) {
            ((View) entry[0]).setBackground(ThemeManager.getInstance().getDrawable((Integer) entry[2]));
        }
    }

    public void onNightChanged() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void showProgressDialog(String text) {
        APP.showProgressDialog(text);
    }

    public void hideProgressDialog() {
        APP.hideProgressDialog();
    }
}
