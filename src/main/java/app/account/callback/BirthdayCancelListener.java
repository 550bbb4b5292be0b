/*
 * Cancel button of the birthday dialog: it passes the tracker and the strings button, cancel and
 * modify_birthday_cl to CommonUtils.putStringAndSendNonNull. The context is held weakly, so the
 * listener does not keep a closed screen alive.
 */
package app.account.callback;

import android.content.Context;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

public class BirthdayCancelListener implements DialogInterface.OnClickListener {
    public final WeakReference<? extends Context> contextRef;

    public BirthdayCancelListener(WeakReference<? extends Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = contextRef.get();
        // A collected context just means the click goes untracked; nothing else happens.
        if (context != null) {
            CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(context), "button",
                    "cancel", "modify_birthday_cl");
        }
    }
}
