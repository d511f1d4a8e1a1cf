package com.torbedor.iReader.ui.view.bookCityWindow;

/**
 * The floating book-city window over the shelf, with who listens to it.
 */
public class BookCityWindowManager {
    private static final BookCityWindowManager sInstance = new BookCityWindowManager();
    private BookCityWindowListener listener;
    private BookCityWindowCallback callback;

    public static BookCityWindowManager getInstance() {
        return sInstance;
    }

    public void setListener(BookCityWindowListener listener) {
        this.listener = listener;
    }

    public void setCallback(BookCityWindowCallback callback) {
        this.callback = callback;
    }
}
