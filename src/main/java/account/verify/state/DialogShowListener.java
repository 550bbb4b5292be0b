/*
 * Once the nickname dialog appears, focuses its edit field and asks the input method service to
 * show the soft keyboard. The keyboard request is skipped when the weakly held context is gone.
 */
package account.verify.state;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

public class DialogShowListener implements DialogInterface.OnShowListener {

    public final NicknameDialog dialog;
    public final WeakReference contextRef;

    public DialogShowListener(NicknameDialog dialog, WeakReference contextRef) {
        this.dialog = dialog;
        this.contextRef = contextRef;
    }

    @Override
    public void onShow(final DialogInterface shownDialog) {
        // Focus is set before showSoftInput because the input method opens the keyboard for the
        // focused view.
        this.dialog.editView.getEdit().requestFocus();
        this.dialog.editView.setFocusable(true);
        if (contextRef.get() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) ((Context)
                    contextRef.get()).getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT lets the system decline when the user has not explicitly asked for
            // input.
            inputMethodManager.showSoftInput(this.dialog.editView, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
