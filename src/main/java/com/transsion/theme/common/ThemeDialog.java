package com.transsion.theme.common;

import android.app.Dialog;
import android.content.Context;

/**
 * The store's prompt dialog, a CommonDialog: made from a ThemeDialogBuilder and shown at once.
 * Builder adds cancel switches and create()/show().
 */
public class ThemeDialog extends CommonDialog {

    public static class ThemeDialogBuilder extends CommonDialog.DialogBuilder {
        public ThemeDialogBuilder(Context context) {
            super(context);
        }
    }

    public static class Builder extends ThemeDialogBuilder {
        public Builder(Context context) {
            super(context);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /** Makes and shows the dialog. */
        public ThemeDialog create() {
            return new ThemeDialog(this);
        }

        public ThemeDialog show() {
            return create();
        }
    }

    public ThemeDialog(CommonDialog.DialogBuilder builder) {
        super(builder);
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void release() {
        dismiss();
    }
}
