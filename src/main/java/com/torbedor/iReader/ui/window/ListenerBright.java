package com.torbedor.iReader.ui.window;

/**
 * Hears brightness changes from a reader menu; a type only, for now.
 */
public interface ListenerBright {
}
