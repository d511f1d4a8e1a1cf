package com.torbedor.iReader.local.fileindex;

import com.torbedor.iReader.local.filelocal.FileLocalHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Puts the section titles into the scan's sorted list: a letter before each first letter of the
 * names ('#' for names not starting with a letter), or a time section before each time section.
 */
public class SortOrderStore {
    private static final SortOrderStore sInstance = new SortOrderStore();

    public static SortOrderStore getInstance() {
        return sInstance;
    }

    public void onSortedByName(ArrayList<FileIndexItem> items) {
        addTitles(items, true);
    }

    public void onSortedByTime(ArrayList<FileIndexItem> items) {
        addTitles(items, false);
    }

    private void addTitles(ArrayList<FileIndexItem> items, boolean byName) {
        char last = 0;
        for (int i = 0; i < items.size(); i++) {
            FileIndexItem item = items.get(i);
            char title;
            if (byName) {
                char first = item.mFileName.isEmpty() ? '#' : item.mFileName.toUpperCase(Locale.US).charAt(0);
                title = first >= 'A' && first <= 'Z' ? first : '#';
            } else {
                title = FileLocalHelper.getTimeTitle(item.mCreateTime);
            }
            if (title != last) {
                FileIndexItem titleItem = new FileIndexItem();
                titleItem.mUIType = 1;
                titleItem.mTitle = last = title;
                items.add(i++, titleItem);
            }
        }
    }
}
