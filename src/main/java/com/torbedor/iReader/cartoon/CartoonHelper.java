package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.cartoon.download.CartoonHeadResult;

/**
 * The comic book head data the comic screens would share; no screen of this build reads it.
 */
public class CartoonHelper {
    public static void setHeadResult(CartoonHeadResult result) {
    }
}
