package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Intent;
import android.view.MenuItem;

import com.torbedor.iReader.app.ui.ActivityRowList;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListAddBook;
import com.vellelor.iReaderFree.R;

/**
 * The base of a book list's row screens ("bookListId", "bookListName"): when the list takes books
 * from others ("canAdd" "yes") the title bar offers to supplement one, and a screen opened from
 * here that closes with RESULT_OK has the rows loaded again.
 */
public abstract class ActivitySupplementRows extends ActivityRowList {

    protected abstract void load();

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(getIntent().getStringExtra("bookListName"));
        if ("yes".equalsIgnoreCase(getIntent().getStringExtra("canAdd"))) {
            mToolbar.getMenu().add(0, R.id.menu_supplement, 0, R.string.bl_supplement).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_supplement && !BookListUtil.isBlocked()) {
            startActivityForResult(ActivityBookListAddBook.supplementIntent(this, getIntent().getStringExtra("bookListId"),
                    getIntent().getStringExtra("bookListName")), ViewReplenishContainer.REQUEST_SUPPLEMENT);
            return true;
        }
        return super.onToolMenuItemClick(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) load();
    }
}
