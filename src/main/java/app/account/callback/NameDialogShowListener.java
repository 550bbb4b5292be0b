/*
 * Runs when the name dialog appears: it makes the editor's input focusable, focuses it and asks
 * the input method manager to show the soft keyboard, so the user can type at once. Doing this on
 * show rather than at creation means the field is already in a visible window.
 */
package app.account.callback;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

public class NameDialogShowListener implements DialogInterface.OnShowListener {
    public final NameEditor nameEditor;
    public final Context context;
    public NameDialogShowListener(NameEditor nameEditor, Context c) {
        this.nameEditor = nameEditor;
        this.context = c;
    }
    @Override
    public void onShow(DialogInterface dialog) {
        nameEditor.input.setFocusable(true);
        nameEditor.input.setFocusableInTouchMode(true);
        nameEditor.input.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameEditor.input, InputMethodManager.SHOW_IMPLICIT);
    }
}
