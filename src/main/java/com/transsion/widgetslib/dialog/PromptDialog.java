package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.widget.ListView;

import com.transsion.theme.common.dialog.PromptAlertDialog;

/**
 * The OS prompt dialog: the dialog and its builder are PromptAlertDialog's, built on DialogController.
 */
public class PromptDialog {

    /** Handed the dialog's list view once the list is set. */
    public interface ListViewCallback {
        void handleListView(ListView listView);
    }

    public static class Builder extends PromptAlertDialog.DialogBuilder {
        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
