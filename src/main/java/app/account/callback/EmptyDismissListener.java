package app.account.callback;

import android.content.DialogInterface;

/**
 * listen to a dialog dismissing action; does nothing.
 */
public class EmptyDismissListener implements DialogInterface.OnDismissListener {
    public EmptyDismissListener() {
    }

    /**
     * Every dismissal, whatever its cause, is ignored.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}
