package app.util;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.ads.d0_2;

import cz.cyvovan.dochazka.MainActivity;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import w3.at0;
import w3.bn;
import w3.i10;
import w3.pj;
import w3.ru;
import w3.va0;
import w3.xm;
import w3.zl;

import y2.r0_2;

import z1.l_2;
import z1.p_2;

public class InAppBillingHelper implements z1.c_2 {

    public final Context context;

    /**
     * billingHistory2 is not used. Only the context is kept, for starting the ads.
     */
    public InAppBillingHelper(InAppBillingHelper2 billingHistory2, Context context){
        this.context = context;
    }

    /**
     * Billing setup finished - checks bought items and shows ads when nothing was bought
     */
@Override
public void a(z1.e_2 billingResult) {
    // Only code 0 leads to the purchase query. Any other code is logged and leaves paidStatus and
    // ads untouched.
    int responseCode = billingResult.a;
    String debugMessage= billingResult.b;

    Log.d("myTAG-InAppBillingHelper", "billingHistory - billingClient.startConnection - onBillingSetupFinished responseCode=" + responseCode + " debugMessage=" + debugMessage);
    if (billingResult.a == 0) {
        // synchronous query of the bought "inapp" items
        com.android.billingclient.api.b_2 billingClient = (com.android.billingclient.api.b_2) InAppBillingHelper2.billingClient;
        Purchase.a_2 purchasesResult;
        // Each early branch builds a result without querying, so the code check further down
        // treats it like any other failure.
        if (!billingClient.b()) {
            purchasesResult = new Purchase.a_2(p_2.l, null);
        } else if (TextUtils.isEmpty("inapp")) {
            d4.a_2.b("BillingClient", "Please provide a valid SKU type.");
            purchasesResult = new Purchase.a_2(p_2.f, null);
        } else {
            // Blocks the calling thread for up to 5000 ms. Timeout and cancellation map to one
            // result, and any other exception maps to another.
            Future future = billingClient.f(new com.android.billingclient.api.c_2(billingClient, "inapp"), 5000L, null);
            try {
                purchasesResult = (Purchase.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException e) {
                purchasesResult = new Purchase.a_2(p_2.m, null);
            } catch (Exception e) {
                purchasesResult = new Purchase.a_2(p_2.j, null);
            }
        }

        // A failed query is only logged. paidStatus keeps its previous value and no ads are
        // requested.
        if (purchasesResult.b.a == 0) {
            List<Purchase> purchasesList = purchasesResult.a;
            if (purchasesList.size() != 0) {
                // Any non-empty list counts as paid. Only the first purchase's token is kept, and
                // it is never logged in plain form.
                InAppBillingHelper2.historyPurchaseToken = purchasesList.get(0).a();

                Log.d("myTAG-InAppBillingHelper", "billingHistory - purchaseList size=" + purchasesList.size() + " - user uz v minulosti licenci koupil");
                Log.d("myTAG-InAppBillingHelper", "billingHistory - historyPurchaseToken=" + (InAppBillingHelper2.historyPurchaseToken != null ? "<hidden>" : "null"));
                Log.d("myTAG-InAppBillingHelper", "billingHistory - paidStatus = true");
                MainActivity.paidStatus = true;

                Log.d("myTAG-MainActivity", "invalidateOptionsMenu to re-draw menu");
                // Redraws the options menu so it reflects the new paidStatus.
                // MainActivity.instance must already be set.
                MainActivity.instance.invalidateOptionsMenu();

            } else {
                Log.d("myTAG-InAppBillingHelper", "billingHistory - purchaseList size=0" + " - user jeste nic nekoupil");
                Log.d("myTAG-InAppBillingHelper", "billingHistory - paidStatus = false");
                MainActivity.paidStatus = false;

                // AdMob banner REKLAMA
                Log.d("myTAG-InAppBillingHelper", "billingHistory - AdMob - show ads now ..");
                Context adsContext = context;
                v2.c_2 initCompleteListener = new v2.c_2() {
                    @Override
                    public void a(v2.b_2 initializationStatus) {
                        Log.d("myTAG-InAppBillingHelper", "AdMob - onInitializationComplete status=" + initializationStatus); //ok
                    }
                };

                // AdMob SDK initialization
                d0_2 settingManager = d0_2.a();
                // Exactly one branch runs under this lock. The third sets settingManager.d before
                // starting, so later calls only queue their listener and the setup runs once.
                synchronized (settingManager.b) {
                    if (settingManager.d) {
                        d0_2.a().a.add(initCompleteListener);
                    } else if (settingManager.e) {
                        initCompleteListener.a(settingManager.c());
                    } else {
                        settingManager.d = true;
                        d0_2.a().a.add(initCompleteListener);
                        if (adsContext == null) {
                            throw new IllegalArgumentException("Context cannot be null.");
                        }
                        try {
                            if (at0.o == null) {
                                at0.o = new at0(9);
                            }
                            at0.o.k(adsContext, null);
                            settingManager.d(adsContext);
                            settingManager.c.z2(new zl(settingManager));
                            settingManager.c.r2(new ru());
                            settingManager.c.b();
                            settingManager.c.o2(null, new u3.b_2<>(null));
                            bn.a(adsContext);
                            xm<Boolean> initFlag = bn.i3;
                            if (!pj.d.c.a(initFlag).booleanValue() && !settingManager.b().endsWith("0")) {
                                r0_2.f("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                                settingManager.g = new va0(settingManager);
                                i10.b.post(new l_2(settingManager, initCompleteListener));
                            }
                        } catch (RemoteException e) {
                            // On RemoteException the error is only logged; the listener stays
                            // queued and d stays set.
                            r0_2.j("MobileAdsSettingManager initialization failed", e);
                        }
                    }
                }

                // instance Ad responsa
                r2.d_2.a_2 builder = new r2.d_2.a_2(); //tady to vytvori request pro ads
                r2.d_2 adRequest = new r2.d_2(builder);
                MainActivity.adView.a(adRequest);  // nahraj reklamu do AdView

                MainActivity.adView.setAdListener(new r2.b_2() {
                    @Override
                    public void b() {
                        Log.d("myTAG-InAppBillingHelper", "AdMob - onAdClosed");
                    }

                    @Override
                    public void e() {
                        Log.d("myTAG-InAppBillingHelper", "AdMob - onAdLoaded");
                    }

                    @Override
                    public void g() {
                        Log.d("myTAG-InAppBillingHelper", "AdMob - onAdOpened");
                    }

                    @Override
                    public void w() {
                        Log.d("myTAG-InAppBillingHelper", "AdMob - onAdClicked");
                    }
                });
            }
        } else {
            Log.e("myTAG-InAppBillingHelper", "billingHistory Error - responseCode is not OK - " + purchasesResult.b.a);
        }

    } else {
        Log.e("myTAG-InAppBillingHelper", "billingHistory - onBillingSetupFinished status is not OK - error=" + debugMessage);
    }
}

    /**
     * Disconnection method for the in-app billing client
     */
@Override
public void b() {
    // Only logs. Nothing here reconnects or changes paidStatus.
    Log.d("myTAG-InAppBillingHelper", "billingHistory - billingClient.startConnection - onBillingServiceDisconnected");
}

}
