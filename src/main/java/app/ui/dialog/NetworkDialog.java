/*
 * Shows a no-network prompt whose positive button opens the system network settings, reusing the
 * same dialog while it is on screen. The singleton holds the dialog only through a weak reference.
 * A new dialog is built with the caller's context once the old one has been collected or is no
 * longer showing.
 */
package app.ui.dialog;

import android.content.Context;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.dialog.PromptAlertDialog;

import java.lang.ref.WeakReference;

public class NetworkDialog {

    /**
     * The holder class delays creating the instance until it is first accessed.
     */
    public static class SingletonHolder {
        public static NetworkDialog instance = new NetworkDialog();
    }

    public WeakReference<PromptAlertDialog> dialogRef;

    public void showNetworkDialog(Context context) {
        PromptAlertDialog dialog = null;
        if (dialogRef != null) {
            dialog = dialogRef.get();
        }
        // Example: a second call while the first dialog is showing changes nothing, while a call
        // after it has closed builds a new one.
        if (dialog == null || !dialog.isShowing()) {
            PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(context, R.style.dialog_soft_input);
            builder.params.title = context.getString(R.string.xn_no_net);
            builder.params.message = context.getString(R.string.xn_set_net_note);
            builder.setPositiveButton(context.getString(R.string.xn_set_net), new NetworkSettingsClickListener(context));
            builder.setNegativeButton(context.getString(R.string.xn_cancel), null);
            dialog = builder.create();
            dialogRef = new WeakReference<>(dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
