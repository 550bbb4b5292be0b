/*
 * On dismissal, clears the NicknameDialog's reference to its alert dialog so the closed dialog is
 * no longer held there.
 */
package account.verify.state;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final NicknameDialog dialog;

    public DialogDismissListener(NicknameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog2) {
        this.dialog.alertDialog = null;
    }
}
