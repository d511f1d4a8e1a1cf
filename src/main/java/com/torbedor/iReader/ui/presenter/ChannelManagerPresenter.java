package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.ui.fragment.ChannelManagerFragment;

/**
 * The channel page's presenter: the page edits ChannelDataManager's lists itself.
 */
public class ChannelManagerPresenter {
    public ChannelManagerPresenter(ChannelManagerFragment view) {
    }
}
