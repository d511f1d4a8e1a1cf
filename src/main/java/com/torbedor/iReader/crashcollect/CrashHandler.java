package com.torbedor.iReader.crashcollect;

import com.torbedor.iReader.app.PATH;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Keeps a report of a fault that did not end the app, in the cache folder's crash.log.
 */
public class CrashHandler {

    public static void throwCustomCrash(Exception e) {
        try (PrintWriter out = new PrintWriter(new FileWriter(PATH.getCacheDir() + "crash.log", true))) {
            out.println(System.currentTimeMillis());
            e.printStackTrace(out);
        } catch (Exception ignored) {
        }
    }
}
