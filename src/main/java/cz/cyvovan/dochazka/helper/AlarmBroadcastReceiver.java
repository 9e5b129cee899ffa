package cz.cyvovan.dochazka.helper;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

/**
 * Posts a notification built from the notTitle and notText extras; tapping it opens MainActivity.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    public String channelId = "ID4";
    /**
     * A fixed id, so each alarm replaces the previous notification instead of adding another.
     */
    public int notificationId = 1;

    @SuppressLint("LongLogTag")
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("myTAG-AlarmBroadcastReceiver", "onReceive");
        String title = intent.getStringExtra("notTitle");
        String text = intent.getStringExtra("notText");

        Intent resultIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a
        // new one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
        mBuilder.setSmallIcon(R.drawable.ic_circle_notifications_24px_active);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        mBuilder.setContentIntent(resultPendingIntent);


        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.notificationText1);
            String description = context.getString(R.string.alertChannelDescr);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channelPrio = new NotificationChannel(channelId, name, importance);
            channelPrio.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channelPrio);

        }
        // Before Oreo there are no channels, so the priority field on the builder is what applies;
        // it is raised here from the default set above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // send notification
        Log.d("myTAG-AlarmBroadcastReceiver", "Show Notification");
        notificationManager.notify(notificationId, mBuilder.build());
    } // onReceive



} // class
