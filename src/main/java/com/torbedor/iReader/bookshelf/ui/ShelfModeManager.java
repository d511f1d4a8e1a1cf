/*
 * Keeps one shelf mode shared across the process, starting at Normal; reset returns it to Normal,
 * and setMode stores whatever value it is given.
 */
package com.torbedor.iReader.bookshelf.ui;

/**
 * The mode the shelf is in.
 */
public class ShelfModeManager {
    private static final ShelfModeManager sInstance = new ShelfModeManager();
    private BookShelfFragment.ShelfMode mode = BookShelfFragment.ShelfMode.Normal;

    public static ShelfModeManager getInstance() {
        return sInstance;
    }

    public BookShelfFragment.ShelfMode getMode() {
        return mode;
    }

    public void reset() {
        mode = BookShelfFragment.ShelfMode.Normal;
    }

    public void setMode(BookShelfFragment.ShelfMode mode) {
        this.mode = mode;
    }
}
