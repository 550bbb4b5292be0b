package app.account.callback;

import com.transsion.theme.common.dialog.DateTimePickerDialog;

/**
 * helper class to format a date
 */
public class DateFormatter {
    public dateChangeListener listener;
    public String dateText;
    public DateTimePickerDialog picker;

    /**
     * Builds year-month-day from the numbers as given, padding only month and day below 10. For
     * example, 5, 4, 7 gives "5-04-07". Months are not shifted, so callers pass them 1-based.
     */
    public final void formatDate(int year, int month, int day) {
        StringBuilder builder = new StringBuilder();
        builder.append(year);
        builder.append("-");
        if (month < 10) {
            builder.append("0");
        }
        builder.append(month);
        builder.append("-");
        if (day < 10) {
            builder.append("0");
        }
        builder.append(day);
        this.dateText = builder.toString();
    }

    public interface dateChangeListener {
    }
}
