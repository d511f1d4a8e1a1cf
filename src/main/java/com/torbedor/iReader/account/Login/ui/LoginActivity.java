package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.vellelor.iReaderFree.R;

/**
 * The login screen: the login page (LoginFragment) with the forgot- and set-password pages over
 * it. Extras "LauncherBy" (LauncherByType: who opened it; it comes back with RESULT_OK) and
 * "LauncherFor" (LauncherForType: what for, a login when absent).
 */
public class LoginActivity extends ActivityBase {
    public static final int REQUEST_LOGIN = 28672;

    /** Opens the login screen for a login; the result comes back under REQUEST_LOGIN. */
    public static void start(Activity activity) {
        start(activity, LauncherForType.LOGIN);
    }

    public static void start(Activity activity, LauncherForType launcherFor) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("LauncherFor", launcherFor);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        Util.overridePendingTransition(activity, R.anim.S, R.anim.L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setBackgroundColor(Color.WHITE);
        if (isTransparentStatusBarAble()) container.setPadding(0, Util.getStatusBarHeight(), 0, 0);
        setContentView(container);
        getCoverFragmentManager().startFragment(LoginFragment.newInstance(getIntent().getExtras()), container);
    }

    /** Done as asked: the opener gets RESULT_OK with "LauncherBy" back. */
    public void onDone() {
        setResult(RESULT_OK, new Intent().putExtra("LauncherBy", getIntent().getSerializableExtra("LauncherBy")));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountHelper.onLoginClosed();
    }
}
