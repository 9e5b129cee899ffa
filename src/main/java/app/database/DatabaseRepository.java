package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * Opens the pichac database through DatabaseHelper and keeps the helper and the database in
 * static fields that the table code reads directly.
 */
public class DatabaseRepository {
    public static DatabaseHelper openHelper;
    public static SQLiteDatabase database;

    public DatabaseRepository(Context context) {
        Log.d("myTAG-DatabaseRepository", "db repo - constructor");
        openHelper = new DatabaseHelper(context);
        open();
    }

    public void open() {
        Log.d("myTAG-DatabaseRepository", "db repo - open");
        database = openHelper.getWritableDatabase();
    }

    /**
     * Stores one timed record "date time" (yyyy-MM-dd HH:mm) with type 0 and an empty note. who
     * tells who asks: 1 widget, 2 clock, 3 by hand.
     */
    public void insertRecord(int who, String date, String time) {
        Log.d("myTAG-DatabaseRepository", "db repo - insertRecord - who=" + who);
        open();
        String dateTime = date + " " + time;
        Log.d("myTAG-DatabaseHandler", "dB - add new - " + dateTime);
        ContentValues values = new ContentValues();
        values.put("dateTime", dateTime);
        values.put("typ", Integer.valueOf(0));
        values.put("note", "");
        database.insert("pichac", null, values);
    }

    public ArrayList<AttendanceRecord> getDay(String day) {
        Log.d("myTAG-DatabaseRepository", "db repo - getDay");
        open();
        return (ArrayList<AttendanceRecord>) openHelper.getDay(database, day);
    }

    /**
     * Deletes every record getDay returns for the day.
     */
    public void deleteDay(String day) {
        Log.d("myTAG-DatabaseRepository", "db repo - deleteDay");
        open();
        Log.d("myTAG-DatabaseHandler", "dB - delete day " + day + " - nr records deleted= "
                + database.delete("pichac", "dateTime LIKE ?", new String[]{"%" + day + "%"}));
    }
}
