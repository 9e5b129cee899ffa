/*
 * Robolectric tests of what MainActivity does at start, driven by the RanBefore and
 * lastRunVersionCode settings. On a fresh install, the start must launch the welcome intro once,
 * store the first-run values and build the two pages, with the second button (fab1) shown only on
 * the table page. A start whose stored version code is older than the app's must turn release
 * notes on, show a snackbar, and show a card on the table page until it is cancelled.
 */
package cz.cyvovan.dochazka;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.DatabaseRepository;
import app.table.ClockFragment;
import app.table.TableFragment;
import app.util.HelperMethods;
import cz.cyvovan.dochazka.welcome.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartShowsIntroOnceAndTwoPages() {
        // AppStarter.start does not reset this static flag, so a value left by an earlier test is
        // cleared here.
        MainActivity.releaseNotesPending = false;
        MainActivity activity = AppStarter.start().get();

        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), intro.getComponent().getClassName());
        SharedPreferences prefs = AppStarter.prefs();
        assertTrue(prefs.getBoolean("RanBefore", false));
        // The stored code of 1 is the test build's version code, which the update test below also
        // uses as its target.
        assertEquals(1, prefs.getLong("lastRunVersionCode", 0));
        // The first-run date must have been written within the last minute.
        assertTrue(prefs.getLong("1stRunDate", 0) > System.currentTimeMillis() - 60000);
        assertFalse(MainActivity.releaseNotesPending);
        assertTrue(DatabaseRepository.database.isOpen());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertTrue(MainActivity.sectionsPagerAdapter.fragments[0] instanceof ClockFragment);
        assertTrue(MainActivity.sectionsPagerAdapter.fragments[1] instanceof TableFragment);
        // fab1 belongs to the table page (index 1), so it is hidden on the clock page and follows
        // every page change, whether from a tab or from the pager.
        assertEquals(View.GONE, activity.fab1.getVisibility());
        tabs.getTabAt(1).select();
        AppStarter.idle();
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.fab1.getVisibility());
        MainActivity.viewPager.setCurrentItem(0);
        AppStarter.idle();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(View.GONE, activity.fab1.getVisibility());

        // Settings survive AppStarter.start, so RanBefore is now true and a second start must not
        // open the intro again.
        MainActivity second = AppStarter.start().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void startAfterUpdateTurnsReleaseNotesOn() {
        // Simulates an update: the app ran before, with a stored version code of 0, lower than the
        // build's 1. commit writes synchronously, so the values are in place before start reads
        // them.
        AppStarter.prefs().edit().putBoolean("RanBefore", true).putLong("lastRunVersionCode", 0).commit();
        MainActivity.releaseNotesPending = false;
        MainActivity activity = AppStarter.start().get();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(MainActivity.releaseNotesPending);
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("New version 1.0", snackbar.getText().toString());
        assertEquals(1, AppStarter.prefs().getLong("lastRunVersionCode", 0));

        // the table page's card shows until its Cancel, also when the pages are rebuilt
        View card = TableFragment.rootView.findViewById(R.id.cardReleaseNotes);
        assertEquals(View.VISIBLE, card.getVisibility());
        TableFragment.rootView.findViewById(R.id.ReleaseNotes_ImageViewCancel).performClick();
        assertEquals(View.GONE, card.getVisibility());
        // Rebuilding the pages replaces rootView, so the card is looked up again; it must stay
        // hidden once it has been cancelled.
        MainActivity.sectionsPagerAdapter.notifyDataSetChanged();
        assertEquals(View.GONE, TableFragment.rootView.findViewById(R.id.cardReleaseNotes).getVisibility());

        // a snackbar asked for with no main activity is only reported
        MainActivity.instance = null;
        // There is no assertion here: the test passes as long as showSnackBar returns without
        // throwing.
        HelperMethods.getInstance().showSnackBar("x", card);
    }
}
