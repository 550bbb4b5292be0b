/*
 * Empties the input field of the EditorView it was built with when the clicked view fires.
 */
package app.account.callback;

import android.view.View;

/**
 * listener to clear edit box
 */
public class ClearTextListener implements View.OnClickListener {
    public final EditorView holder;

    public ClearTextListener(EditorView dialog) {
        this.holder = dialog;
    }

    @Override
    public void onClick(View v) {
        holder.input.setText("");
    }
}
