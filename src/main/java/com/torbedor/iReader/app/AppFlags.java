package com.torbedor.iReader.app;

/**
 * Switches of this run for testers: the debug mode (opened from the network diagnosis screen)
 * and the analytics topic type the debug config chose.
 */
public class AppFlags {
    public static boolean debugMode;
    public static int topicType = 1;
}
