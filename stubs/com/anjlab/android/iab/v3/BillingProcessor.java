// Stand-in for Google Play billing, which no machine here has: only what the activities call.
// It reports itself initialised and owns nothing: every purchase ends unpaid, in onBillingError,
// unless a test's own call to setPurchasedForTest has marked that product bought.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** Google Play's BillingResponseCode.USER_CANCELED: nothing was paid. */
    private static final int UNPAID = 1;

    private static final Set<String> owned = new HashSet<>();

    private IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.handler = handler;
        // Reports initialised inside the constructor, whereas the real library does so only after
        // connecting to Google Play.
        handler.onBillingInitialized();
    }

    /** For tests only: marks a product bought (or not). */
    public static void setPurchasedForTest(String productId, boolean bought) {
        if (bought) owned.add(productId);
        else owned.remove(productId);
    }

    public boolean isPurchased(String productId) {
        return owned.contains(productId);
    }

    public void purchase(Activity activity, String productId) {
        if (handler == null) return;
        if (owned.contains(productId)) handler.onProductPurchased(productId, new PurchaseInfo());
        else handler.onBillingError(UNPAID, new IllegalStateException("unpaid: " + productId));
    }

    public void release() {
        handler = null;
    }
}
