/*
 * Stand-in for the billing service that sells chapters (it cannot be had here): every purchase
 * answers unpaid. Nothing in the app can change that.
 */
package billing;

public class ChapterBilling {
    public interface Listener {
        void onResult(boolean paid);
    }

    /** The billing service the app asks. */
    public static ChapterBilling service = new ChapterBilling();

    /** Asks to buy the book's chapters for the price; the answer comes to the listener. */
    public void buy(String bookId, int[] chapterIds, int price, Listener listener) {
        listener.onResult(false);
    }
}
