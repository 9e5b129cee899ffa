package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.material.snackbar.Snackbar;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A class for various useful methods
 */
// METODY PRO OBECNE POUZITI
public class HelperMethods {
    /**
     * Gives the app info contain in package object
     */
    public String getAppDir(Activity activity, String propType) throws PackageManager.NameNotFoundException
    {
        // NameNotFoundException goes to the caller if the package cannot be found.
        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

        String retVal = null;
        // An unknown propType returns null; a null propType throws when switched on.
        switch (propType) {
            case "packageName":
                retVal = activity.getPackageName();
                break;
            case "packageDataDir":
                retVal = packageInfo.applicationInfo.dataDir;
                break;
        }
        Log.d("myTAG-HelperMethods", "GetAppDirs returing =" + retVal);
        return retVal;
    }

    /**
     * Get current date
     */
    public String getCurrentDate(){
        // ZISKEJ AKTUALNI DATUM
        Calendar calendar = Calendar.getInstance();
        // The locale is fixed so the output does not follow the device language. The pattern gives
        // year-month-day with zero-padded month and day.
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
        String currentDate = mdformat.format(new Date(calendar.getTimeInMillis()));
        Log.d("myTAG-HelperMethods", "GiveMeCurrentDate returns " + currentDate);
        return currentDate;
    }

    /**
     * Get current time
     */
    public String getCurrentTime(){
        // ZISKEJ AKTUALNI CAS
        Calendar calendar = Calendar.getInstance();
        // HH runs 00-23 and mm is zero-padded, so five past one in the afternoon prints as 13:05.
        SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm", Locale.GERMANY); // 24 hour fformat
        String currentTime = mdformat.format(new Date(calendar.getTimeInMillis()));
        Log.d("myTAG-HelperMethods", "GiveMeCurrentTime returns " + currentTime);
        return currentTime;
    }

    /**
     * Method that check if 'input' variable contain only numbers
     */
    public boolean containsOnlyDigits(String input){
        // An empty string returns true and null throws. isDigit also accepts non-ASCII Unicode
        // digits, while signs and decimal points fail.
        for (int i = 0; i < input.length(); i++){
            if(!Character.isDigit(input.charAt(i))) {
                Log.d("myTAG-HelperMethods", "containsOnlyDigits - FALSE " + input);
                return false;
            }
        }
        Log.d("myTAG-HelperMethods", "containsOnlyDigits - TRUE " + input);
        return true;
    }

