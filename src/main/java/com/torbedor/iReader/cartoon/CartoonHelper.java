package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.cartoon.download.CartoonHeadResult;

/**
 * Holds the comic book head data that the comic screens share.
 */
public class CartoonHelper {
    private static CartoonHeadResult sHeadResult;

    public static void setHeadResult(CartoonHeadResult result) {
        sHeadResult = result;
    }
}
