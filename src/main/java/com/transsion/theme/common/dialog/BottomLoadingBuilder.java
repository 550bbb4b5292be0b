/*
 * Builds an uncancelable PromptAlertDialog that shows a loading animation beside a text message.
 * The constructor fixes the cancel flags on the shared builder params, and setMessage or
 * setMessageText stores the text. create() inflates the layout, copies the stored text in, and
 * hands the view to the builder. The text is read only inside create(), so it must be set before
 * then.
 */
package com.transsion.theme.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OSLoadingView;

public class BottomLoadingBuilder {

    private Context context;
    private OSLoadingView loadingView;
    private PromptAlertDialog.DialogBuilder dialogBuilder;
    private String message;

    public BottomLoadingBuilder(Context context) {
        this.context = context;
        this.dialogBuilder = new PromptAlertDialog.DialogBuilder(context, false);
        DialogParams params = dialogBuilder.params;
        // Nothing else in this class touches these two flags, so back press and outside touches
        // never close the dialog.
        params.cancelable = false;
        params.canceledOnTouchOutside = false;
    }


    public PromptAlertDialog create() {
        View view = LayoutInflater.from(context).inflate(R.layout.os_dialog_loading_bottom, null);
        TextView messageTv = ((TextView) view.findViewById(R.id.messageTv));
        // If neither setter was called, message is null and the TextView shows no text.
        messageTv.setText(message);
        loadingView = view.findViewById(R.id.osLoading);
        DialogParams params = dialogBuilder.params;
        params.customView = view;
        params.customViewMode = 0;
        PromptAlertDialog dialog = this.dialogBuilder.create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.OsInputDialogAnimStyle);
        // Frees the loading animation once the dialog goes away; the null check covers a layout
        // without the osLoading view.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (loadingView != null) {
                    loadingView.release();
                }
            }
        });
        // Mode 0 sets neither a soft-input state nor an adjust flag, so the window's default
        // keyboard handling applies.
        window.setSoftInputMode(0);
        return dialog;
    }


    public BottomLoadingBuilder setMessage(int messageId) {
        message = context.getResources().getString(messageId);
        return this;
    }
    public BottomLoadingBuilder setMessageText(String message) {
        this.message = message;
        return this;
    }

}
