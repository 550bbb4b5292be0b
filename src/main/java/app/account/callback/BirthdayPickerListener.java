/*
 * Receives the date chosen in the picker and formats it with DateFormatter.theDay. When isPsAdult
 * accepts that text it is confirmed at once; otherwise the text and the autoConfirm flag are
 * stored on the formatter and its privacy dialog is shown.
 */
package app.account.callback;

import java.util.Calendar;

import com.transsion.theme.common.dialog.DateTimePickerDialog;

public class BirthdayPickerListener implements DateTimePickerDialog.OnDateSetListener {
    public final DateFormatter presenter;

    public BirthdayPickerListener(DateFormatter presenter) {
        this.presenter = presenter;
    }

    public void onDateSet(DateTimePickerDialog picker, Calendar calendar, boolean autoConfirm) {
        String dataText = presenter.theDay(calendar);
        if (presenter.isPsAdult(dataText)) {
            presenter.confirm(dataText);
        } else {
            // Stored before the dialog opens, so BirthdayConfirmListener can later read dateText
            // from the same formatter.
            presenter.autoConfirm = autoConfirm;
            presenter.dateText = dataText;
            presenter.privacyDialog(presenter.activity);
        }
    }
}
