package app.util;

/**
 * Shared state of the month table calculation in TableFragment: the current day's records and
 * minutes, and the totals shown under the table.
 */
public class SaldoState {
    public static String currentRecord;
    public static String recordNote;
    public static String[] dayRecords = new String[10];
    public static String firstTime;
    public static String secondTime;
    public static String thirdTime;
    public static String fourthTime;
    public static long dayMinutes;
    public static long overtimeMinutes;
    public static long pauseMinutes;
    public static long monthSaldo;
    public static long totalSaldo;
    public static long vacationRemaining;
    public static long sickRemaining;
}
