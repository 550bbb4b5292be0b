package com.transsion.flashapp.lobby.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.transsion.itel.launcher.R;

/**
 * Asks before the account is logged out of the personal centre: the confirm button and the
 * cancel button (or backing out of the dialog) go to the listener.
 */
public class LogoutConfirmDialog extends AlertDialog {

    public interface LogoutConfirmListener {
        void onConfirmLogout();

        void onCancel();
    }

    private LogoutConfirmListener listener;

    public LogoutConfirmDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.flashapp_logout_confirm));
        setButton(BUTTON_POSITIVE, context.getString(R.string.flashapp_logout), (dialog, which) -> {
            if (listener != null) {
                listener.onConfirmLogout();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        setOnCancelListener((DialogInterface dialog) -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setDialogListener(LogoutConfirmListener listener) {
        this.listener = listener;
    }
}
