package com.vellelor.iReader.ui.activity;

/**
 * The splash shown when the app comes back from the background (a warm start); it runs the
 * same splash flow as the launcher's.
 */
public class ShowAdActivity extends WelcomeActivity {
    public static long welcomeStartTime;
}
