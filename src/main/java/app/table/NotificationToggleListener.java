package app.table;

import android.view.View;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

/**
 * Only shows a snackbar with the current notification state. It reads MainActivity.showNotifAlert
 * but never changes it.
 */
public class NotificationToggleListener implements View.OnClickListener {
    public final ClockFragment activity;

    public NotificationToggleListener(ClockFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String notificationOSD;
        if (MainActivity.showNotifAlert) {
            notificationOSD = activity.getString(R.string.clock_notificationActive);
            activity.clockController.showSnackBar(notificationOSD, ClockFragment.rootView);
        } else {
            notificationOSD = activity.getString(R.string.clock_notificationInactive);
            activity.clockController.showSnackBar(notificationOSD, ClockFragment.rootView);
        }
    }
}
