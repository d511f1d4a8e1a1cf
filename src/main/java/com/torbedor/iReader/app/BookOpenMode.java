package com.torbedor.iReader.app;

import com.torbedor.iReader.DB.SPHelper;

/**
 * How a book opens: 0 slides the reader in; 1 opens it without the slide.
 */
public class BookOpenMode {
    public static final String KEY_MODE = "book_open_mode";

    public static int getMode() {
        return SPHelper.getInstance().getInt(KEY_MODE, 0);
    }
}
