package com.torbedor.iReader.bookshelf.manager;

import com.vellelor.iReaderFree.R;

import java.util.Arrays;
import java.util.List;

/**
 * The main screen's tabs, by position, and the one shown now.
 */
public class MainTabConfig {
    public static final int TAB_SHELF = 0;
    public static final int TAB_WEB = 1;
    public static final int TAB_DISCOVER = 2;
    public static final int TAB_MINE = 3;
    public static int currentTab = TAB_SHELF;

    /** The tabs' label ids in position order. */
    public static List<Integer> getTabList() {
        return Arrays.asList(R.string.tab_shelf, R.string.tab_web, R.string.tab_discover, R.string.tab_mine);
    }
}
