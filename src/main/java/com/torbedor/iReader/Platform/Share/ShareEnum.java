package com.torbedor.iReader.Platform.Share;

/** What is shared. */
public enum ShareEnum {
    NOTE
}
