/*
 * Confirm button of the birthday dialog: it first reports a tracking event if the weakly held
 * context still exists, then hands the DateFormatter's stored dateText to that formatter's change
 * listener through confirm.
 */
package app.account.callback;

import android.content.Context;
import android.content.DialogInterface;


import java.lang.ref.WeakReference;

import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

public class BirthdayConfirmListener implements DialogInterface.OnClickListener {
    public final DateFormatter presenter;
    public final WeakReference<? extends Context> contextRef;

    public BirthdayConfirmListener(DateFormatter presenter, WeakReference<? extends Context> contextRef) {
        this.presenter = presenter;
        this.contextRef = contextRef;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = contextRef.get();
        // Tracking and the hand-off are independent: a collected context skips only the tracking,
        // never the confirmation.
        if (context != null) {
            CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(context), "button",
                    "confirm", "modify_birthday_cl");
        }
        // Uses the date stored by the picker (formatDate) or by BirthdayPickerListener.
        DateFormatter.DateChangeListener listener = presenter.listener;
        // A null listener means the date is not delivered anywhere, even though the tracking event
        // may already have been sent.
        if (null != listener) {
            String confirmDate = presenter.dateText;
            listener.confirm(confirmDate);
        }
    }
}
