package com.bravotix.zeroscreen.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * A message dialog of the screen, with a positive and a negative button, shown when built.
 */
public class ZsDialog {
    private final Dialog dialog;

    private ZsDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public static class Builder {
        private final Activity activity;
        private final AlertDialog.Builder builder;

        public Builder(Activity activity) {
            this.activity = activity;
            this.builder = new AlertDialog.Builder(activity);
        }

        public Builder setMessageId(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** Shows the dialog unless its activity is finishing. */
        public ZsDialog build() {
            AlertDialog dialog = builder.create();
            if (!activity.isFinishing()) {
                dialog.show();
            }
            return new ZsDialog(dialog);
        }
    }
}
