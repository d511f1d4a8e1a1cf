package com.torbedor.iReader.ui.view.bookCityWindow;

/**
 * Hears the floating book-city window; the shelf detaches it on exit.
 */
public interface BookCityWindowListener {
}
