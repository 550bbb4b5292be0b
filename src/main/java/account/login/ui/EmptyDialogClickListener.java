/*
 * Dialog click handler with an empty onClick, for buttons needing no action.
 */
package account.login.ui;

import android.content.DialogInterface;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
