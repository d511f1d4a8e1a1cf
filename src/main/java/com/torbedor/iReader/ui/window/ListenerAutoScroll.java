package com.torbedor.iReader.ui.window;

/**
 * Hears the auto-scroll panel.
 */
public interface ListenerAutoScroll {

    /** The toggle was tapped. */
    void changeScrollStatus(boolean toggle);

    /** The speed is now speed; direction is +1 after speeding up, -1 after slowing down. */
    void changeSpeed(int speed, int direction);
}
