/*
 * Holds one shared string constant, the key "ireader_run_times", for other classes.
 */
package com.torbedor.iReader.app;

public class CONSTANT {
    public static final String IREADER_RUN_TIMES = "ireader_run_times";
}
