package com.torbedor.iReader.online.ui.booklist.detail;

import java.io.Serializable;

/**
 * A book of a book list with the owner's recommendation (mBookIntruduce). temp holds a new
 * recommendation until the server has taken it.
 */
public class BeanDetailBook extends AbsBeanDetail {
    public String mBookName;
    public String mAuthor;
    public String mBookIntruduce;
    public String mBookCoverUrl;
    public Temp temp = new Temp();

    public static class Temp implements Serializable {
        public boolean modified;
        public String description;
    }
}
