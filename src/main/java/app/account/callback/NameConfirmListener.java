/*
 * Handles the confirm tap of the name dialog: it closes the dialog if it is showing, logs a
 * "button"/"confirm" event under "modify_name_cl", and hands the current input text to
 * NameEditor's callback. The event is sent even when no callback is set.
 */
package app.account.callback;

import android.content.Context;
import android.view.View;


import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

public class NameConfirmListener implements View.OnClickListener {

    public final NameEditor nameEditor;
    public final Context context;

    public NameConfirmListener(NameEditor nameEditor, Context c) {
        this.nameEditor = nameEditor;
        this.context = c;
    }

    @Override
    public void onClick(View v) {
        if (nameEditor.dialog != null && nameEditor.dialog.isShowing()) {
            nameEditor.dialog.dismiss();
        }
        CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(context),
                "button", "confirm", "modify_name_cl");
        if (nameEditor.callback != null) {
            String newName = nameEditor.input.getText().toString();
            nameEditor.callback.onConfirmed(newName);
        }
    }
}
