package cz.cyvovan.dochazka;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class widgetPepa extends AppWidgetProvider {

    /**
     * Reassigned on every pass of the loop in onUpdate, so after an update it holds the views of
     * the last widget id handled.
     */
    public static RemoteViews remoteViews;

    @Override
    public void onEnabled(Context context) {
        Log.d("myTAG-pepaAppWidget", "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        Log.d("myTAG-pepaAppWidget", "onDisabled");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("myTAG-pepaAppWidget", "onUpdate");
        for (int appWidgetId : appWidgetIds) {
            // Get the layout for the App Widget
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.pepa_app_widget);

            Log.d("myTAG-pepaAppWidget", "onUpdate - widget id=" + appWidgetId);

            Intent intent = new Intent();
            intent.setAction("pepaTag-MyTestIntent2");

            // Explicit component, so the broadcast goes to widgetReciever, which acts only on this
            // exact action string.
            intent.setClassName(widgetReciever.class.getPackage().getName(), widgetReciever.class.getName());

            // Request code 0 and an identical intent are used for every widget id, so all widgets
            // share one PendingIntent; FLAG_UPDATE_CURRENT keeps it valid for the widgets set before.
            PendingIntent contentIntent = PendingIntent.getBroadcast(
                    context.getApplicationContext(),
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            remoteViews.setOnClickPendingIntent(R.id.widgetImageButton, contentIntent);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } // for
    } // onUpdate

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches widget lifecycle broadcasts to onUpdate, onEnabled and the
        // other callbacks; dropping this call stops them.
        super.onReceive(context, intent);

        Log.d("myTAG-pepaAppWidget", "onReceive - not in Broadcast reciever but in pepaAppWidget");
    } // onReceive

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Log.d("myTAG-pepaAppWidget", "onAppWidgetOptionsChanged");
    } // onAppWidgetOptionsChanged
} // class
