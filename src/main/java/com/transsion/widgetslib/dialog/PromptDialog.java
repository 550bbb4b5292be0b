package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.widget.ListView;

import com.transsion.theme.common.dialog.AlertDialog2;

/**
 * The OS prompt dialog: the dialog and its builder are AlertDialog2's, built on DialogController.
 */
public class PromptDialog {

    /** Handed the dialog's list view once the list is set. */
    public interface ListViewCallback {
        void handleListView(ListView listView);
    }

    public static class Builder extends AlertDialog2.DialogBuilder {
        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
