/*
 * A base preference screen that hands its lifecycle callbacks to an optional presenter of type P,
 * always after the framework's own handling. handleMessage offers each message first to the
 * presenter and then to the host activity, if that activity implements Handler.Callback; the
 * activity is held only weakly. onViewCreated finds the standard list and builds the toolbar. The
 * remaining helpers add, find or remove preferences by key and show or hide the host activity's
 * progress dialog.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ToolbarManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BaseView;

import java.lang.ref.WeakReference;

public abstract class AbsFragmentSetting<P extends FragmentPresenter> extends PreferenceFragment implements Handler.Callback, IAddThemeView, OnThemeChangedListener, IToolbar, BaseView {
    /**
     * Set only through bindPresenter or setPresenter and may stay null; every lifecycle forward
     * and handleMessage check for null before using it.
     */
    protected P presenter;
    protected SettingAdapter settingAdapter;
    protected ZYToolbar toolbar;
    protected ListView listView;
    /**
     * A weak reference, so this field alone does not keep the activity from being collected; it is
     * set in onAttach only when the activity implements Handler.Callback.
     */
    private WeakReference<Handler.Callback> activityCallback;
    /**
     * Built in onAttach if still null, then built again in onActivityCreated; onResume, onPause,
     * onStop and onDestroy call it with no null check, so it must exist by then.
     */
    protected HandlerMessageHelper messageHelper = null;

    @Override
    public void setPresenter(Object presenter) {
        // The cast is checked only against FragmentPresenter, the erasure of P, so an object that
        // is not a presenter throws ClassCastException here, while a presenter of another subtype
        // is stored.
        bindPresenter((P) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new SettingAdapter is made on every onCreate, before the presenter's own onCreate
        // runs.
        settingAdapter = new SettingAdapter();
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // android.R.id.list is the list that PreferenceFragment's layout holds; if a layout lacks
        // it, listView stays null and the padding and selector steps are skipped.
        listView = view.findViewById(android.R.id.list);
        if (listView != null) {
            listView.setPadding(0, 0, 0, 0);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {// 5.0以上系统不处理
                listView.setSelector(R.drawable.uC);
            }
        }
        // getView() returns the view that onCreateView produced, which is the same view passed in
        // here.
        setupToolbar(getView());
        if (presenter != null) {
            presenter.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the helper that onAttach created with a new one.
        messageHelper = createMessageHelper();
        if (presenter != null) {
            presenter.onActivityCreated(savedInstanceState);
        }
    }

    protected void setupToolbar(View rootView) {
        ToolbarManager manager = new ToolbarManager();
        // When createToolbar returns null, home-as-up and theme registration are both skipped.
        toolbar = manager.createToolbar(this, rootView);
        if (toolbar != null) {
            manager.setHomeAsUpEnabled(true);
            // addThemeView is empty in this class, so the toolbar reacts to theme changes only in
            // subclasses that override it.
            addThemeView(toolbar);
        }
    }

    /**
     * The toolbar and theme hooks below do nothing here; subclasses override the ones they need,
     * and onToolMenuItemClick returning false leaves menu clicks unhandled.
     */
    @Override
    public void assembleToolbar() {
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onNavigationClick(View v) {

    }

    @Override
    public void addThemeView(OnThemeChangedListener listener) {
    }

    @Override
    public void addThemeView(View view, String theme_color_key, int id) {
    }

    @Override
    public void onThemeChanged(boolean isNight) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A message counts as handled when the presenter returns true. Otherwise a still-live
        // activity callback decides, and the result is false if the activity is gone or never
        // implemented Handler.Callback.
        if (presenter == null || !presenter.handleMessage(msg)) {
            if (activityCallback != null && activityCallback.get() != null) {
                return activityCallback.get().handleMessage(msg);
            }
            return false;
        } else {
            return true;
        }
    }

    public void bindPresenter(P presenter) {
        this.presenter = presenter;
    }

    protected HandlerMessageHelper createMessageHelper() {
        return new HandlerMessageHelper<>(getActivity(), this, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Handler.Callback) {
            activityCallback = new WeakReference<>((Handler.Callback) activity);
        }
        if (presenter != null) {
            presenter.onAttach(activity);
        }
        // Built here so that getHandler has a helper before onActivityCreated; onActivityCreated
        // then builds another one.
        if (messageHelper == null) {
            messageHelper = createMessageHelper();
        }
    }

    public Handler getHandler() {
        // Returns null until onAttach has built the first helper.
        return messageHelper != null ? messageHelper.getHandler() : null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        messageHelper.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        // The list's background is cleared on every resume, so a background set on it earlier does
        // not last past this point.
        listView.setBackgroundDrawable(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        messageHelper.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        messageHelper.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroyView();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHelper.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            // destroyUI follows the presenter's onDestroy, and both run after the message helper
            // has been torn down.
            presenter.destroyUI();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.onDetach();
        }
    }

    /**
     * 显示缓冲蒙板
     */
    public void showProgress(String title) {
        ((ActivityBase) getActivity()).showProgressDialog(title);
    }

    /**
     * 带监听的
     */
    public void showProgressWithListener(String title, APP.ProgressDialogListener listener, Object tag) {
        ((ActivityBase) getActivity()).showProgressDialog(title, listener, tag);
    }

    /**
     * Like the two methods above, this casts the host to ActivityBase, so the fragment must be
     * attached to an ActivityBase and getActivity() must not be null.
     */
    public void hideProgress() {
        ((ActivityBase) getActivity()).hideProgressDialog();
    }

    /**
     * 删除现有选项
     */
    protected void removePreferenceByKey(String keyName) {
        // findPreference also searches nested groups, but the screen removes only its direct
        // children, so a preference found inside a group stays in place.
        Preference preference = findPreference(keyName);
        if (preference != null) {
            getPreferenceScreen().removePreference(preference);
        }
    }

    /**
     * 增加选项
     */
    protected void addPreferenceToGroup(String preferenceKey, String keyName, String title) {
        Preference preference = findPreference(keyName);
        // preferenceKey must name an existing PreferenceGroup. When keyName already exists
        // anywhere on the screen, nothing is added and the group is not touched.
        PreferenceGroup group = (PreferenceGroup) findPreference(preferenceKey);
        if (preference == null) {
            preference = getPreferenceManager().createPreferenceScreen(getActivity());
            preference.setTitle(title);
            preference.setKey(keyName);
            group.addPreference(preference);
        }
    }

    /**
     * 在preference后增加选项
     */
    protected Preference findOrCreateRightIconPreference(String keyName, String title) {
        // Returns an existing preference of any type for keyName. Only when none exists is a new
        // PreferenceRightIcon appended to the end of the top-level screen.
        Preference preference = findPreference(keyName);
        if (preference == null) {
            preference = new PreferenceRightIcon(getActivity());
            preference.setTitle(title);
            preference.setKey(keyName);
            getPreferenceScreen().addPreference(preference);
        }
        return preference;
    }
}
