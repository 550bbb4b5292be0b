/*
 * Dialog base that records, once at construction, whether the device is a folding screen, and
 * exposes that flag and a dismissible flag. getDialogStyle picks an alert style from whether a
 * navigation bar is present.
 */
package app.folder.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.widget.navbar.NavBarUtils;

import com.transsion.theme.common.dialog.PromptAlertDialog;
import app.launcher.util.FoldableScreenUtils;

public class ThemedDialog extends PromptAlertDialog {
    protected boolean folded = false;

    /**
     * Starts true; nothing in this class changes it.
     */
    protected boolean dismissible = true;

    public ThemedDialog(Context context, int style) {
        super(context, style);
        folded = FoldableScreenUtils.isFoldingScreen(context);
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public boolean isFolded() {
        return folded;
    }

    /**
     * Returns 0 for a null context or a folding screen. Otherwise it returns the navigation-bar
     * alert style when a navigation bar is present, or the plain alert style when not.
     */
    public static int getDialogStyle(@NonNull Context context){
        int dialogStyle = 0;
        if (context != null && !FoldableScreenUtils.isFoldingScreen(context)) {
            if (NavBarUtils.hasNavigationBar(context)) {
                dialogStyle = R.style.OS_Dialog_Alert_Nav;
            } else {
                dialogStyle = R.style.OS_Dialog_Alert;
            }
        }
        return dialogStyle;
    }
}
