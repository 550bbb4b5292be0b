/*
 * Handles a choice in the picker list: it closes the dialog, stores the chosen value in the shared
 * state and logs a confirm event. It calls the callback only when the value differs from
 * selectedIndex.
 */
package app.account.callback;

import android.content.DialogInterface;

import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

public class SexualChoiceListener implements DialogInterface.OnClickListener {
    public final SexualPickerState state;
    public final int selectedIndex;

    public SexualChoiceListener(SexualPickerState state, int selectedIndex) {
        this.state = state;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The item index maps to the stored value through (which + 1) % 3: 0 gives 1, 1 gives 2,
        // and 2 gives 0.
        state.sexual = (which + 1) % 3;
        CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(state.context), "button", "confirm", "modify_sexual_cl");
        if (state.sexual != selectedIndex && state.callback != null)
            state.callback.confirm(state.sexual);
    }
}
