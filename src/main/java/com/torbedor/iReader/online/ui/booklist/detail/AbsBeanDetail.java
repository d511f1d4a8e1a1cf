package com.torbedor.iReader.online.ui.booklist.detail;

import java.io.Serializable;

/**
 * One entry of a book list.
 */
public class AbsBeanDetail implements Serializable {
    public String mBookId;
}
