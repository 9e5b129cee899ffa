/*
 * Stores attendance records in one SQLite table, pichac, holding an integer id, dateTime text, a
 * numeric typ and a note. SQLiteOpenHelper runs onCreate on a fresh database and onUpgrade when
 * the stored version is below 2, which adds typ and note to an older table. Queries pass their
 * cursor to consumeCursorFull, which builds AttendanceRecord objects, closes the cursor and
 * rewrites old suffix-format rows in place through updateRecord, so reading a day can also write.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // Version 2 makes SQLiteOpenHelper call onUpgrade on databases created under a lower
        // version; raising it again triggers onUpgrade on every existing database.
        super(context, "pichackyManager", null, 2);
        Log.d("myTAG-DatabaseHandler", "db - constructor");
    }

    /**
     * Only column 0 of each row goes into dateTime, so the caller's query must select the date
     * column first; other fields keep their defaults. An empty cursor gives an empty list, and the
     * cursor is closed either way.
     */
    public final List<AttendanceRecord> readDates(Cursor cursor) {
        ArrayList<AttendanceRecord> arrayList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                AttendanceRecord record = new AttendanceRecord();
                record.dateTime = cursor.getString(0);
                arrayList.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * operation only appears in log lines. id and dateTime columns must exist or
     * getColumnIndexOrThrow throws; typ and note may be absent, as in a backup with the old
     * schema, and then keep the record's defaults.
     */
    public final List<AttendanceRecord> consumeCursorFull(Cursor cursor, String operation) {
        ArrayList<AttendanceRecord> arrayList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                AttendanceRecord record = new AttendanceRecord();
                // The id is read as text and parsed, so a NULL or non-numeric id throws
                // NumberFormatException and ends the whole read.
                int recordId = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                record.id = recordId;
                Log.d("myTAG-DatabaseHandler", "dB - consumeCursorFull - value recordId=" + recordId);
                String recordDateTime = cursor.getString(cursor.getColumnIndexOrThrow("dateTime"));
                record.dateTime = recordDateTime;
                Log.d("myTAG-DatabaseHandler", "dB - consumeCursorFull - value recordDateTime=" + recordDateTime);
                try {
                    int recordTyp = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("typ")));
                    record.type = recordTyp;
                    Log.d("myTAG-DatabaseHandler", "dB - consumeCursorFull - value recordTyp=" + recordTyp);
                } catch (Exception e) {
                    Log.e("myTAG-DatabaseHandler", "dB - consumeCursorFull ERROR - spadne pri importu pokud ma backup file starou dB schema " + e.getMessage());
                }
                String recordNote = "";
                try {
                    recordNote = cursor.getString(cursor.getColumnIndexOrThrow("note"));
                    record.note = recordNote;
                    Log.d("myTAG-DatabaseHandler", "dB - consumeCursorFull - value recordNote=" + recordNote);
                } catch (Exception e) {
                    Log.e("myTAG-DatabaseHandler", "dB - consumeCursorFull ERROR - spadne pri importu pokud ma backup file starou dB schema " + e.getMessage());
                }
                // Old schema encoded the record type as a suffix of dateTime; convert it to the typ column.
                if (recordDateTime.endsWith("S")) {
                    // The value needs at least 10 characters or substring throws; the first 10 are
                    // kept and S appended, so a 16-character value ending in S becomes 11
                    // characters. typ becomes 2 and the row is rewritten by id.
                    String updatedDateTime = recordDateTime.substring(0, 10) + "S";
                    Log.d("myTAG-DatabaseHandler", "dB - consumeCursorFull: db ma stare schema - konvertuju record " + recordDateTime + " na DateType=" + updatedDateTime + " Typ= SICKDAY");
                    record.dateTime = updatedDateTime;
                    record.type = 2;
                    record.note = recordNote;
                    updateRecord(getWritableDatabase(), record);
                }
                // Tested on the original value, so at most one conversion applies per row; a D
                // suffix maps to typ 1 the same way.
                if (recordDateTime.endsWith("D")) {
                    String updatedDateTime2 = recordDateTime.substring(0, 10) + "D";
                    Log.d("myTAG-DatabaseHandler", "dB - consumeCursorFull: db ma stare schema - konvertuju record " + recordDateTime + " na DateType=" + updatedDateTime2 + " Typ= DOVOLENA");
                    record.dateTime = updatedDateTime2;
                    record.type = 1;
                    record.note = recordNote;
                    updateRecord(getWritableDatabase(), record);
                }
                arrayList.add(record);
                Log.d("myTAG-DatabaseHandler", "dB - operation " + operation + " zaznam id=" + recordId + " dateTime=" + recordDateTime + " Typ=" + record.type + " Note=" + record.note);
            } while (cursor.moveToNext());
        }
        cursor.close();
        logList(arrayList);
        return arrayList;
    }

    public int count(SQLiteDatabase database) {
        Cursor rawQuery = database.rawQuery("SELECT  * FROM pichac", null);
        int count = rawQuery.getCount();
        rawQuery.close();
        Log.d("myTAG-DatabaseHandler", "dB - getCount - result=" + count);
        return count;
    }

    public List<AttendanceRecord> getDay(SQLiteDatabase database, String day) {
        // The % on both sides matches day anywhere in dateTime; binding it as an argument keeps it
        // out of the SQL text, though % or _ inside day still act as wildcards. An empty day
        // matches every non-NULL dateTime, and ordering is by text.
        String query = "SELECT * FROM pichac WHERE dateTime LIKE ? ORDER BY dateTime";
        Log.d("myTAG-DatabaseHandler", "dB - getDay - " + query);
        return consumeCursorFull(database.rawQuery(query, new String[]{"%" + day + "%"}), "getDay");
    }

    public final void logList(List<AttendanceRecord> list) {
        for (AttendanceRecord attendanceRecord : list) {
            Log.d("myTAG-DatabaseHandler", "dB - logList - result - loop - DateTime=" + attendanceRecord.dateTime + " Typ=" + attendanceRecord.type + " Note=" + attendanceRecord.note);
        }
    }

    /**
     * Overwrites dateTime, typ and note of the row with this id, so a null note clears the stored
     * note. The result is only logged: if no row has the id, nothing changes and the caller is not
     * told.
     */
    public void updateRecord(SQLiteDatabase database, AttendanceRecord attendanceRecord) {
        Log.d("myTAG-DatabaseHandler", "dB - update - DateTime=" + attendanceRecord.dateTime + " type=" + attendanceRecord.type);
        ContentValues contentValues = new ContentValues();
        contentValues.put("dateTime", attendanceRecord.dateTime);
        contentValues.put("typ", Integer.valueOf(attendanceRecord.type));
        contentValues.put("note", attendanceRecord.note);
        if (database.update("pichac", contentValues, "id = ?", new String[]{String.valueOf(attendanceRecord.id)}) == 1) {
            Log.d("myTAG-DatabaseHandler", "dB - update - result OK");
        } else {
            Log.e("myTAG-DatabaseHandler", "dB - update - result NG - NEKDE JE PROBLEM");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.d("myTAG-DatabaseHandler", "db - onCreate");
        String str = "CREATE TABLE pichac(id INTEGER PRIMARY KEY, dateTime TEXT, typ NUMBER, note TEXT)";
        Log.d("myTAG-DatabaseHandler", "db - onCreate SQLite dB - " + str);
        database.execSQL(str);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.d("myTAG-DatabaseHandler", "db - onUpgrade");
        boolean hasTypeColumn = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but still reports the table's column names, which is all the
            // check needs.
            cursor = database.rawQuery("SELECT * FROM pichac LIMIT 0", null);
            if (cursor.getColumnIndex("typ") != -1) {
                hasTypeColumn = true;
            }
        } catch (Exception e) {
            Log.e("myTAG-DatabaseHandler", "ERROR checkIfNewCollumnsExists when checking whether a column exists in the table, an error occurred: " + e.getMessage());
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        // Only typ is probed, so a table that already has typ is taken to have note too.
        if (!hasTypeColumn) {
            Log.d("myTAG-DatabaseHandler", "db - onUpgrade - we will update dB scheme now ..");
            try {
                // Existing rows get typ 0. Each column add has its own try, so a failure while
                // adding typ still lets note be attempted.
                database.execSQL("ALTER TABLE pichac ADD COLUMN typ INTEGER DEFAULT 0");
                onCreate(database);
            } catch (Exception e) {
                Log.e("myTAG-DatabaseHandler", "ERROR onUpdate dB - this is throwed when called more than once - " + e.getMessage());
            }
            try {
                database.execSQL("ALTER TABLE pichac ADD COLUMN note TEXT");
                onCreate(database);
            } catch (Exception e) {
                Log.e("myTAG-DatabaseHandler", "ERROR onUpdate dB - this is throwed when called more than once - " + e.getMessage());
            }
        } else {
            Log.d("myTAG-DatabaseHandler", "db - onUpgrade - skip");
        }
    }
}
