/*
 * Sends a "button"/"cancel" value under the "modify_sexual_cl" tracking event when its dialog
 * button is clicked, using the context held in the shared SexualPickerState, and changes nothing
 * else in that state.
 */
package app.account.callback;

import android.content.DialogInterface;

import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

public class SexualCancelListener implements DialogInterface.OnClickListener {

    public final SexualPickerState state;

    public SexualCancelListener(SexualPickerState state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(state.context), "button", "cancel", "modify_sexual_cl");
    }
}
