/*
 * Finishes the host activity when the back key reaches the dialog. It does this for every event
 * with that key code, and returns false so the dialog still handles the key itself.
 */
package account.policy.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class DismissKeyListener implements DialogInterface.OnKeyListener {
    public final AgreementDialog owner;

    public DismissKeyListener(AgreementDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.activity.finish();
        }
        return false;
    }
}
