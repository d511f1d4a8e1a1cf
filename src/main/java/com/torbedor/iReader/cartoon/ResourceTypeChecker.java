package com.torbedor.iReader.cartoon;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;

/**
 * Tells comics from other books, and opens a comic in the comic reader. A comic's pages are the
 * images in the folders (one per chapter, in name order) of its folder under getCartoonDir.
 */
public class ResourceTypeChecker {
    public static final int RESOURCE_TYPE_CARTOON = 26;

    public static boolean isCartoon(int resourceType) {
        return resourceType == RESOURCE_TYPE_CARTOON;
    }

    public static String getCartoonDir(int bookId) {
        return PATH.getBaseDir() + "cartoon/" + bookId + "/";
    }

    /** Opens the comic (its name, for one not on the shelf) at a chapter and page, both counted from 1, for a result with requestCode. */
    public static void openCartoon(int bookId, String name, int chapter, int page, int requestCode) {
        Activity act = APP.getCurrActivity();
        if (act == null) return;
        Intent intent = new Intent(act, ActivityCartoon.class);
        intent.putExtra(ActivityCartoon.KEY_BOOK_ID, bookId);
        intent.putExtra(ActivityCartoon.KEY_NAME, name);
        intent.putExtra(ActivityCartoon.KEY_CHAPTER, chapter);
        intent.putExtra(ActivityCartoon.KEY_PAGE, page);
        act.startActivityForResult(intent, requestCode);
    }

    public static void openCartoonAtPosition(int bookId, int chapter, int page) {
        openCartoon(bookId, null, chapter, page, 0);
    }

    /** "chapter,page" as {chapter, page}; each is 1 where missing or unreadable. */
    public static int[] parseReadPosition(String position) {
        int[] result = {1, 1};
        String[] parts = position == null ? new String[0] : position.split(",");
        for (int i = 0; i < 2 && i < parts.length; i++) {
            try {
                result[i] = Math.max(1, Integer.parseInt(parts[i].trim()));
            } catch (NumberFormatException e) {
                // keeps 1
            }
        }
        return result;
    }
}
