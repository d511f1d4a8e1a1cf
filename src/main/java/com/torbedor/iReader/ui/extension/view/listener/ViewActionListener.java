package com.torbedor.iReader.ui.extension.view.listener;

/**
 * Hears the actions of a view; a type only, for now.
 */
public interface ViewActionListener {
}
