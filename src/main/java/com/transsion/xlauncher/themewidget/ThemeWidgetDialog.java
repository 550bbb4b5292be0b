/*
 * Base bottom-sheet dialog that applies the widget dialog theme when constructed and closes on an
 * outside touch. Each time the window gains focus after the first gain, it calls
 * OnFinishedListener, for example when it is uncovered again after another window was on top. The
 * first gain, which follows showing, is skipped through skipFirstFocus.
 */
package com.transsion.xlauncher.themewidget;

import android.content.Context;

import androidx.annotation.NonNull;

import app.launcher.util.AppHelper;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.DensityUtils;
import com.transsion.xlauncher.library.bottomsheet.LauBottomSheetDialog;

public class ThemeWidgetDialog extends LauBottomSheetDialog {
    private boolean skipFirstFocus;
    private OnFinishedListener listener;

    public ThemeWidgetDialog(@NonNull Context context) {
        super(context, 0);
        // A tap outside the sheet cancels the dialog.
        setCanceledOnTouchOutside(true);
        Context ctx = getContext();
        DensityUtils.applyTheme(ctx, R.style.Launcher_AppTheme_WidgetDialog,
                R.style.Launcher_AppTheme_WidgetDialog, R.style.Launcher_AppTheme_WidgetDialog);
        AppHelper.initTheme(ctx);
        // Set to true so that the focus gain that comes with showing does not trigger the
        // listener.
        skipFirstFocus = true;
    }

    public void setListener(OnFinishedListener l) {
        listener = l;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus gain is skipped; later ones notify the listener.
        if (hasFocus) {
            if (skipFirstFocus) {
                // The flag is never reset, so if the same dialog is shown again, its first focus
                // gain does notify the listener.
                skipFirstFocus = false;
            } else {
                if (listener != null)
                    listener.onFinished();
            }
        }
    }
}
