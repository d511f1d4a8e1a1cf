package com.torbedor.iReader.online.ui.booklist.detail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A book list's detail as the server sends it. mFavAble / mLikeAble are "true" while the user
 * may still favourite / like it; mStatus "check" means under review.
 */
public class BeanDetail implements Serializable {
    public BeanUpdate mBeanUpdate = new BeanUpdate();
    public ArrayList<AbsBeanDetail> mDetailBookList;
    public ArrayList<BeanReplenish> mReplenishBookList;
    public int mType = 1;
    public String mCreateTime;
    public String mTag;
    public int mFavNum;
    public int mCommentNum;
    public int mLikeNum;
    public String mLikeAble;
    public String mFavAble;
    public String mStatus;
    public String mUserNick;
    public String mUserName;
    public String mAvatarUrl;
    public int mUserLevel;
}
