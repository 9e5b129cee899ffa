package cz.cyvovan.dochazka;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import app.table.ClockFragment;
import app.table.TableFragment;
import app.util.InAppBillingHelper2;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: starts the app as the launcher does, on a fresh install, after clearing the static
 * state an earlier test's start left behind.
 */
public final class AppStarter {

    private AppStarter() {
    }

    /** The settings MainActivity reads; write into them before start() to start with them. */
    public static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** Starts the app; the purchases given are what the billing stand-in's store holds. */
    public static ActivityController<MainActivity> start(Purchase... purchases) {
        MainActivity.paidStatus = false;
        InAppBillingHelper2.historyPurchaseToken = null;
        BillingClient.setStoreForTest(null, purchases.length == 0 ? null : Arrays.asList(purchases));
        MainActivity.valuesMap.clear();
        TableFragment.vacationDays.clear();
        TableFragment.sickDays.clear();
        ClockFragment.alarmManager = null;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        idle();
        return controller;
    }

    /** Shows the table page, as a tap on its tab does. */
    public static void showTable() {
        MainActivity.viewPager.setCurrentItem(1);
        idle();
    }

    /** Runs what the main thread has posted, animations and billing answers included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
