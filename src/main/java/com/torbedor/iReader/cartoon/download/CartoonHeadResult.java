package com.torbedor.iReader.cartoon.download;

/**
 * The head data of a comic book that its screens share.
 */
public class CartoonHeadResult {
}
