/*
 * A click shows a snackbar on ClockFragment.rootView telling whether notifications are active,
 * based on MainActivity.showNotifAlert. It only reports the flag and never changes it.
 */
package app.table;

import android.view.View;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

public class NotificationToggleListener implements View.OnClickListener {
    public final ClockFragment fragment;

    public NotificationToggleListener(ClockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String notificationOSD;
        // The texts come from fragment.getString, so the fragment must be attached when the click
        // arrives.
        if (MainActivity.showNotifAlert) {
            notificationOSD = fragment.getString(R.string.clock_notificationActive);
            fragment.clockController.showSnackBar(notificationOSD, ClockFragment.rootView);
        } else {
            notificationOSD = fragment.getString(R.string.clock_notificationInactive);
            fragment.clockController.showSnackBar(notificationOSD, ClockFragment.rootView);
        }
    }
}
