package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.bookshelf.item.FileItem;

import java.util.ArrayList;

/**
 * Puts the section titles into a list sorted by time: one title before each time section, and
 * each row carries its section's title.
 */
public class SortedItemsHolder {
    private static final SortedItemsHolder sInstance = new SortedItemsHolder();

    public static SortedItemsHolder getInstance() {
        return sInstance;
    }

    public void setItems(ArrayList<FileItem> items) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isLabel()) items.remove(i);
        }
        String last = null;
        for (int i = 0; i < items.size(); i++) {
            FileItem item = items.get(i);
            item.mTitle = FileLocalHelper.getTitleName(FileLocalHelper.getTimeTitle(item.mFile.lastModified()));
            if (!item.mTitle.equals(last)) {
                FileItem label = new FileItem();
                label.mUIType = 1;
                label.mTitle = last = item.mTitle;
                items.add(i++, label);
            }
        }
    }
}
