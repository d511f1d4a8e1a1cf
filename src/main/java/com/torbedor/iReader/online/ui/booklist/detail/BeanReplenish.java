package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * A supplementary book: a reader's comment (mCommentId) that adds a book to someone's list.
 */
public class BeanReplenish extends AbsBeanDetail {
    public String mBookName;
    public String mAuthor;
    public String mNickName;
    public String mCommentId;
    public int mLikeNum;
}
