package com.torbedor.iReader.ui.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

/**
 * A page's logic. The page hands it each step of its life (BaseFragment and the settings pages
 * do this) and the messages of its handler first.
 */
public class FragmentPresenter<V> {
    protected final V mView;

    public FragmentPresenter(V view) {
        mView = view;
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    /** The page's views are gone: drop what refers to them. */
    public void destroyUI() {
    }

    public void onDetach() {
    }

    /** True when the message was the presenter's. */
    public boolean handleMessage(Message msg) {
        return false;
    }
}
