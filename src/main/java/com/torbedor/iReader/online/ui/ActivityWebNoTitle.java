package com.torbedor.iReader.online.ui;

/**
 * A web page on the whole screen, without title or status bar (its theme says so).
 */
public class ActivityWebNoTitle extends ActivityWeb {
}
