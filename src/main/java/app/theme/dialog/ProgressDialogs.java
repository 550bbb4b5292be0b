/*
 * Builds the app's standard blocking progress dialog: an InsetProgressDialog in the
 * ThemeProgressDialog style that spins without end and cannot be cancelled.
 */
package app.theme.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.transsion.itel.launcher.R;

public class ProgressDialogs {
    public static ProgressDialog createProgressDialog(Context context, CharSequence message) {
        ProgressDialog dialog = new InsetProgressDialog(context, R.style.ThemeProgressDialog);
        // A null or empty message leaves the dialog without message text.
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        if (!TextUtils.isEmpty(null)) {
            dialog.setTitle(null);
        }
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        return dialog;
    }
}
