package com.torbedor.iReader.ui.view.bookCityWindow;

/**
 * What the floating book-city window calls back into; the shelf detaches it on exit.
 */
public interface BookCityWindowCallback {
}
