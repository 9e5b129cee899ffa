/*
 * Handles broadcasts whose action is pepaTag-MyTestIntent2 and ignores all others. For a matching
 * broadcast it takes the current date and time from HelperMethods and inserts a type 1 record
 * through a new DatabaseRepository. Any exception from the insert is caught. The user then sees a
 * short toast, and the error message is sent to Firebase Analytics as an errorWidget event.
 */
package cz.cyvovan.dochazka;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.database.DatabaseRepository;

import app.util.HelperMethods;

public class widgetReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("myTAG-widgetReciever","onRecieve - in widgetReciever");

        // Process the button click
        if ("pepaTag-MyTestIntent2".equals(intent.getAction())) {
            DatabaseRepository db;
            String currentDate, currentTime;
            HelperMethods helper;
            helper = HelperMethods.getInstance();
            currentDate = helper.getCurrentDate();
            currentTime = helper.getCurrentTime();
            db = new DatabaseRepository(context);
            try {
                // Both branches make the same insert; MainActivity.isStarted only changes which
                // line is logged.
                if (MainActivity.isStarted){
                    Log.d("myTAG-widgetReciever","onRecieve - in widgetReciever - MainActivity bezi");
                    db.insertRecord(1,currentDate,currentTime);
                }else{
                    Log.d("myTAG-widgetReciever","onRecieve - in widgetReciever - MainActivity nebezi");
                    db.insertRecord(1,currentDate,currentTime);
                }
            }
            catch(Exception e) {
                Log.d("myTAG-widgetReciever","onRecieve - in widgetReciever - Error insert from Widget " + e.getLocalizedMessage());
                Toast.makeText(context, context.getResources().getString(R.string.appwidget_error),Toast.LENGTH_SHORT).show();

                // manual error tracking with Firebase
                Bundle bundle = new Bundle();
                // getLocalizedMessage may return null, and the bundle then carries a null
                // errorStack.
                final String errorStack = e.getLocalizedMessage();
                bundle.putString("errorStack", errorStack);
                FirebaseAnalytics.getInstance(context).logEvent("errorWidget", bundle);
                Log.d("myTAG-widgetReciever","FirebaseAnalytics sent");
            }
        }// if

    } // end onRecieve
}
