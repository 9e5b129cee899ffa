/*
 * Reacts to the Play Billing client's connection callbacks to decide whether the user has paid.
 * When setup reports OK, it queries owned in-app items through the billingClient held statically
 * on InAppBillingHelper2. Any owned item stores the first purchase token, sets
 * MainActivity.paidStatus to true and redraws the options menu. An empty list sets paidStatus to
 * false, initializes AdMob and loads a banner into MainActivity.adView. Failures at either step
 * are only logged, and the code needs billingClient, MainActivity.instance and MainActivity.adView
 * to be set before setup finishes.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import cz.cyvovan.dochazka.MainActivity;

import java.util.List;

public class InAppBillingHelper implements BillingClientStateListener {

    public final Context context;

    /**
     * Only the context is kept; the ads branch later initializes AdMob with it.
     */
    public InAppBillingHelper(InAppBillingHelper2 billingHistory2, Context context){
        this.context = context;
    }

    /**
     * Billing setup finished - checks bought items and shows ads when nothing was bought
     */
@Override
public void onBillingSetupFinished(BillingResult billingResult) {
    int responseCode = billingResult.getResponseCode();
    String debugMessage= billingResult.getDebugMessage();

    Log.d("myTAG-InAppBillingHelper", "billingHistory - billingClient.startConnection - onBillingSetupFinished responseCode=" + responseCode + " debugMessage=" + debugMessage);
    // A code of 0 is the billing library's OK result; any other setup result skips the purchase
    // query, so paidStatus and the ads stay as they were.
    if (billingResult.getResponseCode() == 0) {
        // synchronous query of the bought "inapp" items
        // A client that isn't ready gives a failed result without querying, so the code check
        // further down treats it like any other failure.
        // Blocks the calling thread for up to 5000 ms. Timeout and cancellation map to one
        // result, and any other exception maps to another.
        Purchase.PurchasesResult purchasesResult = InAppBillingHelper2.billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        // Checked separately from the setup result, because a successful connection can still give
        // a failed query.
        if (purchasesResult.getResponseCode() == 0) {
            List<Purchase> purchasesList = purchasesResult.getPurchasesList();
            // Any non-empty list counts as paid, whatever item it holds.
            if (purchasesList.size() != 0) {
                // Only the token of the purchase at index 0 is kept, so with two owned items the
                // second token is dropped.
                InAppBillingHelper2.historyPurchaseToken = purchasesList.get(0).getPurchaseToken();

                Log.d("myTAG-InAppBillingHelper", "billingHistory - purchaseList size=" + purchasesList.size() + " - user uz v minulosti licenci koupil");
                Log.d("myTAG-InAppBillingHelper", "billingHistory - historyPurchaseToken=" + (InAppBillingHelper2.historyPurchaseToken != null ? "<hidden>" : "null"));
                Log.d("myTAG-InAppBillingHelper", "billingHistory - paidStatus = true");
                // Set before invalidateOptionsMenu, so the menu is redrawn only after the new
                // value is in place.
                MainActivity.paidStatus = true;

                Log.d("myTAG-MainActivity", "invalidateOptionsMenu to re-draw menu");
                MainActivity.instance.invalidateOptionsMenu();

            } else {
                Log.d("myTAG-InAppBillingHelper", "billingHistory - purchaseList size=0" + " - user jeste nic nekoupil");
                Log.d("myTAG-InAppBillingHelper", "billingHistory - paidStatus = false");
                // Cleared explicitly, so a result with no purchases overwrites any earlier true
                // value.
                MainActivity.paidStatus = false;

                // AdMob banner REKLAMA
                Log.d("myTAG-InAppBillingHelper", "billingHistory - AdMob - show ads now ..");
                // The context passed to the constructor, so AdMob is initialized with the same
                // context this helper was built with.
                Context adsContext = context;
                OnInitializationCompleteListener initCompleteListener = new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.d("myTAG-InAppBillingHelper", "AdMob - onInitializationComplete status=" + initializationStatus); //ok
                    }
                };

                // AdMob SDK initialization
                MobileAds.initialize(adsContext, initCompleteListener);

                // instance Ad responsa
                AdRequest adRequest = new AdRequest.Builder().build(); //tady to vytvori request pro ads
                MainActivity.adView.loadAd(adRequest);  // nahraj reklamu do AdView

                // Each override only logs, so ad events never change paidStatus or any other
                // state.
                MainActivity.adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Log.d("myTAG-InAppBillingHelper", "AdMob - onAdClosed");
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d("myTAG-InAppBillingHelper", "AdMob - onAdLoaded");
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d("myTAG-InAppBillingHelper", "AdMob - onAdOpened");
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d("myTAG-InAppBillingHelper", "AdMob - onAdClicked");
                    }
                });
            }
        } else {
            // A failed purchase query neither sets paidStatus nor shows ads.
            Log.e("myTAG-InAppBillingHelper", "billingHistory Error - responseCode is not OK - " + purchasesResult.getResponseCode());
        }

    } else {
        Log.e("myTAG-InAppBillingHelper", "billingHistory - onBillingSetupFinished status is not OK - error=" + debugMessage);
    }
}

    /**
     * Disconnection method for the in-app billing client
     */
@Override
public void onBillingServiceDisconnected() {
    // Only logs; no reconnection is attempted here, so paidStatus keeps its last value.
    Log.d("myTAG-InAppBillingHelper", "billingHistory - billingClient.startConnection - onBillingServiceDisconnected");
}

}
