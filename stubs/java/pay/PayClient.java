/*
 * Stand-in for the payment SDK (a billing service cannot be had here): every payment comes back
 * unpaid. Only a test may set paid.
 */
package pay;

import android.app.Activity;

public class PayClient {
    public interface Callback {
        void onResult(boolean paid, String orderId);
    }

    public static boolean paid;

    public static void pay(Activity activity, String product, Callback callback) {
        callback.onResult(paid, paid ? product + "-" + System.currentTimeMillis() : null);
    }
}
