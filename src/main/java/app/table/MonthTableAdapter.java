/*
 * Shows one card per month in a RecyclerView. Each card holds a table of that month's days, taken
 * from the shared TableFragment.rows, and the month saldo comes from MainActivity.valuesMap. The
 * constructor empties TableFragment.rows and exportLines, so rows must be filled after the adapter
 * is created and before its cards bind. Binding a card rebuilds its table and sets listeners on
 * its cells, and a month's first bind also appends its export lines. For the edit dialog that
 * upravData opens, the adapter itself receives the picker callbacks and writes into the stored
 * text fields.
 */
package app.table;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.database.TableDayRow;
import app.database.TableMonthItem;
import app.util.HelperMethods;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Extends the raw RecyclerView.Adapter type, so create and bind work with the base ViewHolder, and
 * onBindViewHolder casts it to this adapter's ViewHolder.
 */
public class MonthTableAdapter extends RecyclerView.Adapter
        implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private static final String TAG = "myTAG-RecyclerAdapter";
   
    /**
     * Adapter position of the card whose table is shown. -1 matches no position, so every month
     * except the current one starts collapsed.
     */
    public int expandedPosition = -1;
    
    /**
     * Replaced on every bind with the bound card's context, so dialogs and the views built
     * afterwards use that context.
     */
    public Context context;
    
    /**
     * Shared helper from HelperMethods.getInstance, used for all date reformatting and duration
     * text.
     */
    public HelperMethods dateUtils;
    
    /**
     * One entry per card, in display order. Each entry supplies monthKey, which is matched against
     * row dates, and monthLabel for the heading.
     */
    public ArrayList<TableMonthItem> items;

    /**
     * Months whose lines are already in TableFragment.exportLines.
     */
    public Set<String> exportedMonths = new HashSet<>();
    
    /**
     * Time field of the open edit dialog. upravData sets it and onTimeSet writes the picked time
     * into it, so onTimeSet needs upravData to have run first.
     */
    public EditText timeEditText;
    public static String pendingTime;
    public static String pendingDate;
    /**
     * Day field of the open edit dialog, set by upravData and filled by onDateSet.
     */
    public EditText dayEditText;
    
    
    /**
     * Clearing the shared static lists here makes a new adapter start both the table rows and the
     * export text from empty. exportedMonths also starts empty, so each month is exported once per
     * adapter.
     */
    public MonthTableAdapter(ArrayList<TableMonthItem> items, Context context, TableFragment tableFragmentContext) {
        
        
        this.items = items;
        Log.d(TAG, "1. constructor - dataset size=" + items.size());
        this.context = context;
        
        TableFragment.rows.clear();
        TableFragment.exportLines.clear();
        dateUtils = HelperMethods.getInstance();
    }
    
    
    /**
     * Holds the views of one month card: name, saldo, icon and the TableLayout that each bind
     * empties and refills.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        public CardView cardView;
        public TextView monthNameView;
        public TextView saldoView;
        public ImageView iconView;
        public TableLayout tableLayout;
        
        public ViewHolder(View v, ExpandToggleListener expandToggleListener) {
            
            super(v);
            Log.d(TAG, "2. ViewHolder");
            
            
            cardView = v.findViewById(R.id.card_view);
            monthNameView = v.findViewById(R.id.textViewLine1mesicNazev);
            saldoView = v.findViewById(R.id.textViewLine1mesicSaldo);
            iconView = v.findViewById(R.id.item_description_img);
            
            tableLayout = v.findViewById(R.id.tableLayout);
            
            
            Log.d(TAG, "2. ViewHolder - DataObjectHolder - Adding Listener");
            
            // onBindViewHolder later sets an ExpandToggleListener on this same view, which
            // replaces this listener.
            v.setOnClickListener(this);
        }
        
        @Override
        public void onClick(final View view) {
        
        }
        
    }
    
    
    /**
     * Opens a non-cancelable dialog for changing one record. The value must be a date and a time
     * separated by one space, shaped yyyy-MM-dd HH:mm, and the two parts prefill the day and time
     * fields. OK passes the original value and the clicked view to EditEntryConfirmListener, and
     * Cancel goes to EditCancelListener.
     */
    public static void upravData(MonthTableAdapter adapter, String kterySmazatDatum, View view) {
        
        Log.d(TAG, "upravData() - originalDate=" + kterySmazatDatum);
        
        LayoutInflater factory = LayoutInflater.from(adapter.context);
        // Inflated with a null parent because the AlertDialog supplies the container; the lint
        // warning for that is suppressed.
        @SuppressLint("InflateParams") final View dialogView = factory.inflate(R.layout.dialog_select_day_time, null);
        
        Log.d(TAG, "upravData() - show dialog with layout dialog_select_day ..");
        
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(adapter.context);
        final AlertDialog dialog = dialogBuilder.create();
        
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        TextView pridejDatumTextView1 = dialogView.findViewById(R.id.dialog_title);
        pridejDatumTextView1.setText(R.string.table_Zmen);
        TextView pridejDatumTextView2 = dialogView.findViewById(R.id.dialog_subtitle);
        pridejDatumTextView2.setText(R.string.table_VyberteDatumACas);
        
        // split(" ") gives the day part at index 0 and the time at index 1. A value without a
        // space has no index 1, so the lookup throws.
        String datum = kterySmazatDatum.split(" ")[0];
        final String cas = kterySmazatDatum.split(" ")[1];
        
        // Kept in adapter fields rather than locals because onDateSet and onTimeSet run on the
        // adapter and write the picked values back into them.
        adapter.dayEditText = dialogView.findViewById(R.id.dialog_editTextDay);
        adapter.dayEditText.setText(datum);
        // TYPE_NULL keeps the keyboard from editing the text, so the field changes only through
        // the picker that its click listener opens.
        adapter.dayEditText.setInputType(InputType.TYPE_NULL);
        adapter.dayEditText.setOnClickListener(new DatePickerListener(adapter, datum));
        
        adapter.timeEditText = dialogView.findViewById(R.id.dialog_editTextTime);
        adapter.timeEditText.setText(cas);
        adapter.timeEditText.setInputType(InputType.TYPE_NULL);
        adapter.timeEditText.setOnClickListener(new TimePickerClickListener(adapter, cas));
        
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new EditEntryConfirmListener(adapter, view, kterySmazatDatum));
        
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, adapter.context.getResources().getString(R.string.cancel), new EditCancelListener(adapter));
        
        dialog.show();
        
    }
    
    
    /**
     * Asks before a whole day is deleted. smazatDatum is yyyy-MM-dd and is shown as dd.MM.yyyy.
     * Yes passes the date and the day's saldo to DeleteDayConfirmListener, and No goes to
     * DeleteDayCancelListener; the dialog cannot be dismissed any other way.
     */
    public static void smazDen(MonthTableAdapter adapter, String smazatDatum, Long saldo) {
        Log.d(TAG, "smazDen - datum=" + smazatDatum + " saldo=" + saldo);
        
        AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.context);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(adapter.context.getResources().getString(R.string.smazaniDen));
        alertDialog.setMessage(adapter.context.getResources().getString(R.string.smazaniDenText)
                + "\n\n"
                + adapter.dateUtils.reformatDate(smazatDatum, "yyyy-MM-dd", "dd.MM.yyyy"));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, adapter.context.getResources().getString(R.string.ano), new DeleteDayConfirmListener(adapter, smazatDatum, saldo));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, adapter.context.getResources().getString(R.string.ne), new DeleteDayCancelListener(adapter));
        alertDialog.show();
    }
    
    /**
     * The same confirmation for a single record. The value is yyyy-MM-dd HH:mm and is shown as
     * dd.MM.yyyy H:mm, so an hour of 07 appears as 7.
     */
    public static void smazRecordVeDni(MonthTableAdapter adapter, String date, Long saldo) {
        Log.d(TAG, "smazRecordVeDni() - mazanyRecord=" + date);
        AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.context);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(adapter.context.getResources().getString(R.string.smazaniRecord));
        alertDialog.setMessage(adapter.context.getResources().getString(R.string.smazaniRecordText)
                + "\n\n"
                + adapter.dateUtils.reformatDate(date, "yyyy-MM-dd HH:mm", "dd.MM.yyyy H:mm"));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, adapter.context.getResources().getString(R.string.ano), new DeleteRecordConfirmListener(adapter, date, saldo));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, adapter.context.getResources().getString(R.string.ne), new DeleteRecordCancelListener(adapter));
        alertDialog.show();
    }
    
    /**
     * Inflated with attachToRoot false because RecyclerView attaches the card itself. Every
     * position uses this one card layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        
        Log.d(TAG, "3. onCreateViewHolder - karta - type=" + viewType);
        
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.fragment_table_karta_mesic, parent, false);
        
        return new ViewHolder(v, null);
    }
    
    /**
     * A single constant type, so all positions share one pool of holders.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        
        ViewHolder tempHolder = (ViewHolder) holder;
        context = tempHolder.cardView.getContext();
        
        String monthCislo = items.get(position).monthKey;
        
        Log.d(TAG, "4. onBindViewHolder remove table");
        Log.d(TAG, "Table - removeTable");
        // Holders are recycled, so the previous month's rows are removed before this month's rows
        // are added. Without this, a reused card would show both months.
        tempHolder.tableLayout.removeAllViews();
        
        // The month saldo is looked up with the same key that filters the rows below.
        Long currentMesicSaldo = MainActivity.valuesMap.get(monthCislo);
        tempHolder.saldoView.setText(dateUtils.formatDuration(currentMesicSaldo, true));
        
        tempHolder.monthNameView.setText(items.get(position).monthLabel);
        
        Log.d(TAG, "4. onBindViewHolder " + monthCislo + " saldo=" + currentMesicSaldo + "min" + " dovolena=" + TableFragment.vacationCount + " sick=" + TableFragment.sickDayCount);
        
        // The first bind of a month appends a blank line, a month heading and its rows to the
        // export list. Only the constructor clears that list; a card bound again adds nothing, and
        // the export follows the order of first binds.
        boolean exportMonth = exportedMonths.add(monthCislo);
        if (exportMonth) {
            TableFragment.exportLines.add(" ");
            TableFragment.exportLines.add(items.get(position).monthLabel + " - saldo=" + dateUtils.formatDuration(currentMesicSaldo, true));
        }
        
        // header row with the column titles
        Log.d(TAG, "Table - addTableHeader");
        // Header cells wrap their content. The header row is added before any day row, so it stays
        // on top.
        TableRow.LayoutParams headerParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow headerRow = new TableRow(context);
        // Header text uses size 8, smaller than the 11 used in the day rows.
        float headerTextSize = 8;
        
        TextView dateHeader = new TextView(context);
        // The appended newline gives the date header a second, empty line; the total and saldo
        // headers do the same.
        dateHeader.setText(context.getResources().getString(R.string.table_tableDate).toUpperCase() + "\n");
        dateHeader.setTextSize(headerTextSize);
        dateHeader.setTypeface(null, Typeface.BOLD);
        dateHeader.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_header, null));
        headerRow.addView(dateHeader, headerParams);
        
        TextView clockInHeader = new TextView(context);
        clockInHeader.setText(context.getResources().getString(R.string.table_tablePrichod).toUpperCase());
        clockInHeader.setTextSize(headerTextSize);
        clockInHeader.setTypeface(null, Typeface.BOLD);
        clockInHeader.setGravity(Gravity.CENTER);
        clockInHeader.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_header, null));
        headerRow.addView(clockInHeader, headerParams);
        
        TextView breakStartHeader = new TextView(context);
        breakStartHeader.setText(context.getResources().getString(R.string.table_tablePauzaOdchod).toUpperCase());
        breakStartHeader.setTextSize(headerTextSize);
        breakStartHeader.setTypeface(null, Typeface.BOLD);
        breakStartHeader.setGravity(Gravity.CENTER);
        breakStartHeader.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_header, null));
        headerRow.addView(breakStartHeader, headerParams);
        
        TextView breakEndHeader = new TextView(context);
        breakEndHeader.setText(context.getResources().getString(R.string.table_tablePauzaPrichod).toUpperCase());
        breakEndHeader.setTextSize(headerTextSize);
        breakEndHeader.setTypeface(null, Typeface.BOLD);
        breakEndHeader.setGravity(Gravity.CENTER);
        breakEndHeader.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_header, null));
        headerRow.addView(breakEndHeader, headerParams);
        
        TextView clockOutHeader = new TextView(context);
        clockOutHeader.setText(context.getResources().getString(R.string.table_tableOdchod).toUpperCase());
        clockOutHeader.setTextSize(headerTextSize);
        clockOutHeader.setTypeface(null, Typeface.BOLD);
        clockOutHeader.setGravity(Gravity.CENTER);
        clockOutHeader.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_header, null));
        headerRow.addView(clockOutHeader, headerParams);
        
        TextView totalHeader = new TextView(context);
        totalHeader.setText(context.getResources().getString(R.string.table_tableDenTotal).toUpperCase() + "\n");
        totalHeader.setTextSize(headerTextSize);
        totalHeader.setTypeface(null, Typeface.BOLD);
        totalHeader.setGravity(Gravity.CENTER);
        totalHeader.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_header, null));
        headerRow.addView(totalHeader, headerParams);
        
        TextView saldoHeader = new TextView(context);
        saldoHeader.setText(context.getResources().getString(R.string.table_tableDenSaldo).toUpperCase() + "\n");
        saldoHeader.setTextSize(headerTextSize);
        saldoHeader.setTypeface(null, Typeface.BOLD);
        saldoHeader.setGravity(Gravity.CENTER);
        saldoHeader.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_header, null));
        headerRow.addView(saldoHeader, headerParams);
        
        tempHolder.tableLayout.addView(headerRow);
        
        // WEEK_OF_YEAR is never 0, so the first day shown always gets a week separator.
        int lastWeek = 0;
        for (TableDayRow row : TableFragment.rows) {
            // This is a substring match: a month key shaped yyyy-MM is found inside row dates
            // shaped yyyy-MM-dd. Matching rows keep the order they have in TableFragment.rows.
            if (row.date.contains(monthCislo)) {
                Log.d(TAG, "4. onBindViewHolder " + monthCislo + " Looping though newTableRowDataList and creating new row " + row.date);
                
                if (MainActivity.showWeekNumber) {
                    Date date = null;
                    // The row date is parsed with a fixed pattern and Locale.GERMAN, only to read
                    // its numeric fields.
                    SimpleDateFormat datePattern = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
                    try {
                        date = datePattern.parse(row.date);
                    } catch (ParseException e) {
                        Log.e(TAG, "Error parsing date " + e.getLocalizedMessage());
                    }
                    
                    // Week numbers come from a Calendar built with the device locale and the
                    // default time zone, so the first day of a week and week 1 of the year follow
                    // that locale's rules.
                    android.content.res.Configuration netConfig = context.getResources().getConfiguration();
                    Locale locale = netConfig.locale;
                    
                    Log.d(TAG, "detected locale=" + locale);
                    
                    TimeZone timeZone = TimeZone.getDefault();
                    Log.d(TAG, "detected timeZone=" + timeZone);
                    
                    Calendar c2 = Calendar.getInstance(timeZone, locale);
                    c2.setTime(date);
                    int weekNumber = c2.get(Calendar.WEEK_OF_YEAR);
                    
                    Log.d(TAG, "week number for " + row.date + " is " + weekNumber);
                    
                    // A separator is added only when the week differs from that of the previous
                    // shown row. Rows of one week that are not adjacent in the list each get their
                    // own separator.
                    if (weekNumber != lastWeek) {
                        // separator row showing the week number
                        Log.d(TAG, "Table - addTableEmptyRow");
                        // Half the row padding; the int cast drops any fraction, so a column
                        // height of 15 gives 7.
                        int weekPadding = (int) MainActivity.columnHeight / 2;
                        // Width 0 with weight 1 lets the single week cell take the full row width.
                        TableRow.LayoutParams weekParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                        TableRow weekRow = new TableRow(context);
                        TextView weekView = new TextView(context);
                        weekView.setText(context.getResources().getString(R.string.table_week) + " " + String.valueOf(weekNumber));
                        weekView.setTextSize(headerTextSize);
                        weekView.setPadding(5, weekPadding, 5, weekPadding);
                        weekRow.addView(weekView, weekParams);
                        tempHolder.tableLayout.addView(weekRow);
                        lastWeek = weekNumber;
                    }
                }
                
                String rowDate = row.date;
                String type = row.type;
                String dayText = row.dayPart + " " + row.weekDay;
                String clockIn = row.clockIn;
                String breakStart = row.breakStart;
                String breakEnd = row.breakEnd;
                String clockOut = row.clockOut;
                String totalText = row.totalText;
                String saldoText = row.saldoText;
                Long saldoMinutes = row.saldoMinutes;
                String note = row.note;
                Log.d(TAG, "Table - addTableRow - " + rowDate + " / " + type + " / " + dayText + " / " + clockIn + " / " + breakStart + " / " + breakEnd + " / " + clockOut + " / " + totalText + " / " + saldoText + " / " + saldoMinutes + " / " + note);
                
                // Day cells use the full column height as top and bottom padding, twice the
                // padding of the week separators.
                int cellPadding = (int) MainActivity.columnHeight;
                TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                TableRow dataRow = new TableRow(context);
                float cellTextSize = 11;
                
                TextView dateCell = new TextView(context);
                dateCell.setText(dayText);
                dateCell.setTextSize(cellTextSize);
                dateCell.setPadding(5, cellPadding, 5, cellPadding);
                dateCell.setSingleLine(true);
                dateCell.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_datum, null));
                // A long click on the day cell passes the day's date and saldo to
                // DayLongClickListener.
                dateCell.setOnLongClickListener(new DayLongClickListener(this, rowDate, saldoMinutes));
                dataRow.addView(dateCell, cellParams);
                
                TextView clockInCell = new TextView(context);
                clockInCell.setTextSize(cellTextSize);
                clockInCell.setPadding(5, cellPadding, 5, cellPadding);
                clockInCell.setGravity(Gravity.CENTER);
                clockInCell.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_default, null));
                // A time must be longer than one character to count; otherwise the cell stays
                // blank and gets no listeners. substring(11, 16) takes HH:mm from a yyyy-MM-dd
                // HH:mm value, where indices 0 to 9 hold the date and 10 the space, so a present
                // time must be at least 16 characters long.
                if (clockIn.length() > 1) {
                    clockInCell.setText(dateUtils.formatHours(clockIn.substring(11, 16)));
                    // Each time cell passes its full timestamp to a click listener, and passes it
                    // with the day's saldo to a long-click listener.
                    clockInCell.setOnClickListener(new ClockInClickListener(this, clockIn));
                    clockInCell.setOnLongClickListener(new ClockInLongClickListener(this, clockIn, saldoMinutes));
                }
                dataRow.addView(clockInCell, cellParams);
                
                TextView breakStartCell = new TextView(context);
                breakStartCell.setTextSize(cellTextSize);
                breakStartCell.setPadding(5, cellPadding, 5, cellPadding);
                breakStartCell.setGravity(Gravity.CENTER);
                breakStartCell.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_default, null));
                if (breakStart.length() > 1) {
                    breakStartCell.setText(dateUtils.formatHours(breakStart.substring(11, 16)));
                    breakStartCell.setOnClickListener(new BreakStartClickListener(this, breakStart));
                    breakStartCell.setOnLongClickListener(new BreakStartLongClickListener(this, breakStart, saldoMinutes));
                }
                dataRow.addView(breakStartCell, cellParams);
                
                TextView breakEndCell = new TextView(context);
                breakEndCell.setTextSize(cellTextSize);
                breakEndCell.setPadding(5, cellPadding, 5, cellPadding);
                breakEndCell.setGravity(Gravity.CENTER);
                breakEndCell.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_default, null));
                if (breakEnd.length() > 1) {
                    breakEndCell.setText(dateUtils.formatHours(breakEnd.substring(11, 16)));
                    breakEndCell.setOnClickListener(new BreakEndClickListener(this, breakEnd));
                    breakEndCell.setOnLongClickListener(new BreakEndLongClickListener(this, breakEnd, saldoMinutes));
                }
                dataRow.addView(breakEndCell, cellParams);
                
                TextView clockOutCell = new TextView(context);
                clockOutCell.setTextSize(cellTextSize);
                clockOutCell.setPadding(5, cellPadding, 5, cellPadding);
                clockOutCell.setGravity(Gravity.CENTER);
                clockOutCell.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_default, null));
                if (clockOut.length() > 1) {
                    clockOutCell.setText(dateUtils.formatHours(clockOut.substring(11, 16)));
                    clockOutCell.setOnClickListener(new ClockOutClickListener(this, clockOut));
                    clockOutCell.setOnLongClickListener(new ClockOutLongClickListener(this, clockOut, saldoMinutes));
                }
                dataRow.addView(clockOutCell, cellParams);
                
                TextView totalCell = new TextView(context);
                totalCell.setText(totalText);
                totalCell.setTextSize(cellTextSize);
                totalCell.setPadding(5, cellPadding, 5, cellPadding);
                totalCell.setGravity(Gravity.CENTER);
                totalCell.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_datum, null));
                totalCell.setTypeface(null, Typeface.BOLD);
                dataRow.addView(totalCell, cellParams);
                
                TextView saldoCell = new TextView(context);
                saldoCell.setTextSize(cellTextSize);
                saldoCell.setPadding(1, cellPadding, 1, cellPadding);
                saldoCell.setGravity(Gravity.CENTER);
                saldoCell.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_datum, null));
                saldoCell.setTypeface(null, Typeface.BOLD);
                // Type D shows the vacation text and S the sick-day text, and both clear the
                // total. D is tested first, so it wins when both letters occur.
                if (type.contains("D")) {
                    totalCell.setText("");
                    saldoCell.setText(R.string.table_Dovolena);
                } else if (type.contains("S")) {
                    totalCell.setText("");
                    saldoCell.setText(R.string.table_Sickday);
                } else {
                    saldoCell.setText(saldoText);
                    // The saldo colour comes from its first character: + gives green, - gives red,
                    // and anything else keeps the cell background. An empty saldoText makes
                    // substring(0, 1) throw.
                    if (saldoText.substring(0, 1).equals("+")) {
                        saldoCell.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));
                    }
                    if (saldoText.substring(0, 1).equals("-")) {
                        saldoCell.setBackgroundColor(context.getResources().getColor(R.color.colorRed));
                    }
                }
                dataRow.addView(saldoCell, cellParams);
                tempHolder.tableLayout.addView(dataRow);
                
                // extra row with the note spanning the time columns
                if (note != null && note.length() > 0) {
                    TableRow noteRow = new TableRow(context);
                    TextView noteDateCell = new TextView(context);
                    noteDateCell.setText(dayText);
                    noteDateCell.setTextSize(cellTextSize);
                    noteDateCell.setPadding(5, cellPadding, 5, cellPadding);
                    noteDateCell.setSingleLine(true);
                    noteDateCell.setBackground(context.getResources().getDrawable(R.drawable.cell_shape_datum, null));
                    noteDateCell.setOnLongClickListener(new NoteDayLongClickListener(this, rowDate, saldoMinutes));
                    noteRow.addView(noteDateCell, cellParams);
                    TableRow.LayoutParams noteParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    // span = 7 lets the note cell stretch across the columns after the date cell.
                    noteParams.span = 7;
                    TextView noteCell = new TextView(context);
                    noteCell.setText(note);
                    noteCell.setTextSize(cellTextSize);
                    noteCell.setPadding(5, cellPadding, 5, cellPadding);
                    noteCell.setGravity(Gravity.CENTER_VERTICAL);
                    noteRow.addView(noteCell, noteParams);
                    tempHolder.tableLayout.addView(noteRow);
                }
                
                
                // Builds the export line: date, weekday, then each present time as HH:mm. A comma
                // precedes every time after clock-in, so a day with only clock-in 07:30 and
                // clock-out 16:00 gives "...: 07:30,16:00 saldo=...", and a missing clock-in
                // leaves a leading comma.
                String rowMessage;
                rowMessage = row.date + " " + row.weekDay + ": ";
                
                if (row.clockIn.length() > 1) {rowMessage = rowMessage + row.clockIn.substring(11, 16);}
                
                if (row.breakStart.length() > 1) {rowMessage = rowMessage + "," + row.breakStart.substring(11, 16);}
                
                if (row.breakEnd.length() > 1) {rowMessage = rowMessage + "," + row.breakEnd.substring(11, 16);}
                
                if (row.clockOut.length() > 1) {rowMessage = rowMessage + "," + row.clockOut.substring(11, 16);}
                
                rowMessage = rowMessage + " saldo=" + row.saldoText;
                
                // Vacation and sick types replace the whole line, dropping times and saldo. S is
                // checked last, so it wins when both letters occur.
                if (row.type.contains("D")) {rowMessage = row.date + " " + row.weekDay + ": " + "Dovolen\u00e1";}
                
                if (row.type.contains("S")) {rowMessage = row.date + " " + row.weekDay + ": " + "SickDay";}
                
                if (exportMonth) {
                    TableFragment.exportLines.add(rowMessage);
                }
            }
        }
        
        // expandedPosition is a single int, so at most one card counts as expanded.
        boolean isExpanded = position == expandedPosition;
        
        
        // The current month as yyyy-MM, compared below with the card's month key.
        String nowMonthCislo = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date());
        
        // Only other months are collapsed. The current month's table is always shown, also in a
        // holder that an earlier bind collapsed.
        if (!monthCislo.equals(nowMonthCislo)) {
            Log.d(TAG, "4. onBindViewHolder expandable card - monthCislo=" + monthCislo + " nowMonth=" + nowMonthCislo + " nastavuju zabaleny");
            tempHolder.tableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        } else {
            Log.d(TAG, "4. onBindViewHolder expandable card - monthCislo=" + monthCislo + " nowMonth=" + nowMonthCislo + " nastavuju rozbaleny");
            tempHolder.tableLayout.setVisibility(View.VISIBLE);
        }
        
        // The activated state mirrors expansion, for state-dependent drawables on the card.
        tempHolder.itemView.setActivated(isExpanded);
        
        // Listeners are replaced on every bind so that they carry this bind's holder and position;
        // the position is fixed at bind time.
        tempHolder.itemView.setOnClickListener(new ExpandToggleListener(this, position, tempHolder));
        
        // A long click on the card passes its position and month key to
        // DeleteMonthLongClickListener.
        tempHolder.itemView.setOnLongClickListener(new DeleteMonthLongClickListener(this, position, monthCislo));
        
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    /**
     * DatePicker months are zero-based, hence month + 1. The joined text is unpadded, so year Y,
     * month index 2 and day 5 give Y-3-5, which reformatDate pads to Y-03-05. dayEditText must
     * already have been set by upravData.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        
        String datumZTodatePickeru = year + "-" + (month + 1) + "-" + dayOfMonth;
        
        datumZTodatePickeru = dateUtils.reformatDate(datumZTodatePickeru, "yyyy-M-d", "yyyy-MM-dd");
        
        Log.d(TAG, "onDateSet - Callback received from DatePickerDialog - dateRecieved=" + datumZTodatePickeru);
        
        dayEditText.setText(datumZTodatePickeru);
        
        
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        
        // Hour and minute are joined without padding, so 7 and 5 give 7:5 before formatHours
        // handles it. timeEditText must already have been set by upravData.
        String timeAsString = hourOfDay + ":" + minute;
        Log.d(TAG, "onTimeSet - Callback received from TimePickerDialog  - timeRecieved=" + timeAsString);
        
        timeEditText.setText(dateUtils.formatHours(timeAsString));

        
    }
    
}
