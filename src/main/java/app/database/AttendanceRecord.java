package app.database;

/**
 * One row of table pichac: dateTime is "yyyy-MM-dd HH:mm", or "yyyy-MM-ddD" for a vacation day
 * (type 1) and "yyyy-MM-ddS" for a sick day (type 2).
 */
public class AttendanceRecord {
    public int id;
    public String dateTime;
    public int type;
    public String note;
}
