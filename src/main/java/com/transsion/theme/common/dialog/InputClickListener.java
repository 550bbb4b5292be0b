/*
 * Adapts a dialog button click to InputDialog.OnInputClickListener by passing the edit text's
 * current content as a String. A null listener makes the click a no-op.
 */
package com.transsion.theme.common.dialog;

import android.content.DialogInterface;

class InputClickListener implements DialogInterface.OnClickListener {

    final InputDialog owner;
    final InputDialog.OnInputClickListener listener;

    InputClickListener(InputDialog owner, InputDialog.OnInputClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            String text = owner.editText.getText().toString();
            listener.onClick(text);
        }
    }
}
