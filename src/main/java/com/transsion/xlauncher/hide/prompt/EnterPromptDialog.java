/*
 * Hint dialog for the hidden-apps feature with a single button that closes it. Its layout is built
 * in onCreate; if that fails the error is logged and the inherited suppressShow flag is set.
 */
package com.transsion.xlauncher.hide.prompt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.ui.dialog.BaseDialog;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

class EnterPromptDialog extends BaseDialog implements View.OnClickListener {
    private Button okButton;


    public EnterPromptDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Dismissing fires the listener set by EnterPromptController.showDialog.
        if (v.getId() == R.id.ok_button) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.hide_apps_enter_prompt_dialog_layout);

            okButton = findViewById(R.id.ok_button);
            okButton.setEnabled(true);
            okButton.setOnClickListener(this);

        } catch (Exception e) {
            LauncherLog.error("EnterPromptDialog:" + e);
            // Set when inflation or button lookup throws, including a missing ok_button causing a
            // NullPointerException.
            suppressShow = true;
        }

    }
}
