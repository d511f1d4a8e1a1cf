/*
 * Four static launchers for book-list screens. Each builds an explicit Intent that carries the
 * book list id, plus the name, total count or add flag where needed, under plain string keys. It
 * starts the target from the caller's activity and then overrides the transition with the same
 * pair of animations. Two of them wait for a result, using the fixed request codes 4353 and 4354,
 * so the caller's onActivityResult must check those numbers.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetailEdit;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetailReplenishMore;
import com.torbedor.iReader.tools.Util;

public class BookListNavigator {

    /**
     * 打开书单详情页面
     * @param activity activity对象
     * @param bookListId 书单ID
     */
    public static void startOnline(Activity activity, String bookListId) {
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("bookListId", bookListId);
        // Fire-and-forget form of startOnlineForResult; the caller gets no result back.
        activity.startActivity(intent);
        Util.overridePendingTransition(activity, R.anim.U, R.anim.V);
    }

    /**
     * 打开书单详情页面
     * @param activity activity对象
     * @param bookListId 书单ID
     */
    public static void startOnlineForResult(Activity activity, String bookListId) {
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("bookListId", bookListId);
        // 4353 differs from the 4354 used for editing, so one onActivityResult can tell the two
        // screens apart.
        activity.startActivityForResult(intent, 4353);
        Util.overridePendingTransition(activity, R.anim.U, R.anim.V);
    }

    /**
     * 编辑书单
     * @param activity activity对象
     * @param bookListId 书单ID
     * @param bookListName 书单名称
     */
    public static void startBookListEdit(Activity activity, String bookListId, String bookListName) {
        Intent intent = new Intent(activity, ActivityDetailEdit.class);
        intent.putExtra("bookListId", bookListId);
        intent.putExtra("bookListName", bookListName);
        activity.startActivityForResult(intent, 4354);
        Util.overridePendingTransition(activity, R.anim.U, R.anim.V);
    }

    /**
     * 添加多本书籍
     * @param activity activity对象
     * @param totalCount 书单书籍总个数
     * @param bookListId 书单ID
     * @param bookListName 书单名称
     * @param canAdd 是否可以添加书籍
     */
    public static void startReplenishMore(Activity activity, int totalCount, String bookListId, String bookListName, String canAdd) {
        Intent intent = new Intent(activity, ActivityDetailReplenishMore.class);
        // totalCount goes in as an int extra, while canAdd is a String, so the receiving screen
        // must read it as a String.
        intent.putExtra("totalCount", totalCount);
        intent.putExtra("bookListId", bookListId);
        intent.putExtra("bookListName", bookListName);
        intent.putExtra("canAdd", canAdd);
        // Started without a result, unlike the edit screen above.
        activity.startActivity(intent);
        Util.overridePendingTransition(activity, R.anim.U, R.anim.V);
    }
}
