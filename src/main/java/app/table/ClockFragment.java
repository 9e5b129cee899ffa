/*
 * Shows a live clock, today's attendance status, a leave-time alarm and either a picture or a
 * clock-in button with a progress ring. It keeps much of its state in static fields on
 * MainActivity: settings, the database helper and the preference editor. onCreateView builds the
 * view, starts the once-a-second clock and picks the picture or button mode from
 * MainActivity.imageType. onStart reads today's records to set the status text, schedule or cancel
 * the alarm and, in button mode, fill the progress ring. The button stores a new record and asks
 * the pager to rebuild its pages.
 */
package app.table;

import android.Manifest.permission;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.database.AttendanceRecord;
import app.util.HelperMethods;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;
import cz.cyvovan.dochazka.helper.AlarmBroadcastReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ClockFragment extends Fragment {

    /**
     * Static, so it is shared by every instance of this fragment; it is fetched once in
     * onCreateView and reused by cancelAlarm and scheduleAlarm.
     */
    public static AlarmManager alarmManager;
    /**
     * rootView is the activity's content view and is used as the anchor for snackbars; clockView
     * is the inflated layout of this fragment.
     */
    public static View rootView, clockView;
    public Context context;

    public HelperMethods clockController;
    public TextView statusText, timeText;
    public ImageView pictureView, alarmIcon;
    public Button clockButton;
    public ProgressBar progressBar;

    /**
     * The total time of 1,000,000,000 ms is about 11.6 days, so in practice the timer just ticks
     * every 1000 ms until onDestroyView cancels it; onFinish does nothing.
     */
    public CountDownTimer tickTimer = new CountDownTimer(1000000000, 1000) { // adjust the milli seconds here

        public void onTick(long millisUntilFinished) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH counts from zero, so 1 is added. Fields are not zero-padded, so 5
            // March gives "5.3.".
            String tempDate = calendar.get(Calendar.DAY_OF_MONTH) + "." + (calendar.get(Calendar.MONTH) + 1) + ".";
            // Also unpadded, for example 9:05:07 gives "9:5:7". The text shown is whatever
            // setTimeWithAddition returns for this string.
            String tempTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);

            tempTime = clockController.setTimeWithAddition(tempTime);

            timeText.setText(tempDate + " " + tempTime);
        }

        public void onFinish() {
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("myTAG-FragmentClock", "FragmentClock onCreateView");

        clockView = inflater.inflate(R.layout.fragment_clock, container, false);
        // Looked up from the activity, not from this fragment's view, so snackbars attach to the
        // whole screen.
        rootView = getActivity().findViewById(android.R.id.content);

        timeText = clockView.findViewById(R.id.clock_text1);
        statusText = clockView.findViewById(R.id.clock_text2);
        pictureView = clockView.findViewById(R.id.clock_image);
        alarmIcon = clockView.findViewById(R.id.clock_alarm);
        clockButton = clockView.findViewById(R.id.clock_button);
        progressBar = clockView.findViewById(R.id.clock_progressbar);
        // cancelAlarm, scheduleAlarm and showVectorButton use this context, so they only work
        // after onCreateView has run.
        context = getActivity();
        clockController = HelperMethods.getInstance();
        // Stays hidden until onStart decides from today's record count whether to show it.
        alarmIcon.setVisibility(View.INVISIBLE);

        // Called before any MainActivity setting is read in the switch below.
        MainActivity.instance.readSharedPrefValues();

        // Only the first view creation fetches the service; later fragments reuse the static
        // reference.
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        // The flag is cleared after the snackbar, so the notice shows only once until something
        // sets the flag again.
        if (MainActivity.showReleaseNotes) {
            String tempMsg = MainActivity.instance.getString(R.string.rel_notes_novaVerze) + " " + MainActivity.versionName;
            clockController.showSnackBar(tempMsg, rootView);
            MainActivity.showReleaseNotes = false;
        }

        Log.d("myTAG-FragmentClock", "To show on screen - PrefObrazek=" + MainActivity.imageType);

        // "custom" loads the user's image, "default" shows the bundled picture, and "vector" or
        // any other value shows the button with the progress ring.
        switch (MainActivity.imageType) {
            case "custom":
                // An empty URI goes to the else branch, which calls showVectorButton with a
                // message and so switches the stored mode to vector.
                if (!MainActivity.userImageUri.equals("")) {
                    Log.d("myTAG-FragmentClock", "To show on screen Custom Image " + MainActivity.userImageUri);
                    Boolean permissionReadOK = false;
                    // Without read permission, showVectorButton is called with an error message,
                    // which also resets the stored mode and URI. permissionReadOK stays false, so
                    // the image load below is skipped.
                    int permissionCheck = ContextCompat.checkSelfPermission(context, permission.READ_EXTERNAL_STORAGE);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        permissionReadOK = true;
                    } else {
                        showVectorButton(context.getString(R.string.clock_Chyba_CanNotAccessDrive));
                    }

                    if ((MainActivity.userImageUri.length() != 0) && permissionReadOK) {
                        String imageUri = MainActivity.userImageUri;
                        Log.d("myTAG-FragmentClock", "setCustomPicture() - img uri=" + imageUri);
                        // try-with-resources closes the stream even when decoding fails.
                        try (InputStream imageStream = context.getContentResolver().openInputStream(Uri.parse(imageUri))) {
                            Bitmap bitmapRecieved = BitmapFactory.decodeStream(imageStream, null, null);
                            // BitmapFactory returns null when the data cannot be decoded; this
                            // falls back to vector mode with an error, just like a failed open.
                            if (bitmapRecieved == null) {
                                Log.e("myTAG-FragmentClock", "setCustomPicture() - Bitmap problem - bitmapRecieved is null ");
                                showVectorButton(context.getString(R.string.clock_Chyba_CustomPictNotFound));
                            } else {
                                pictureView.setImageBitmap(bitmapRecieved);
                                pictureView.setVisibility(View.VISIBLE);
                                // Picture mode hides the button and the ring; button mode in
                                // showVectorButton does the reverse.
                                clockButton.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);

                                // With the animation off, clearAnimation stops any pulse left over
                                // from an earlier start.
                                if (MainActivity.imageAnimation) {
                                    Animation animPulse = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.heart_pulse);
                                    pictureView.startAnimation(animPulse);
                                } else {
                                    pictureView.clearAnimation();
                                }
                                //custom action after clicking on picture
                                pictureView.setOnClickListener(new CustomPictureClickListener(this));
                            }
                        } catch (Error | IOException e) {
                            // Error is caught as well as IOException, so an OutOfMemoryError from
                            // a very large image also ends in vector mode rather than a crash.
                            Log.e("myTAG-FragmentClock", "setCustomPicture() - Error " + e.toString());
                            showVectorButton(context.getString(R.string.clock_Chyba_CustomPictNotFound));
                        }
                    }
                } else {
                    Log.e("myTAG-FragmentClock", "PrefUserCustomObrazekPath je null");
                    showVectorButton(context.getString(R.string.clock_Chyba_CustomPictNotFound));
                }
                break;

            case "vector":
                // An empty message makes showVectorButton only switch the views, without touching
                // preferences.
                showVectorButton("");
                break;

            case "default":
                Log.d("myTAG-FragmentClock", "To show on screen Default image with Girl");
                pictureView.setVisibility(View.VISIBLE);
                clockButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Uses the same layout as the custom case, but with a bundled drawable, so no
                // permission or stream is needed.
                pictureView.setImageResource(R.drawable.girl);
                if (MainActivity.imageAnimation) {
                    Animation animPulse = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.heart_pulse);
                    pictureView.startAnimation(animPulse);
                } else {
                    pictureView.clearAnimation();
                }

                //custom action after clicking on picture
                pictureView.setOnClickListener(new DefaultPictureClickListener(this));
                break;

            default:
                showVectorButton("");
                break;
        }
        // The timer is started again every time the view is created, and stops with the view.
        tickTimer.start();
        // The timer restarts each time the view is created; it touches timeText, so it must not
        // outlive this view.
        return clockView;
    }

    @Override
    public void onDestroyView() {
        // Cancelled before super so that no further tick writes to the view while it is torn down.
        tickTimer.cancel();
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        super.onStart();

        Log.d("myTAG-FragmentClock", "onStart");

        // Read again on every start, before dayHours, breakMinutes and the alarm settings are used
        // below.
        MainActivity.instance.readSharedPrefValues();

        //*****************************************************************
        // update status

        Date dnesDate = new Date();

        // format the data to your specifications
        SimpleDateFormat dnesDateForDB = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Today's date key in "yyyy-MM-dd" form, as used by getDay.
        String dnesDateStr = dnesDateForDB.format(dnesDate);

        //read DB and get maximum index
        ArrayList<AttendanceRecord> databaseRecords = MainActivity.dbHelper.getDay(dnesDateStr);
        // This count drives the rest of onStart. Record 0 is taken as the arrival, records 1 and 2
        // as the start and end of the break, and record 3 as the departure.
        int zaznamuVTabulceNaHraneZaznamuCelkem = databaseRecords.size();
        Log.d("myTAG-FragmentClock", "dnes_idealni_odchod() - pocet zaznamu pro dnesni den " + zaznamuVTabulceNaHraneZaznamuCelkem);

        String idealOdchodString = "";
        Date idealOdchodDate;

        // With no records there is no arrival, so no leave time and no alarm handling;
        // idealOdchodString stays empty.
        if (zaznamuVTabulceNaHraneZaznamuCelkem > 0) {

            String dnesniPrichod = databaseRecords.get(0).dateTime;

            Date prichodToday = clockController.parseDateTime(dnesniPrichod);
            Log.d("myTAG-FragmentClock", "dnes_idealni_odchod() - dnesni prichod=" + dnesniPrichod);
            Log.d("myTAG-FragmentClock", "dnes_idealni_odchod() - delkaDne=" + MainActivity.dayHours);

            // Holds the minutes by which the break went over the allowed breakMinutes; it stays 0
            // unless a full break is recorded.
            Long difference_In_Min = 0L;

            // Three or more records mean a break has both started and ended.
            if (zaznamuVTabulceNaHraneZaznamuCelkem >= 3) {

                //zjisti dylku prestavky
                String dnesniBreakOdchod = databaseRecords.get(1).dateTime;
                Log.d("myTAG-FragmentClock", "dnes_idealni_odchod() - prestavka - dnesniBreakOdchod=" + dnesniBreakOdchod);
                Date dnesniBreakOdchodDate = clockController.parseDateTime(dnesniBreakOdchod);

                String dnesniBreakPrichod = databaseRecords.get(2).dateTime;
                Log.d("myTAG-FragmentClock", "dnes_idealni_odchod() - prestavka - dnesniBreakPrichod=" + dnesniBreakPrichod);
                Date dnesniBreakPrichodDate = clockController.parseDateTime(dnesniBreakPrichod);

                //delka je v ms
                long difference_In_MS = dnesniBreakPrichodDate.getTime() - dnesniBreakOdchodDate.getTime();

                //delka je v minutach
                long difference_In_MinutyINT = difference_In_MS / (60 * 1000);
                // Example: break 11:30 to 12:15 is 45 minutes; with breakMinutes 30 the overrun is
                // 15. A break shorter than the allowance leaves 0, so it never shortens the day.
                if (difference_In_MinutyINT > MainActivity.breakMinutes) {
                    difference_In_Min = difference_In_MinutyINT - MainActivity.breakMinutes;
                }


                Log.d("myTAG-FragmentClock", "dnes_idealni_odchod() - s prestavkou - dylka nad = " + difference_In_Min);
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(prichodToday);
            // Leave time starts as arrival plus the day length in minutes, for example arrival
            // 7:00 plus 480 minutes gives 15:00.
            int minutesToAdd1 = clockController.parseTimeToMinutes(MainActivity.dayHours);
            calendar.add(Calendar.MINUTE, minutesToAdd1);

            //pokud je povolena prestavka - PŘIPOČTU PŘESTÁVKU
            if (MainActivity.breakStartEnabled) {
                Log.d("myTAG-FragmentClock", "dnes_idealni_odchod() - podle Settings - zapocitam prestavku");
                int minutesToAdd2 = (int) MainActivity.breakMinutes;
                calendar.add(Calendar.MINUTE, minutesToAdd2);
                calendar.add(Calendar.MINUTE, difference_In_Min.intValue());
            } else {
                Log.d("myTAG-FragmentClock", "dnes_idealni_odchod() - podle Settings - ignoruju prestavku");
            }

            idealOdchodDate = calendar.getTime();

            // Gives a zero-padded 24-hour "HH:mm"; this same string is compared with the stored
            // alarm time and saved as it.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.GERMAN);
            //po přidání přestávky a času k příchodu - hazím do funkce na odesilani notifikace


            idealOdchodString = formatter.format(idealOdchodDate);

            Log.d("myTAG-FragmentClock", "dnes_idealni_odchod() - vysledek idealOdchodString=" + idealOdchodString);

            //***********************************
            // notifikace
            if (MainActivity.showNotifAlert) {
                Log.d("myTAG-FragmentClock", "dnes_idealni_odchod() - Alarm - Notifikace na odchod zapnuta");
                // Only the image is set here; visibility is decided by the record-count switch
                // further down.
                alarmIcon.setImageResource(R.drawable.ic_circle_notifications_24px_active);
                // An empty stored time means no alarm is on record.
                if (!MainActivity.alarmSetTime.equals("")) {
                    //jiz existuje nastaveni
                    if (!MainActivity.alarmSetTime.equals(idealOdchodString)) {
                        Log.d("myTAG-FragmentClock", "dnes_idealni_odchod() - Alarm - Notifikace uz nastavena, ale cas se zmenil z " + MainActivity.alarmSetTime + " na " + idealOdchodString + " - cancel current a create new one");
                        // cancelAlarm writes "" to prefAlarmSetTime, so the new time must be
                        // stored after it. The new time is stored even when scheduleAlarm skips a
                        // trigger time that has already passed.
                        cancelAlarm();
                        scheduleAlarm(idealOdchodDate, idealOdchodString);
                        //vypocitam novou hodnotu
                        MainActivity.prefsEditor = MainActivity.prefs.edit();
                        MainActivity.prefsEditor.putString("prefAlarmSetTime", idealOdchodString);
                        MainActivity.prefsEditor.apply();
                    } else {
                        Log.d("myTAG-FragmentClock", "dnes_idealni_odchod() - Alarm - Notifikace uz nastavena na stejny cas " + MainActivity.alarmSetTime + " - zadna akce");
                    }
                } else {
                    Log.d("myTAG-FragmentClock", "dnes_idealni_odchod() - Alarm -  Notifikace jeste nebyla - create new one");
                    scheduleAlarm(idealOdchodDate, idealOdchodString);
                    //vypocitam novou hodnotu
                    MainActivity.prefsEditor = MainActivity.prefs.edit();
                    MainActivity.prefsEditor.putString("prefAlarmSetTime", idealOdchodString);
                    MainActivity.prefsEditor.apply();
                }
            } else {
                Log.d("myTAG-FragmentClock", "dnes_idealni_odchod() - Alarm -  Notifikace na odchod vypnuta");
                // Made visible here, but the record-count switch below may hide it again.
                alarmIcon.setVisibility(View.VISIBLE);
                alarmIcon.setImageResource(R.drawable.ic_circle_notifications_24px_inactive);

                //uz existuje nejaka alarm, zrusim ji
                if (!MainActivity.alarmSetTime.equals("")) {
                    // Cancelling also clears the stored time, so the next start with notifications
                    // on schedules a new alarm.
                    cancelAlarm();
                }
            }
            //tap on notification icon
            //nastavuju zda notifikaci na odchod budu zobrazovat ci nikoliv (PrefShowAlarm)
            alarmIcon.setOnClickListener(new NotificationToggleListener(this));
        }

        //podle poctu zaznamu nastavim status text
        switch (zaznamuVTabulceNaHraneZaznamuCelkem) {
            // Counts 1 and 3 mean the user is at work, so the leave time and the alarm icon are
            // shown; 0, 2 and 4 hide the icon. Counts above 4 match no case and leave the text and
            // icon as they were.
            case 0:
                statusText.setText(getString(R.string.clock_pich0));
                alarmIcon.setVisibility(View.GONE);
                break;
            case 1:
                statusText.setText(getString(R.string.clock_idealniOdchod) + " " + idealOdchodString);
                alarmIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                statusText.setText(getString(R.string.clock_pich2));
                alarmIcon.setVisibility(View.GONE);
                break;
            case 3:
                statusText.setText(getString(R.string.clock_idealniOdchod) + " " + idealOdchodString);
                alarmIcon.setVisibility(View.VISIBLE);
                break;
            case 4:
                statusText.setText(getString(R.string.clock_pich4));
                alarmIcon.setVisibility(View.GONE);
                break;
        }


        //setup of PROGRESS BAR for vector image
        if (MainActivity.imageType.equals("vector")) {
            //*****************************************************************
            // update status
            Date dnesDate2 = new Date();

            // format the data to your specifications
            SimpleDateFormat dnesDateForDB2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // The records are read again here for the progress ring, separately from the set read
            // above.
            String dnesDateStr2 = dnesDateForDB2.format(dnesDate2);

            //read DB and get maximum index
            ArrayList<AttendanceRecord> databaseRecords2 = MainActivity.dbHelper.getDay(dnesDateStr2);
            int zaznamuVTabulceNaHraneZaznamuCelkem2 = databaseRecords2.size();

            Log.d("myTAG-FragmentClock", "dnes_opracovan_progress() - pocet zaznamu pro dnesni den " + zaznamuVTabulceNaHraneZaznamuCelkem2);

            // The button is enabled first; only a full day (4 records) disables it. With 0 or 2
            // records it offers clock in, with 1 or 3 clock out; counts above 4 keep the old
            // label.
            clockButton.setEnabled(true);
            if (zaznamuVTabulceNaHraneZaznamuCelkem2 == 0 || zaznamuVTabulceNaHraneZaznamuCelkem2 == 2) {
                clockButton.setText(R.string.clock_in);
            }
            if (zaznamuVTabulceNaHraneZaznamuCelkem2 == 1 || zaznamuVTabulceNaHraneZaznamuCelkem2 == 3) {
                clockButton.setText(R.string.clock_out);
            }
            if (zaznamuVTabulceNaHraneZaznamuCelkem2 == 4) {
                clockButton.setText(R.string.clock_full);
                clockButton.setEnabled(false);
            }

            // The ring is reset before the worked time is computed, so a stale value never
            // remains.
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            progressBar.setIndeterminate(false);

            // Worked minutes so far; it stays 0 when there are no records.
            Long difference_In_Min = 0L;
            Date nowDate = new Date(System.currentTimeMillis());

            if (zaznamuVTabulceNaHraneZaznamuCelkem2 == 0) {
                Log.d("myTAG-FragmentClock", "dnes_opracovan_progress() - odpracovano dnes - 0 zaznamu - zadny vypocet");
            }
            // At work without a break yet: time from arrival until now.
            if (zaznamuVTabulceNaHraneZaznamuCelkem2 == 1) {
                Date prichodDate = clockController.parseDateTime(databaseRecords2.get(0).dateTime);

                //delka je v ms
                long difference_In_MS = nowDate.getTime() - prichodDate.getTime();

                //delka je v minutach
                difference_In_Min = difference_In_MS / (60 * 1000);

                Log.d("myTAG-FragmentClock", "dnes_opracovan_progress() - odpracovano dnes - 1 zaznam - rozdil mezi cas nyni a prichod - difference_In_Min=" + difference_In_Min);
            }
            // On break: time from arrival to the start of the break, so the break itself is not
            // counted.
            if (zaznamuVTabulceNaHraneZaznamuCelkem2 == 2) {
                //2 zaznamy
                Date prichodDate = clockController.parseDateTime(databaseRecords2.get(0).dateTime);
                Date odchodDate = clockController.parseDateTime(databaseRecords2.get(1).dateTime);

                //zjistuju cas bez prestavky

                //delka je v ms
                long difference_In_MS = odchodDate.getTime() - prichodDate.getTime();

                //delka je v minutach
                difference_In_Min = difference_In_MS / (60 * 1000);

                Log.d("myTAG-FragmentClock", "dnes_opracovan_progress() - odpracovano dnes - 2 zaznamy - rozdil mezi odchod a prichod - difference_In_Min=" + difference_In_Min);
            }
            // Back from break: time from arrival until now, with the break inside it, which
            // matches the target below that includes the break allowance.
            if (zaznamuVTabulceNaHraneZaznamuCelkem2 == 3) {
                Date prichodDate = clockController.parseDateTime(databaseRecords2.get(0).dateTime);

                //delka je v ms
                long difference_In_MS = nowDate.getTime() - prichodDate.getTime();

                //delka je v minutach
                difference_In_Min = difference_In_MS / (60 * 1000);
                Log.d("myTAG-FragmentClock", "dnes_opracovan_progress() - odpracovano dnes - 3 zaznamy - rozdil mezi cas nyni a prichod - difference_In_Min=" + difference_In_Min);

            }
            // Day complete: time from arrival (record 0) to departure (record 3).
            if (zaznamuVTabulceNaHraneZaznamuCelkem2 == 4) {
                //4 zaznamy
                Date prichodDate = clockController.parseDateTime(databaseRecords2.get(0).dateTime);
                Date odchodDate = clockController.parseDateTime(databaseRecords2.get(3).dateTime);

                //delka je v ms
                long difference_In_MS = odchodDate.getTime() - prichodDate.getTime();

                //delka je v minutach
                difference_In_Min = difference_In_MS / (60 * 1000);

                Log.d("myTAG-FragmentClock", "dnes_opracovan_progress() - odpracovano dnes - 4 zaznamy - rozdil mezi odchod a prichod - difference_In_Min=" + difference_In_Min);
            }


            // The target is the day length, plus the break allowance when breaks are enabled, for
            // example 480 + 30 = 510.
            long minutesToWorkDay = clockController.parseTimeToMinutes(MainActivity.dayHours);
            //pokud je povolena prestavka - PŘIPOČTU PŘESTÁVKU do cíle
            if (MainActivity.breakStartEnabled) {
                minutesToWorkDay += MainActivity.breakMinutes;
            }
            Log.d("myTAG-FragmentClock", "dnes_opracovan_progress() - odpracovano dnes - cil minut=" + minutesToWorkDay);

            // Float division, for example 240 * 100 / 510 = 47.06, which truncates to 47. A zero
            // target gives Infinity, which casts to Integer.MAX_VALUE, or NaN when nothing is
            // worked, which casts to 0.
            float temp = difference_In_Min;
            float temp2 = temp * 100 / minutesToWorkDay;
            int temp3 = (int) temp2;
            Log.d("myTAG-FragmentClock", "dnes_opracovan_progress() - odpracovano dnes - procenta=" + temp3);
            // Past 100 %, the main ring stays full and the excess goes to the secondary ring, for
            // example 120 % gives 100 and 20. Beyond 200 % the secondary ring is reset to 0.
            if (temp3 > 100) {
                int temp4 = temp3 - 100;
                //pokud temp4 >100 - 2x cely kolecko a více (chodim v den i v noci .. )
                if (temp4 > 100) {
                    temp4 = 0;
                }

                Log.d("myTAG-FragmentClock", "dnes_opracovan_progress() - odpracovano dnes - nastavuju setProgress 100 setSecondaryProgress=" + temp4);
                progressBar.setProgress(100);
                progressBar.setSecondaryProgress(temp4);
            } else {
                Log.d("myTAG-FragmentClock", "dnes_opracovan_progress() - odpracovano dnes - nastavuju setProgress " + temp3 + " setSecondaryProgress=" + 0);
                progressBar.setProgress(temp3);
                progressBar.setSecondaryProgress(0);
            }

        } else {
            Log.d("myTAG-FragmentClock", "dnes_opracovan_progress() - neni zobrazen vector buttton - nebudu pocitat");
        }// end of VECTOR

    }


    /**
     * Builds a PendingIntent for the same receiver with the same request code 1 as scheduleAlarm,
     * so the cancel hits that alarm. The extras are not needed to match it. The stored time is
     * then cleared to "".
     */
    public final void cancelAlarm() {
        Log.d("myTAG-FragmentClock", "AlarmCancel() - Alarm - canceling alarm ..");
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);

        //set 0 as alarm
        MainActivity.prefsEditor = MainActivity.prefs.edit();
        MainActivity.prefsEditor.putString("prefAlarmSetTime", "");
        MainActivity.prefsEditor.apply();
    }

    /**
     * Schedules a one-shot broadcast notifAlertMinutes before the leave time, but only if that
     * moment is still in the future.
     */
    public final void scheduleAlarm(Date dateIdealOdchodDate, String dateIdealOdchodString) {
        // create intent and send system broadcast to create notification
        Calendar calendar = Calendar.getInstance();
        Date dateAlertCreatedDate = calendar.getTime();

        SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm", Locale.GERMANY);
        String dateAlertCreatedString = formatter2.format(dateAlertCreatedDate);

        Log.d("myTAG-FragmentClock", "AlarmSet() - Alarm - dateAlertCreatedString=" + dateAlertCreatedString);

        calendar.setTime(dateIdealOdchodDate);
        Log.d("myTAG-FragmentClock", "AlarmSet() - Alarm - dateIdealOdchodString=" + dateIdealOdchodString);

        // The lead time is subtracted, for example a leave time of 15:45 with 10 minutes gives a
        // trigger at 15:35.
        int minutesToAdd = (int) -MainActivity.notifAlertMinutes;
        calendar.add(Calendar.MINUTE, minutesToAdd);
        //v tuhle dobu spustim notifikaci
        long when_in_ms = calendar.getTimeInMillis();

        Date dateAlarmTriggerDate = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.GERMANY);
        String dateAlarmTriggerString = formatter.format(dateAlarmTriggerDate);

        Log.d("myTAG-FragmentClock", "AlarmSet() - Alarm - zobrazit Alarm drive o " + MainActivity.notifAlertMinutes + "min");
        Log.d("myTAG-FragmentClock", "AlarmSet() - Alarm - dateAlarmTriggerString=" + dateAlarmTriggerString);

        //pokud je cas notifikace pozdeji nez je nyni - spustit Alarm
        if (dateAlarmTriggerDate.after(dateAlertCreatedDate)) {
            //parameters
            String notTitle = context.getString(R.string.notificationText1) + " " + dateIdealOdchodString + " " + context.getString(R.string.notificationText2) + " " + MainActivity.notifAlertMinutes + " " + context.getString(R.string.notificationText3);
            String notText = context.getString(R.string.notificationCreated) + " " + dateAlertCreatedString;

            // The title and text travel as extras to AlarmBroadcastReceiver. Request code 1 with
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, and RTC_WAKEUP fires even
            // when the device is asleep.
            Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
            Log.d("myTAG-FragmentClock", "AlarmSet() - Alarm - sending to BR - notTitle=" + notTitle);
            intent.putExtra("notTitle", notTitle);
            Log.d("myTAG-FragmentClock", "AlarmSet() - Alarm - sending to BR - notText=" + notText);
            intent.putExtra("notText", notText);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            Log.d("myTAG-FragmentClock", "AlarmSet() - Alarm - setting alarm to " + dateAlarmTriggerDate);

            alarmManager.set(AlarmManager.RTC_WAKEUP, when_in_ms, pendingIntent);
        } else {
            Log.d("myTAG-FragmentClock", "AlarmSet() - Alarm - not set - cas zobrazeni je pozdeji nez dateIdealOdchod");
        }
    }

    /**
     * A non-empty message marks a failure to show the picture. The user sees it, the stored mode
     * is switched to "vector" and the saved URI is cleared, in preferences and in
     * MainActivity.userImageUri. An empty message only switches the views.
     */
    public void showVectorButton(String message) {
        Log.d("myTAG-FragmentClock", "ShowVectorButton - To show on screen Vector Button with ProgressBar");
        if (!message.equals("")) {
            clockController.showSnackBar(message, rootView);
            MainActivity.prefsEditor = MainActivity.prefs.edit();
            MainActivity.prefsEditor.putString("prefKeyObrazek", "vector");
            MainActivity.prefsEditor.putString("saved_uri", "");
            MainActivity.prefsEditor.apply();
            MainActivity.userImageUri = "";
        }
        pictureView.setVisibility(View.GONE);
        clockButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Only the secondary value is reset here; onStart fills in the progress values.
        progressBar.setSecondaryProgress(0);
        progressBar.setIndeterminate(false);
        clockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertNow();
            }
        });
    }

    /**
     * Each tap stores the current date and time. The counts and labels above are refreshed only on
     * the next onStart, which the pages' rebuild after the insert runs at once.
     */
    public void insertNow() {
        // The record is stamped with the current date and time from the helper.
        String insertDate = clockController.getCurrentDate();
        String insertTime = clockController.getCurrentTime();

        Log.d("myTAG-FragmentClock", "clockInsertNow() - insertDate=" + insertDate + " insertTime=" + insertTime);

        // The first argument is passed on as is to insertRecord.
        MainActivity.dbHelper.insertRecord(2, insertDate, insertTime);
        MainActivity.sectionsPagerAdapter.notifyDataSetChanged();
    }
}
