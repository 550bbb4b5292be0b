/*
 * A centered, uncancelable Dialog that shows a loading animation with a message. Builder creates
 * the dialog up front, setMessage inflates and installs the content, and show() displays the
 * dialog and returns it. The loading view is kept in a static field so the overridden dismiss()
 * can release it after the window is gone.
 */
package com.transsion.theme.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.DensityUtils;
import com.transsion.widgetslib.view.OSLoadingView;

public class LoadingDialog extends Dialog {
    /**
     * Static, so one field serves every LoadingDialog. Each setMessage call overwrites it, and the
     * first dismiss() after that releases the view set last and clears the field.
     */
    private static OSLoadingView loadingView;

    /**
     * Private, so dialogs are made only through Builder.
     */
    private LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void dismiss() {
        super.dismiss();
        // Released after super.dismiss(); clearing the field makes a second dismiss() skip the
        // release.
        if (loadingView != null) {
            loadingView.release();
            loadingView = null;
        }
    }

    public static class Builder {

        private Context context;
        private LoadingDialog dialog;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
            this.dialog = new LoadingDialog(this.context, R.style.OS_Dialog_Loading);
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.getWindow().setGravity(Gravity.CENTER);
            if (DensityUtils.isFoldDevice) {
                this.dialog.setTitle(context.getString(R.string.os_string_fold_dialog_title_verify));
            }
        }

        /**
         * Without this call the dialog has no content view. Each call inflates a fresh layout and
         * replaces the tracked loading view.
         */
        public Builder setMessage(int messageId) {
            String message = this.context.getResources().getString(messageId);
            contentView = LayoutInflater.from(this.context).inflate(R.layout.os_dialog_loading, null, true);
            TextView messageTv = (TextView) contentView.findViewById(R.id.messageTv);
            messageTv.setText(message);
            loadingView = (OSLoadingView) contentView.findViewById(R.id.osLoading);
            loadingView.setDotColor(R.color.os_loading_view_dot_color);
            this.dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.dialog.getWindow().setBackgroundDrawableResource(R.drawable.os_loading_dialog_bg);
            this.dialog.getWindow().setWindowAnimations(R.style.OsInputDialogAnimStyle);
            return this;
        }


        /**
         * Can be called again on the same Builder, and each call shows and returns the same dialog
         * instance.
         */
        public LoadingDialog show() {
            if (this.dialog != null) {
                this.dialog.show();
            }
            return this.dialog;
        }
    }

}
