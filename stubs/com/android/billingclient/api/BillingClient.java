// Stand-in for the Play billing client (com.android.billingclient:billing 4.0.0): its service is the
// Play Store, which isn't here. This store connects OK and answers unpaid: it lists the app's one
// product but holds no purchases unless a test records them with setStoreForTest; a purchase flow
// never completes.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
    }

    // what the stand-in store holds; only setStoreForTest changes it
    private static List<SkuDetails> storeSkuDetails = storeProducts();
    private static List<Purchase> storePurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // the params of the last purchase flow launched on this client (null until then)
    public BillingFlowParams launchedFlowParams;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Test hook, called by tests only: the products (sku details) and the earlier purchases the
     * stand-in store answers with from now on. null gives the store's own: its product, no purchases.
     */
    public static void setStoreForTest(List<SkuDetails> skuDetails, List<Purchase> purchases) {
        storeSkuDetails = skuDetails != null ? new ArrayList<>(skuDetails) : storeProducts();
        storePurchases = purchases != null ? new ArrayList<>(purchases) : new ArrayList<Purchase>();
    }

    /** The product the store lists for the app, as set up in its console. */
    private static List<SkuDetails> storeProducts() {
        List<SkuDetails> products = new ArrayList<>();
        try {
            products.add(new SkuDetails("{\"productId\":\"dochazka_full_version\",\"type\":\"inapp\",\"price\":\"29.00 CZK\"}"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return products;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage("").build();
    }

    /** The connection succeeds; the answer comes later on the main thread, as from the service. */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(storePurchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails skuDetails : storeSkuDetails) {
            if (params.getSkusList().contains(skuDetails.getSku())) {
                found.add(skuDetails);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
            }
        });
    }

    /** The flow never completes here: the user "cancels" and no purchase is reported. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        launchedFlowParams = params;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.USER_CANCELED);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
            }
        });
    }
}
