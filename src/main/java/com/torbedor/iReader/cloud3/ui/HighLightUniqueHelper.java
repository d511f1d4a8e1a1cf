package com.torbedor.iReader.cloud3.ui;

/** A highlight's id: its book and where it starts and ends. */
public class HighLightUniqueHelper {

    public static String createUnique(String bookId, String positionS, String positionE) {
        return bookId + "_" + positionS + "_" + positionE;
    }
}
