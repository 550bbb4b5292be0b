/*
 * Dialog button listener that only dismisses its dialog, whichever button was pressed.
 */
package app.account.callback;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
