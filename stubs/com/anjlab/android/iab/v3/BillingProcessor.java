// Stand-in for the billing library's BillingProcessor (Google Play billing is not in this build).
// initialize() reports ready and restores the purchase history; every product answers unpaid and
// every purchase ends in onBillingError. Only a test's own call to setOwnedForTesting may mark a
// product owned (kept in memory for the process, never on disk). Callbacks come on the main thread.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

public final class BillingProcessor {

    /** Google Play billing's code for "billing is not available". */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface IBillingHandler {
        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private static final Set<String> ownedForTesting = new CopyOnWriteArraySet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBillingHandler billingHandler;
    private boolean initialized;
    private boolean released;

    private BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        this.billingHandler = handler;
    }

    public static BillingProcessor newBillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        return new BillingProcessor(context, licenseKey, handler);
    }

    /** True when the Play Store's billing service is installed on the device. */
    public static boolean isIabServiceAvailable(Context context) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    /** For tests only: marks a product owned (or not) for every processor of this process. */
    public static void setOwnedForTesting(String productId, boolean owned) {
        if (owned) {
            ownedForTesting.add(productId);
        } else {
            ownedForTesting.remove(productId);
        }
    }

    public void initialize() {
        if (released || initialized) {
            return;
        }
        initialized = true;
        post(() -> {
            if (billingHandler != null) {
                billingHandler.onBillingInitialized();
                billingHandler.onPurchaseHistoryRestored();
            }
        });
    }

    public boolean isPurchased(String productId) {
        return ownedForTesting.contains(productId);
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<>(ownedForTesting);
    }

    /**
     * Starts no purchase flow: the callback is told so (false) and the handler gets onBillingError.
     */
    public void purchase(Activity activity, String productId, Consumer<Boolean> callback) {
        post(() -> {
            if (billingHandler != null) {
                billingHandler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        new IllegalStateException("Billing is not available in this build: " + productId + " was not bought."));
            }
        });
        if (callback != null) {
            callback.accept(false);
        }
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void post(Runnable action) {
        handler.post(() -> {
            if (!released) {
                action.run();
            }
        });
    }
}
