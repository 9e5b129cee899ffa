/*
 * Keeps the display texts of one day of the month table together with its balance in minutes and a
 * note. Rows compare by their date string alone, so a sorted collection lists them chronologically
 * and treats two rows with the same date as equal. A static counter is shared by every row.
 */
package app.database;

/**
 * One day row of the month table. Rows are ordered by date ("yyyy-MM-dd"), so a TreeSet keeps
 * one row per day in date order.
 */
public class TableDayRow implements Comparable<TableDayRow> {
    /**
     * Shared by all rows. Each constructor call adds one, and nothing in this class lowers it.
     */
    public static int instanceCount = 0;

    public String type;
    public String date;
    public String dayPart;
    public String weekDay;
    public String clockIn;
    public String breakStart;
    public String breakEnd;
    public String clockOut;
    public String totalText;
    public String saldoText;
    public Long saldoMinutes;
    public String note;

    public TableDayRow(String type, String date, String dayPart, String weekDay, String clockIn, String breakStart,
                       String breakEnd, String clockOut, String totalText, String saldoText, Long saldoMinutes, String note) {
        this.type = type;
        this.date = date;
        this.dayPart = dayPart;
        this.weekDay = weekDay;
        this.clockIn = clockIn;
        this.breakStart = breakStart;
        this.breakEnd = breakEnd;
        this.clockOut = clockOut;
        this.totalText = totalText;
        this.saldoText = saldoText;
        this.saldoMinutes = saldoMinutes;
        this.note = note;
        instanceCount++;
    }

    @Override
    public int compareTo(TableDayRow other) {
        // Plain string order matches date order because the fixed-width, zero-padded form compares
        // digit by digit, so "2024-01-09" sorts before "2024-01-10". Returning 0 for equal dates
        // makes a TreeSet keep the first row added for a day and ignore later ones.
        return date.compareTo(other.date);
    }
}
