package com.torbedor.iReader.ui.view.widget.dialog;

public interface IDefaultFooterListener {
    /** type 11 = the confirm button, 12 = the cancel button. */
    void onEvent(int type, Object data);
}
