/*
 * Records a cancel click for the account id edit dialog by sending a "button"/"cancel" value under
 * the "modify_id_cl" event through the tracker for the held context.
 */
package app.account.callback;

import android.content.Context;
import android.content.DialogInterface;

import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

public class AccountIdCancelListener implements DialogInterface.OnClickListener {
    public final Context context;
    public AccountIdCancelListener(Context c) {
        this.context = c;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(context), "button", "cancel", "modify_id_cl");
    }
}
