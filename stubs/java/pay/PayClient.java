/*
 * Stand-in for the payment SDK (a billing service cannot be had here): every payment comes back
 * unpaid.
 */
package pay;

import android.app.Activity;

public class PayClient {
    public interface Callback {
        void onResult(boolean paid, String orderId);
    }

    public static void pay(Activity activity, String product, Callback callback) {
        callback.onResult(false, null);
    }
}
