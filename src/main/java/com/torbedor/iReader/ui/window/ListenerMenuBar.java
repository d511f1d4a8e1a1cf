/*
 * Declares the integer action codes that reading-menu views store on their buttons, and the one
 * callback through which a view reports a tap so that a single handler can switch on the code.
 */
package com.torbedor.iReader.ui.window;

public interface ListenerMenuBar {

    int MENU_BAR_BACK = 1;
    int MENU_BAR_SEARCH = 2;
    int MENU_BAR_MARK = 3;
    int MENU_BAR_MORE = 4;
    int MENU_BAR_EYES = 5;
    int MENU_BAR_PACKAGE = 6;
    int MENU_LONG_BAR_EYES = 7;
    int MENU_BAR_BBS = 8;
    int MENU_BAR_TTS = 9;
    int MENU_BAR_HISTORY = 10;
    int MENU_BAR_INMERSIVE = 11;
    int MENU_BAR_REWARD = 12;
    int MENU_BAR_CLOSE_IDEA = 14;
    int MENU_BAR_OPEN_IDEA = 15;
    int MENU_BAR_DEL_MARK = 16;
    int MENU_BAR_READ_DETAIL = 17;
    int MENU_BAR_ADD_BOOKSHELF = 18;
    int MENU_BAR_NIGHT = 19;
    int MENU_BAR_IDEA = 20;
    int MENU_BAR_NOTIFY = 21;
    int MENU_BAR_REPORT = 22;
    int MENU_BAR_SHARE = 23;

    int CARTOON_MENU_BAR_BACK = 33;
    int CARTOON_MENU_BAR_DOWNLOAD = 34;
    int CARTOON_MENU_BAR_BBS = 35;
    int CARTOON_MENU_BAR_MORE = 36;
    int PDF2_MENU_BAR_REFLOW = 37;
    int MENU_BAR_GIFT = 38;

    /**
     * resId identifies the reporting view and resType is one of the codes above; ReadMenu_Bar
     * passes its own view id, x as 0 and y as its title bar's top plus top padding.
     */
    void onMenuBar(int resId, int resType, int x, int y);
}
