package app.account.bind.third.listener;

import android.view.View;

import app.ui.dialog.OptionsDialog;

/**
 * Only dismisses the options dialog, with no tracking or navigation.
 */
public class DialogDismissListener implements View.OnClickListener{

    public final OptionsDialog dialog;

    public DialogDismissListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
