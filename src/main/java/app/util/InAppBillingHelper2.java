package app.util;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import java.util.List;

public class InAppBillingHelper2 implements PurchasesUpdatedListener {

    public Context context;
    public static String lastSku;
    public static BillingClient billingClient;
    // token of the earlier purchase the purchase history found (null when none)
    public static String historyPurchaseToken;


    public InAppBillingHelper2(Context context) {
        Log.d("myTAG-InAppBillingHelper", "InAppBillingHelper - constructor");
        this.context = context;

        // setup Google Play billing
        // context must be valid context - not null
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid " + "Context.");
        }
        // listener is this class itself, as it implements PurchasesUpdatedListener interface
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();

    }

    /**
     * Asks the billing client for earlier purchases: paid when one exists, else ads (see InAppBillingHelper)
     */
    public void billingHistory(Context context) {
        Log.d("myTAG-InAppBillingHelper", "billingHistory - billingClient.startConnection");
        billingClient.startConnection(new InAppBillingHelper(this, context));
    }

    /**
     * This is method from interface PurchasesUpdatedListener
     * It is called, when purchase is initiated or any updated occurs
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        int responseCode = billingResult.getResponseCode();
        Log.d("myTAG-InAppBillingHelper", "onPurchasesUpdated - billingResult=" + responseCode + " getDebugMessage=" + billingResult.getDebugMessage());

        switch (responseCode) {
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                // Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.
                Log.e("myTAG-InAppBillingHelper", "BillingClient.BillingResponseCode.DEVELOPER_ERROR - Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // The user already owns this item.
                Log.d("myTAG-InAppBillingHelper", "BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED - onPurchasesUpdated: " + "The user already owns this item");
                MainActivity.paidStatus = true;
                break;
            case BillingClient.BillingResponseCode.OK:
                // The transaction is successful
                Log.d("myTAG-InAppBillingHelper", "BillingClient.BillingResponseCode.OK");

                if (purchases != null) {

                    // get first item from list of purchases
                    Purchase purchase = purchases.get(0);

                    String purchaseToken = purchase.getPurchaseToken();
                    boolean isPurchaseAcknowledged = purchase.isAcknowledged();

                    Log.d("myTAG-InAppBillingHelper", "purchaseToken=" + purchaseToken + " isPurchaseAcknowledged=" + isPurchaseAcknowledged);
                    Log.d("myTAG-InAppBillingHelper", "currentVerificationSignature=" + purchase.getSignature());
                    Log.d("myTAG-InAppBillingHelper", "currentVerificationJSON=" + purchase.getOriginalJson());

                    // check, if this purchase has been already acknowledged

                    // try to acknowledge purchase

                    boolean acknowledgePurchase = (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING);   //Did the purchase complete? (not pending as in asynchronous payment)

                    if (acknowledgePurchase) {
                        Log.d("myTAG-InAppBillingHelper", "acknowledge Purchase - PurchaseState.PURCHASED");

                        if (!isPurchaseAcknowledged) {
                            Log.d("myTAG-InAppBillingHelper", "acknowledge Purchase - purchase hasn't already been acknowledged - do it now");

                            // purchase hasn't been acknowledged, yet, do it now

                            if (purchaseToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }

                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();

                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {

                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    int responseCode = billingResult.getResponseCode();
                                    String debugMessage = billingResult.getDebugMessage();
                                    Log.d("myTAG-InAppBillingHelper", "onAcknowledgePurchaseResponse - responseCode=" + responseCode + " debugMessage=" + debugMessage);

                                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                                        Log.d("myTAG-InAppBillingHelper", "onAcknowledgePurchaseResponse - responseCode=OK");

                                        // That's it, your transaction is completed
                                        MainActivity.paidStatus = true;

                                        // show user SnackBar
                                        String snackError = context.getResources().getString(R.string.flavor_restart_app);
                                        HelperMethods.getInstance().showSnackBar(snackError, MainActivity.viewPager);

                                    }
                                    else {
                                        // handle error

                                        Log.e("myTAG-InAppBillingHelper", "onAcknowledgePurchaseResponse - responseCode is not OK but " + responseCode + " debugMessage=" + debugMessage);

                                    }
                                }

                            }); // end of acknowledgePurchase()


                        } else {
                            // do not call service API as it was already called
                            Log.d("myTAG-InAppBillingHelper", "acknowledge Purchase -purchase already been acknowledged");
                        }

                        // PURCHASED END
                    }

                    boolean isPending = (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING);

                    if (isPending) {
                        Log.d("myTAG-InAppBillingHelper", "acknowledge Purchase - PurchaseState.PENDING");

                    }

                }

                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                // User canceled the purchase
                Log.d("myTAG-InAppBillingHelper", "BillingClient.BillingResponseCode.USER_CANCELED - onPurchasesUpdated: " + "User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            default:
                // The error has occurred
                break;
        }
    }

}
