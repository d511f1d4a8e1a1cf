package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The base of the app's pages. Its handler calls back into the page and hands what the page
 * leaves on to the host screen.
 */
public class BaseFragment<P> extends Fragment {
    protected P mPresenter;
    private Handler handler;

    public void setPresenter(P presenter) {
        mPresenter = presenter;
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

    /** Closes this page. */
    public void finish() {
        CoverFragmentManager manager = getCoverFragmentManager();
        if (manager != null) manager.finishFragment(this);
    }

    /** The page's enter or exit animation, 0 for none. */
    protected int onCreateAnimation(boolean enter) {
        return 0;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
