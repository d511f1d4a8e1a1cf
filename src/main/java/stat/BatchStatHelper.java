/*
 * Each method sends one analytics event through BEvent with the book's id as its argument; the
 * event names are fixed strings, and only statCheckAll chooses between two of them.
 */
package stat;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * The analytics events of the batch screens (chapter selection and download detail), each with
 * the book's id.
 */
public class BatchStatHelper {

    public static void statClickDownloadManager(String bookId) {
        BEvent.event("batch_download_manager", bookId);
    }

    public static void statCheckAll(String bookId, boolean checked) {
        // true records batch_check_all and false batch_uncheck_all, so both toggle directions
        // share one call.
        BEvent.event(checked ? "batch_check_all" : "batch_uncheck_all", bookId);
    }

    public static void statClickBuy(String bookId) {
        BEvent.event("batch_buy", bookId);
    }

    public static void statClickDownload(String bookId) {
        BEvent.event("batch_download", bookId);
    }

    public static void statEditClick(String bookId) {
        BEvent.event("batch_edit", bookId);
    }

    public static void statDeleteClick(String bookId) {
        BEvent.event("batch_delete", bookId);
    }
}
