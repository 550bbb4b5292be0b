package app.account.callback;

import android.app.Activity;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.theme.common.dialog.DateTimePickerDialog;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * helper class to format a date
 */
public class DateFormatter {
    public DateChangeListener listener;
    public String dateText;
    public DateTimePickerDialog picker;
    /** The stored birthday the picker opened on, when there was one. */
    public String birthday;
    public boolean autoConfirm;
    public Activity activity;

    /** Formats the picked day as year-month-day (see formatDate) and returns it. */
    public String theDay(Calendar calendar) {
        formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        return dateText;
    }

    /** True when the year-month-day date lies at least 18 years before today. */
    public boolean isPsAdult(String date) {
        String[] parts = date.split("-");
        Calendar adult = Calendar.getInstance();
        adult.set(Integer.parseInt(parts[0]) + 18, Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        return !adult.after(Calendar.getInstance());
    }

    public void confirm(String date) {
        dateText = date;
        if (listener != null) {
            listener.confirm(date);
        }
    }

    /** Asks again before a birthday under 18 years is saved; confirm saves dateText. */
    public void privacyDialog(Activity activity) {
        PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(activity, R.style.dialog_soft_input);
        builder.params.title = activity.getString(R.string.xn_birthday);
        builder.params.message = activity.getString(R.string.xn_birthday_error);
        builder.setPositiveButton(activity.getString(R.string.xn_confirm), new BirthdayConfirmListener(this, new WeakReference<>(activity)));
        builder.setNegativeButton(activity.getString(R.string.xn_cancel), null);
        builder.show();
    }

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

    public interface DateChangeListener {
        void confirm(String date);

        void cancel();
    }
}
