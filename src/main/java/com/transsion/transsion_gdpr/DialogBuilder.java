/*
 * Assembles a WrappedDialog from optional settings: content view, a full-width flag and
 * outside-touch cancellation, each applied only when set. The caller must assign the
 * package-private context field before build, which uses it for the dialog and for the orientation
 * check. On the new layout, gravity follows orientation (centre in landscape, bottom otherwise)
 * and the full-width stretch is skipped.
 */
package com.transsion.transsion_gdpr;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.transsion.itel.launcher.R;

// Builds the GDPR dialog window.
public class DialogBuilder {
    private View contentView;
    private boolean fullWidth;
    /**
     * Boxed so that null means the dialog's default outside-touch behaviour is left unchanged.
     */
    private Boolean cancelableOnTouchOutside;
    private Integer themeResId = R.style.host_dialog;
    Context context;

    public Dialog build() {
        Dialog dialog = new WrappedDialog(context, themeResId);
        if (DeviceForm.isNewLayout()) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.getWindow().setGravity(Gravity.CENTER);
            } else dialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        if (contentView != null) dialog.setContentView(contentView);

        if (cancelableOnTouchOutside != null) dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);

        // Full width clears the decor padding and sets MATCH_PARENT width with WRAP_CONTENT
        // height; the new layout ignores it and relies on gravity instead.
        if (fullWidth && !DeviceForm.isNewLayout()) {
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        return dialog;
    }

    public DialogBuilder setCanceledOnTouchOutside(Boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        return this;
    }

    public DialogBuilder setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public DialogBuilder setFullWidth() {
        this.fullWidth = true;
        return this;
    }
}
