package app.database;

/**
 * One month card of the table: monthKey is "yyyy-MM", monthLabel the text shown on the card.
 */
public class TableMonthItem {
    public String monthKey;
    public String monthLabel;

    public TableMonthItem(String monthKey, String monthLabel) {
        this.monthKey = monthKey;
        this.monthLabel = monthLabel;
    }
}
