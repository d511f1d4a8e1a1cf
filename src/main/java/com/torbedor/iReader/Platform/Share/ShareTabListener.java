package com.torbedor.iReader.Platform.Share;

/** Hears a tap on one of the share card's style tabs. */
public interface ShareTabListener {
    void scrollToTab(int id);
}
