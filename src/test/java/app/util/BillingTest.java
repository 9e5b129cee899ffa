/*
 * Robolectric tests of the paid-version flow around MainActivity.paidStatus. At start the purchase
 * history decides between the free state, with the Full version item shown and a banner ad
 * requested, and the paid state, with both gone. Yes in the Full version dialog launches the
 * purchase flow, and a reported purchase turns the app paid. Purchases are placed with
 * BillingClient.setStoreForTest, outcomes are read from fields such as launchedFlowParams and
 * adView.loadedAdRequest, and billing callbacks are also called directly with built BillingResult
 * values.
 */
package app.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import cz.cyvovan.dochazka.AppStarter;
import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private static boolean fullVersionShown(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.action_full_version).isVisible();
    }

    private static String snackText(MainActivity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text.getText().toString();
    }

    private static boolean dialogSays(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the string, ignoring case, so
        // this checks the text appears anywhere in the dialog's window.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    // job 16: the purchase history at start; unpaid loads the banner, a kept purchase makes it paid
    @Test
    public void startReadsPurchaseHistory() throws Exception {
        ActivityController<MainActivity> controller = AppStarter.start();
        MainActivity activity = controller.get();
        assertFalse(MainActivity.paidStatus);
        // A free start requests a banner ad and sets its listener.
        assertNotNull(MainActivity.adView.loadedAdRequest);
        assertNotNull(MainActivity.adView.adListener);
        assertTrue(fullVersionShown(activity));
        shadowOf(activity).clickMenuItem(R.id.action_about);
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.textView_about_version);
        // The about dialog's version text ends with the free flavor string.
        assertTrue(version.getText().toString().endsWith(" " + activity.getString(R.string.flavor_free)));

        // An acknowledged purchase stored before recreate is found in the history when the
        // activity starts again.
        BillingClient.setStoreForTest(null, Collections.singletonList(
                new Purchase("{\"purchaseToken\":\"token-1\",\"acknowledged\":true}", "sig")));
        activity = controller.recreate().get();
        AppStarter.idle();
        assertTrue(MainActivity.paidStatus);
        assertEquals("token-1", InAppBillingHelper2.historyPurchaseToken);
        assertFalse(fullVersionShown(activity));
        // In the paid state no ad request is loaded.
        assertNull(MainActivity.adView.loadedAdRequest);
    }

    // job 15: menu Full version -> dialog -> Yes launches the purchase flow; a reported purchase is acknowledged
    @Test
    public void fullVersionYesLaunchesPurchaseFlow() throws Exception {
        MainActivity activity = AppStarter.start().get();
        shadowOf(activity).clickMenuItem(R.id.action_full_version);
        AppStarter.idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogSays(ask, activity.getString(R.string.pro_ask_text)));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStarter.idle();
        // The positive button only launches the flow; paidStatus stays false until a purchase is
        // reported.
        assertNotNull(InAppBillingHelper2.billingClient.launchedFlowParams);
        assertFalse(MainActivity.paidStatus);

        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The listener is called directly with an OK result and an unacknowledged purchase, the
        // way a completed buy is reported.
        new InAppBillingHelper2(activity).onPurchasesUpdated(ok, Collections.singletonList(
                new Purchase("{\"purchaseToken\":\"token-2\",\"acknowledged\":false}", "sig")));
        AppStarter.idle();
        assertTrue(MainActivity.paidStatus);
        assertEquals(activity.getString(R.string.flavor_restart_app), snackText(activity));
    }

    // a failed billing connection shows the error; when paid, Full version says so
    @Test
    public void billingErrorAndAlreadyPaid() {
        MainActivity activity = AppStarter.start().get();
        // A setup result other than OK shows the billing error in a snackbar.
        BillingResult unavailable = BillingResult.newBuilder().setResponseCode(3).build();
        new BillingSetupListener(null, activity, activity).onBillingSetupFinished(unavailable);
        AppStarter.idle();
        assertEquals(activity.getString(R.string.flavor_inAppBillingError), snackText(activity));

        // paidStatus is set directly here, with no purchase; Full version then opens a dialog with
        // the already-paid text instead of the question.
        MainActivity.paidStatus = true;
        shadowOf(activity).clickMenuItem(R.id.action_full_version);
        AppStarter.idle();
        Dialog already = ShadowDialog.getLatestDialog();
        assertTrue(dialogSays(already, activity.getString(R.string.pro_already_text)));
    }
}
