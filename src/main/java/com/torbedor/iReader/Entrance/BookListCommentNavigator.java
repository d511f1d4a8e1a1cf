package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.torbedor.iReader.tools.Util;

/**
 * Opens the book list comment screens and passes the same extras that the comment activities read
 * back.
 */
public class BookListCommentNavigator {

    /**
     * 打开书评页面
     * @param activity activity对象
     * @param bookListId 书单ID
     * @param bookListName 书单名称
     * @param canAdd 是否可以添加书籍
     */
    public static void startBookListComment(Activity activity, String bookListId, String bookListName, String canAdd) {
        // The bookListId, bookListName and canAdd extras are put even when null; canAdd is a
        // String, not a boolean.
        Intent intent = new Intent(activity, ActivityComment.class);
        intent.putExtra("bookListId", bookListId);
        intent.putExtra("bookListName", bookListName);
        intent.putExtra("canAdd", canAdd);
        // Request code 4355 identifies the result of the comment list screen; the caller's
        // onActivityResult must match this number.
        activity.startActivityForResult(intent, 4355);
        Util.overridePendingTransition(activity, R.anim.U, R.anim.V);
    }

    /**
     * 打开书评详情页面
     * @param activity activity对象
     * @param bookListId 书单ID
     * @param commentId 书评ID
     * @param bookListName 书单名称
     * @param canAdd 是否可以添加书籍
     * @param requestCode 调用startActivityForResult的请求码
     */
    public static void startCommentDetailForResult(Activity activity, String bookListId, String commentId, String bookListName, String canAdd, int requestCode) {
        Intent intent = new Intent(activity, ActivityCommentDetail.class);
        intent.putExtra("bookListId", bookListId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("bookListName", bookListName);
        intent.putExtra("canAdd", canAdd);
        // The caller chooses the request code, so it must not clash with the fixed codes used
        // elsewhere, such as 4353 to 4355.
        activity.startActivityForResult(intent, requestCode);
        Util.overridePendingTransition(activity, R.anim.U, R.anim.V);
    }

    /**
     * 打开书评详情页面
     * @param activity activity对象
     * @param bookListId 书单ID
     * @param commentId 书评ID
     * @param bookListName 书单名称
     * @param canAdd 是否可以添加书籍
     * @param isShowTitle 是否要显示标题栏
     */
    public static void startCommentDetailWithTitle(Activity activity, String bookListId, String commentId, String bookListName, String isShowTitle, String canAdd) {
        // The parameter order puts isShowTitle before canAdd, unlike startCommentDetailForResult,
        // so callers must not swap the two strings.
        Intent intent = new Intent(activity, ActivityCommentDetail.class);
        intent.putExtra("bookListId", bookListId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("canAdd", canAdd);
        intent.putExtra("bookListName", bookListName);
        intent.putExtra("isShowTitle", isShowTitle);
        // No result is requested here, so the detail screen cannot report back to the caller.
        activity.startActivity(intent);
        Util.overridePendingTransition(activity, R.anim.U, R.anim.V);
    }
}
