package app.account.bind.third.listener;

import android.view.View;

import com.transsion.theme.common.dialog.AlertDialog2;

/**
 * Only dismisses the options dialog, with no tracking or navigation.
 */
public class DialogDismissListener implements View.OnClickListener{

    public final AlertDialog2 dialog;

    public DialogDismissListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
