package com.torbedor.iReader.ui.extension.pop.item;

/**
 * One entry of a pop-up menu: label, icon and id.
 */
public class MenuItem {
    public String mName;
    public int mImageId;
    public int mId;
    public int mRedpointNum;
    /** View.VISIBLE, INVISIBLE or GONE. */
    public int mVisibility;

    public MenuItem(String name, int imageId, int id) {
        mName = name;
        mImageId = imageId;
        mId = id;
    }
}
