/*
 * Collects dialog settings in a nested builder and turns them into a PromptAlertDialog in the
 * constructor. Each resource id or view that was set is copied across, and the two cancel flags
 * are written straight into the prompt builder's params. The resulting dialog is kept so it can be
 * fetched or dismissed later.
 */
package com.transsion.theme.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.transsion.theme.common.dialog.PromptAlertDialog;

/**
 * Wraps an PromptAlertDialog that is shown as soon as the constructor runs.
 */
public class CommonDialog {

    private PromptAlertDialog dialog;

    /**
     * Plain holder of settings with no build method, so callers pass it to the CommonDialog
     * constructor. Ids left at 0 and a null view are never passed to the prompt builder.
     */
    public static class DialogBuilder {

        private Context context;

        private int titleRes;
        private int messageRes;
        private int positiveRes;
        private int negativeRes;
        private View customView;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        /**
         * Both default to true and are public fields, so callers set them directly rather than
         * through setters.
         */
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public DialogBuilder setMessage(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public DialogBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public DialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            this.positiveRes = resId;
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            this.negativeRes = resId;
            this.negativeListener = listener;
            return this;
        }


    }

    public CommonDialog(DialogBuilder builder) {
        PromptAlertDialog.DialogBuilder dialogBuilder = new PromptAlertDialog.DialogBuilder(builder.context, 0);

        // Zero means an unset resource id, so a title id of 0 is ignored. The same check guards
        // the message and both buttons, and a button given a listener but id 0 is dropped together
        // with its listener.
        if (builder.titleRes != 0)
            dialogBuilder.setTitle(builder.titleRes);

        if (builder.messageRes != 0)
            dialogBuilder.setMessage(builder.messageRes);

        if (builder.customView != null)
        dialogBuilder.setView(builder.customView);

        if (builder.positiveRes != 0)
            dialogBuilder.setPositiveButton(builder.positiveRes, builder.positiveListener);

        if (builder.negativeRes != 0)
            dialogBuilder.setNegativeButton(builder.negativeRes, builder.negativeListener);
        dialogBuilder.params.cancelable = builder.cancelable;
        dialogBuilder.params.canceledOnTouchOutside = builder.canceledOnTouchOutside;

        dialog = dialogBuilder.show();
    }

    /**
     * Dismisses only a dialog that is still showing, so repeated calls do nothing.
     */
    public void dismiss() {
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public PromptAlertDialog getDialog() {
        return dialog;
    }
}
