/*
 * Sends a "button"/"cancel" value under the "modify_name_cl" tracking event when its dialog button
 * is clicked, does nothing else, and ignores which button was pressed.
 */
package app.account.callback;

import android.content.Context;
import android.content.DialogInterface;

import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

public class ModifyNameCancelListener implements DialogInterface.OnClickListener {
    public final Context context;
    public ModifyNameCancelListener(Context c) {
        this.context = c;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(context),
                "button", "cancel", "modify_name_cl");
    }
}
