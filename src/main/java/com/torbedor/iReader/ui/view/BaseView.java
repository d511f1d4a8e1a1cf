package com.torbedor.iReader.ui.view;

/**
 * A page that is driven by a presenter.
 */
public interface BaseView {
    void setPresenter(Object presenter);
}
