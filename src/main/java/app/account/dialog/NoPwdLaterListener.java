/*
 * Handles the later button of a no-password dialog by logging a tracking event only; it opens no
 * screen.
 */
package app.account.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

public class NoPwdLaterListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public NoPwdLaterListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity serves only to obtain the tracker instance.
        CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(activity), "button", "later", "no_password_cl");
    }

}
