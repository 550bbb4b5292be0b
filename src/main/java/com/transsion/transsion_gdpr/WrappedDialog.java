/*
 * Only the two listener setters change: each wraps its argument, null included, in a weak
 * forwarder, so callers must keep their own strong reference or the callback can stop firing.
 * Everything else is the platform Dialog.
 */
package com.transsion.transsion_gdpr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

// Dialog that holds its cancel and dismiss listeners through weak references.
class WrappedDialog extends Dialog {
    public WrappedDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(new WeakCancelListener(listener));
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(new WeakDismissListener(listener));
    }
}
