// Stand-in for the app store's in-app billing (no store can be had here): every purchase and
// restore answers unpaid. Only a test's own call to setPaidForTest marks a product as paid; no
// setting, property or date does.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Billing {

    public interface Listener {
        /**
         * @param productId     the product asked for (null when a restore found nothing)
         * @param purchaseToken the purchase token, or null when the product is not paid
         */
        void onPurchaseResult(String productId, String purchaseToken);
    }

    /** Products a test has set paid, with their purchase tokens. */
    private static final Map<String, String> paidProducts = new LinkedHashMap<>();

    private Billing() {
    }

    /**
     * Asks to buy productId. The listener is called on the main thread with the product's token
     * when a test has set it paid, else with a null token (unpaid).
     */
    public static void purchase(Activity activity, String productId, Listener listener) {
        String token;
        synchronized (paidProducts) {
            token = paidProducts.get(productId);
        }
        final String purchaseToken = token;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(productId, purchaseToken));
    }

    /**
     * Restores earlier purchases. The listener is called on the main thread once for each product a
     * test has set paid, or once with (null, null) when there is none.
     */
    public static void restore(Listener listener) {
        final Map<String, String> paid;
        synchronized (paidProducts) {
            paid = new LinkedHashMap<>(paidProducts);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid.isEmpty()) {
                listener.onPurchaseResult(null, null);
                return;
            }
            for (Map.Entry<String, String> entry : paid.entrySet()) {
                listener.onPurchaseResult(entry.getKey(), entry.getValue());
            }
        });
    }

    /**
     * For tests only: marks productId as paid, so purchase and restore answer it with a purchase
     * token. Only a test's own call does this; the app never calls it.
     */
    public static void setPaidForTest(String productId) {
        synchronized (paidProducts) {
            if (!paidProducts.containsKey(productId)) {
                paidProducts.put(productId, "test-" + UUID.randomUUID());
            }
        }
    }
}
