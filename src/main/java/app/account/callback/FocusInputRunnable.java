/*
 * Runnable that makes the EditorView's input field focusable, focuses it and asks the input method
 * service to show the soft keyboard for it.
 */
package app.account.callback;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;

public class FocusInputRunnable implements Runnable {
    public final EditorView host;
    public final BaseActivity activity;

    public FocusInputRunnable(EditorView host, BaseActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void run() {

        // Both focusable flags are set first, since requestFocus does nothing on a view that
        // cannot take focus.
        host.input.setFocusable(true);
        host.input.setFocusableInTouchMode(true);
        host.input.requestFocus();

        // The keyboard is requested only after requestFocus, because the input method is shown for
        // the focused view; SHOW_IMPLICIT is a non-forced request.
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(host.input, InputMethodManager.SHOW_IMPLICIT);
    }
}
