package com.torbedor.iReader.bookshelf.item;

/**
 * One button of an edit bar.
 */
public class EditModuleItem {
    public int moduleId;
    public int iconRes;
    public CharSequence title;
    public boolean needsDivider;
}
