/*
 * Reader settings screen that picks one of four settings fragments from the setting_type intent
 * extra and adds it to the R.id.at container, tagged with that type. onCreate reads the extra and
 * calls showFragment only on a fresh start, because the framework restores the fragment otherwise.
 * The home button and finish close the screen with a custom animation, and onResume registers this
 * activity as the app's current one.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

public class ActivityReaderSetting extends ActivityBase {

    /**
     * Intent extra key whose value selects the fragment; expected to be one of the TYPE_ constants
     * below.
     */
    public static final String SETTING_TYPE_EXTRA = "setting_type" ;

    /**
     * Accepted values of SETTING_TYPE_EXTRA; each one also becomes the fragment tag in
     * showFragment.
     */
    public static final String TYPE_DEFAULT = "default" ;
    public static final String TYPE_CARTOON = "cartoon" ;
    public static final String TYPE_CHM = "chm" ;
    public static final String TYPE_PDF = "pdf" ;

    public static final int STATE_OFF = 0 ;

    public static final int STATE_ON = 1 ;
    public static final int ANGLE_45 = 45 ;
    public static final int ANGLE_90 = 90 ;
    public static final int ANGLE_120 = 120 ;
    public static final int DEFAULT_OFFSET = 0 ;
    public static final int MIN_OFFSET = 0 ;

    public static final int DELAY_SHORT = 5 ;
    public static final int DELAY_MEDIUM = 15 ;

    public static final int TIMEOUT_MS = 12000 ;

    protected FragmentTransaction transaction ;

    private String settingType = TYPE_DEFAULT ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Q);
        Intent intent = getIntent() ;
        if (intent!=null) {
            // getStringExtra returns null when the extra is absent, which replaces the
            // TYPE_DEFAULT start value; showFragment still picks the default fragment in that
            // case.
            settingType = intent.getStringExtra(SETTING_TYPE_EXTRA) ;
        }
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            showFragment(settingType);
        }
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.xp);
    }

    public void showFragment(String type){

        transaction = getFragmentManager().beginTransaction() ;

        // Matching calls equals on the constant, so a null or unknown type such as "epub" reaches
        // the last branch and shows FragmentSettingDefault.
        if (TYPE_CARTOON.equals(type)) {
            transaction.add(R.id.at, new FragmentSettingCartoon(), TYPE_CARTOON) ;
        }else if (TYPE_CHM.equals(type)){
            transaction.add(R.id.at, new FragmentSettingCHM(), TYPE_CHM) ;
        }else if (TYPE_PDF.equals(type)){
            transaction.add(R.id.at, new FragmentSettingPDF(), TYPE_PDF) ;
        }else {
            transaction.add(R.id.at, new FragmentSettingDefault(), TYPE_DEFAULT) ;
        }

        transaction.commit() ;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume so the app-wide current activity points here whenever this
        // screen returns to the front.
        APP.setCurrActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen, but the event still goes on to the base class, whose
                // return value is used.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.W, R.anim.X);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
        }
        return super.onKeyDown(keyCode, event);
    }

}
