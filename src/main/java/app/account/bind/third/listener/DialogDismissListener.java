/*
 * View click handler that closes the prompt dialog it was built with, whichever view was clicked.
 */
package app.account.bind.third.listener;

import android.view.View;

import com.transsion.theme.common.dialog.PromptAlertDialog;

public class DialogDismissListener implements View.OnClickListener{

    public final PromptAlertDialog dialog;

    public DialogDismissListener(PromptAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
