/*
 * Starts a purchase once the billing client has connected. On success it asks the store for the
 * details of one in-app product and, if any come back, opens the purchase flow for the first entry
 * over the stored activity. On failure it shows a snackbar and sends an analytics event carrying
 * the response code and debug message. It uses the static billingClient that InAppBillingHelper2
 * builds, so that helper must be constructed before the connection reports back here. The purchase
 * outcome goes to InAppBillingHelper2.onPurchasesUpdated, which the client was built with as its
 * listener.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import java.util.ArrayList;
import java.util.List;

public class BillingSetupListener implements BillingClientStateListener {

    public final MainActivity activity;
    public final Context context;

    /**
     * The helper argument is not kept. Only the activity, needed to launch the flow, and the
     * context, needed to read the error string, are stored.
     */
    public BillingSetupListener(InAppBillingHelper2 inAppBillingHelper2, MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        Log.d("myTAG-InAppBillingHelper", "billingClient.startConnection - onBillingSetupFinished responseCode=" + responseCode + " debugMessage=" + debugMessage);

        // Only OK counts as connected; every other code takes the error branch below.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            // billing comunication is established

            List<String> skuList = new ArrayList<String>();
            // A single product ID is queried as an INAPP item, so the response holds at most that
            // product's details.
            skuList.add("dochazka_full_version");
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

            // query SKU details
            InAppBillingHelper2.billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {

                            Log.d("myTAG-InAppBillingHelper", "billingClient.startConnection - onSkuDetailsResponse - responseCode=" + billingResult.getResponseCode());

                            // A non-OK query result is only logged: no purchase starts and the
                            // user sees nothing.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                // check skuDetailsList

                                // check, whether we recieved at least one item
                                if (skuDetailsList.size() != 0) {

                                    // only 1 product is queried, so the first item is the one to buy

                                    SkuDetails skuDetails = skuDetailsList.get(0);

                                    Log.d("myTAG-InAppBillingHelper", "billingClient - recieved from store : sku=" + skuDetails.getSku() + ", price=" + skuDetails.getPrice() + ", type=" + skuDetails.getType());

                                    // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
                                    Log.d("myTAG-InAppBillingHelper", "billingClient - start purchase now ..");
                                    // The builder takes the SkuDetails object from the query, so a
                                    // purchase can only be launched after a successful query.
                                    BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
                                    // start purchase

                                    billingFlowParams.setSkuDetails(skuDetails);

                                    // Launch the billing flow
                                    BillingResult billingResult1 = InAppBillingHelper2.billingClient.launchBillingFlow(activity, billingFlowParams.build());

                                    // This result only says whether the flow could be launched;
                                    // whether the user paid arrives later in onPurchasesUpdated.
                                    Log.d("myTAG-InAppBillingHelper", "billingClient - launchBillingFlow: BillingResponse - responseCode=" + billingResult1.getResponseCode() + " debugMessage=" + billingResult1.getDebugMessage());

                                } else {
                                    // Reached when the query succeeded but returned an empty list,
                                    // so nothing is offered for sale.
                                    Log.e("myTAG-InAppBillingHelper", "billingClient.startConnection - skuDetailsList is null");
                                }
                            }
                            else {
                                Log.e("myTAG-InAppBillingHelper", "billingClient.startConnection - onSkuDetailsResponse - responseCode NENI OK");
                            }
                        }
                    });
        } else {
            Log.e("myTAG-InAppBillingHelper", "billingStart - onBillingSetupFinished status is not OK - error=" + debugMessage);

            // show user error by SnackBar
            String snackError = context.getResources().getString(R.string.flavor_inAppBillingError);
            // The snackbar is anchored to MainActivity's static viewPager, so that view must exist
            // when setup fails.
            HelperMethods.getInstance().showSnackBar(snackError, MainActivity.viewPager);

            // send error to Firebase
            Bundle bundle = new Bundle();
            // Both values go into the bundle as strings and travel with the inAppBillingError
            // event.
            bundle.putString("pepaResponseCode", String.valueOf(billingResult.getResponseCode()));
            bundle.putString("pepaDebugMessage", debugMessage);
            MainActivity.mFirebaseAnalytics.logEvent("inAppBillingError", bundle);
            Log.d("myTAG-InAppBillingHelper", "FirebaseAnalytics custom event sent - inAppBillingError");
        }

    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logs the disconnect; nothing here calls startConnection again.
        Log.d("myTAG-InAppBillingHelper", "billingStart - onBillingServiceDisconnected");
    }
}