    /**
     * Reformatuje datum v zadaném formátu na datum v jiném formátu
     */
    public String reformatDate(String inDate, String fromFormat, String toFormat){
        // prevod texté verze datumu na Date()
        SimpleDateFormat input = new SimpleDateFormat(fromFormat, Locale.getDefault());
        Date oldDate = null;
        // projde v try nebo catch bloku na zaklade uspesnosti prevodu
        try {
            // If inDate does not match fromFormat, oldDate stays null and format(null) below
            // throws. Both formats use the device locale, so month names follow it.
            oldDate = input.parse(inDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // RE-FORMATUJ DATUM
        SimpleDateFormat output = new SimpleDateFormat(toFormat, Locale.getDefault());
        String newInDate = output.format(oldDate);
        return newInDate;
    }

    /**
     * Method that copies FileInputStream into FileOutputStream
     */
    public void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
        Log.d("myTAG-HelperMethods", "copyFile() ..");

        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();
            // Copies from position 0 of the source, whatever was already read from the stream, and
            // writes at the target's current position.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        } finally {
            // The nested finally closes toChannel even if closing fromChannel throws.
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                    Log.d("myTAG-HelperMethods", "copyFile() - copyFile - fromChannel is ok");
                } else {
                    Log.e("myTAG-HelperMethods", "copyFile() - copyFile - fromChannel is empty");
                }
            } finally {
                if (toChannel != null) {
                    toChannel.close();
                    Log.d("myTAG-HelperMethods", "copyFile() - copyFile - toChannel is ok");
                }
                else {
                    Log.e("myTAG-HelperMethods", "copyFile() - copyFile - toChannel is empty");
                }
            }
        }
    }

    /**
     * Method that replace month in Czech or Slovak format 'mesic rok' to its localised counter part
     */
    public String formatCzechMonth (Context context, String povodnidatum){
        // Expects "month year" split by whitespace, with the month in Czech or Slovak genitive
        // form. Fewer than two parts throws. Parts after the year are dropped, and an unmatched
        // month passes through unchanged.
        String[] partsString = povodnidatum.split("\\s+"); //rozdel retezec na jednotlive roky jmeno
        String mesic2 = partsString[0];
        String rok = partsString[1];
        String mesic = mesic2;
        switch (mesic2){
            case "ledna" :
            case "januára" :
                mesic = context.getString(R.string.leden);
                break;
            case "února" :
            case "februára" :
                mesic = context.getString(R.string.unor);
                break;
            case "března" :
            case "marca" :
                mesic = context.getString(R.string.brezen);
                break;
            case "dubna" :
            case "apríla" :
                mesic = context.getString(R.string.duben);
                break;
            case "května" :
            case "mája" :
                mesic = context.getString(R.string.kveten);
                break;
            case "června" :
            case "júna" :
                mesic = context.getString(R.string.cerven);
                break;
            case "července" :
            case "júla" :
                mesic = context.getString(R.string.cervenec);
                break;
            case "srpna" :
            case "augusta" :
                mesic = context.getString(R.string.srpen);
                break;
            case "září" :
            case "septembra" :
                mesic = context.getString(R.string.zari);
                break;
            case "října" :
            case "októbra" :
                mesic = context.getString(R.string.rijen);
                break;
            case "listopadu" :
            case "novembra" :
                mesic = context.getString(R.string.listopad);
                break;
            case "prosince" :
            case "decembra" :
                mesic = context.getString(R.string.prosinec);
                break;

        }
        String novedatum = mesic + " " + rok;
        Log.d("myTAG-HelperMethods", "czskMesic - input=" + povodnidatum + " output=" + novedatum);

        return novedatum;
    }

    /**
     * Method that give us an app version from a package manager
     */
    public int getAppVersion(Context context) {
        int versionCode = 0;
        try {
            // Returns 0 if the package info cannot be read.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
            Log.d("myTAG-HelperMethods", "getAppVersion - code="+versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("myTAG-HelperMethods", "Error reading package info " + e.toString());
        }
        return versionCode;
    }

    /**
     * Method that give us an app version name from a package manager
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("myTAG-HelperMethods", "Error reading package info " + e.toString());
        }
        return versionName;
    }

    /**
     * Uprav zobrazení času ze tvaru 9:5:7 na tvar 9:05:07
     */
    public String setTimeWithAddition(String time){
        String[] parts = time.split(":");
        return parts[0] + ":" + String.format(Locale.GERMANY, "%02d:%02d", Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    /**
     * Převede čas na minuty
     */
    public int parseTimeToMinutes(String radek){
        // "7:30" gives 450 and "8" gives 480. Anything after a second colon is ignored.
        // Non-numeric parts throw NumberFormatException.
        int minuty;
        if (radek.contains(":")) { //pokud obsahuje ":" tak rozdel podle dvojtecky
            String[] cast2 = radek.split(":");
            int hodiny = Integer.valueOf(cast2[0]);
            int min = Integer.valueOf(cast2[1]);
            minuty = (hodiny * 60) + min;
        }
        else { //jinak (obsahuje pouze hodiny) jenom uloz radek jako hodiny = minuty
            minuty = Integer.valueOf(radek) * 60;
        }
        return minuty;
    }

    /**
     * Uprav zobrazení času ze tvaru 7:5 na tvar 7:05
     */
    public String formatHours(String input){ //formátuj hodiny aby vypadaly lip ve vypisu
        // Input without a colon yields an empty string. "7:5" becomes "7:05", and two-digit
        // minutes are kept as they are.
        String output = "";
        if (input.contains(":")) { //pokud obsahuje ":" tak rozdel podle dvojtecky
            String[] parts = input.split(":");

            String hodiny = parts[0];
            String minuty = parts[1];
            if (minuty.length() == 1) { // pokud je uz vysledek napr 3 tak jenom pridej jednu nulu
                minuty = "0" + minuty;
            } //pokud je har napr. 45 tak tady uz se nic neprida a je ok

            output = hodiny + ":" + minuty;
            Log.d("myTAG-HelperMethods", "prevedHodiny() - vstup =" + input + " vystup=" + output);
        }
        return output;
    }

    /**
     * Převede minuty na tvar hod:min
     */
    public String formatDuration(long diff, boolean addPlusMinus){
        // Division truncates toward zero, so the sign comes from diff, not from the hours. diff =
        // -75 gives hours -1 and minutes 15, printed "-1:15". diff = -30 gives hours 0, printed
        // "-0:30". Zero gets no sign: "0:00".
        long diffHours = diff / 60; //get kolik je po odrizeni celych hodin zbytku v minutach
        long diffMinutes = Math.abs(diff % 60); //get zbyva minut po odmereni celych hodin

        String znamenko = "";
        if(diff>0)
        {
            znamenko = "+";
        }
        else if (diff < 0 | diffMinutes < 0)
        {
            znamenko = "-";
        }

        // Hours are printed without padding; minutes always have two digits.
        String csoucet = String.valueOf(Math.abs(diffHours)) + ":" + String.format(Locale.getDefault(), "%02d", Math.abs(diffMinutes));

        if (addPlusMinus) {
            csoucet = znamenko + csoucet;
        }
        return csoucet;
    }

    /**
     * Util pro převod text na reálné datum a čas
     */
    public Date parseDateTime(String inputString){
        //convert String to Date
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d H:m", Locale.getDefault());
        // predpoklada format:                         "yyyy-MM-dd H:mm"
        Date date = null;
        try {
            date = format.parse(inputString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Method to show SnackBar with specific text anywhere
     */
    // zobraz letici okenko
    public void showSnackBar(String text, View view){
        //metoda pro zobrazeni SNACKBARU
        Log.d("myTAG-HelperMethods", "showSnackBar - text=" + text + " view=" + view);
        //kdyz se klikne na 'ok' tak se okenko jenom schova
        View currentView = null;

        try{  //odchycene SnackBarError pro az neco neni initilized
            // currentView is read only in the error report below.
            currentView = MainActivity.instance.findViewById(android.R.id.content);

            // LENGTH_INDEFINITE keeps the bar up until it is dismissed.
            final Snackbar snackBar = Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE); //dej zobrazeni zpravy snackbaru
            snackBar.setAction(R.string.ok, new View.OnClickListener() { // pridej do zpravy SnackBaru tlacidlo
                @Override
                public void onClick(View v) {
                    snackBar.dismiss(); // tohle je ekvivalent call dismis aby se neco zavrelo
                }
            });
            // The action view must be a Button for the colour to apply.
            Button textColor = snackBar.getView().findViewById(R.id.snackbar_action);
            textColor.setTextColor(view.getContext().getResources().getColor(R.color.colorAccent)); // nastav barvu textu v tlacidle
            snackBar.show();

        } catch (Exception e){
            // Any exception while building or showing the bar is caught and reported here instead
            // of reaching the caller.
            String error = e.getLocalizedMessage();
            Log.e("myTAG-HelperMethods", "ERROR showing snackBar " + error);
            //kdyz tak sem poslu FirebaseAnalytics dotaz co se deje pri opakovane chybe v snackbaru
            Bundle bundle = new Bundle();
            bundle.putString("exception", error);
            bundle.putString("snackText", text);
            // Either view may be null: the given one, or currentView when its lookup failed.
            bundle.putString("view", String.valueOf(view));
            bundle.putString("myView", String.valueOf(currentView));
            MainActivity.mFirebaseAnalytics.logEvent("snackBarError", bundle);
            Log.d("myTAG-HelperMethods", "FirebaseAnalytics custom event sent - SnackBar error");
        }
    }

    /**
     * Method that return instance of this class
     */
    // INSTANCE THIS
    public static HelperMethods INSTANCE = null;
    /**
     * The class holds no state, so the shared instance behaves like any new one. INSTANCE is
     * public and not final, so code outside the class can replace it.
     */
    public static HelperMethods getInstance() {
        if(INSTANCE == null) {
            Log.d("myTAG-HelperMethods", "helperMethods is null - lets create new");
            INSTANCE = new HelperMethods();
        }
        else {
            Log.d("myTAG-HelperMethods", "helperMethods exists already");
        }
        return INSTANCE;
    }

}
