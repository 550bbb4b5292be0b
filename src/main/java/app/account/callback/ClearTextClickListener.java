/*
 * Empties the input field of the given NameEditor on each click of the view this listener is
 * attached to.
 */
package app.account.callback;

import android.view.View;

public class ClearTextClickListener implements View.OnClickListener {
    public final NameEditor nameEditor;

    public ClearTextClickListener(NameEditor nameEditor) {
        this.nameEditor = nameEditor;
    }

    @Override
    public void onClick(View v) {
        nameEditor.input.setText("");
    }
}
