/*
 * Asks for the password before a factory settings restore, built on VerifyPwdActivity. For a
 * logged-in account that has a password, it shows the inherited verify form with this screen's
 * account name and operation title. Otherwise it goes straight to the clear-data confirmation
 * dialog, which is also shown after a successful check. Cancelling the dialog finishes the screen.
 */
package com.transsion.xuanniao.account.pwd.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.model.data.AccountRes;

import account.auth.AuthConfig;
import account.sdk.lib.core.common.key.AccountManager;
import com.transsion.theme.common.dialog.PromptAlertDialog;

public class SettingVerifyPwdActivity extends VerifyPwdActivity {
    public PromptAlertDialog confirmDialog;
    /**
     * Loaded only when the stored preferences say the user is logged in; otherwise it stays null.
     */
    public AccountRes account;
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    @Override
    public void onSuccess() {
        Log.d("com.palm.id.log", "check pwd success");
        showClearDataDialog();
    }

    @Override
    public String getAccountId() {
        // Returns an empty string when no account was loaded, so the note text and the presenter
        // get a non-null id.
        return account != null ? account.username : "";
    }

    @Override
    public void setupViews() {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        boolean isLoggedIn = settings.getBoolean("is_logged_in", false);
        if (isLoggedIn) {
            account = AccountManager.Holder.INSTANCE.getAccount(this);
        }
        // The inherited form is set up only when there is a password to check. On the other path
        // the layout, passwordInput and errorView are never set.
        if (account != null && account.existPassword) {
            super.setupViews();
        } else {
            getActionBar().setTitle("");
            showClearDataDialog();
        }
    }

    @Override
    public String getOperationTitle() {
        return this.getString(R.string.xn_restore_factory_settings);
    }

    public final void showClearDataDialog() {

        // The dialog is built once and reused. Later calls only show it again if it is hidden.
        if (confirmDialog == null) {
            PromptAlertDialog.DialogBuilder dialogBuilder = new PromptAlertDialog.DialogBuilder(this, R.style.dialog_soft_input);
            String string = getString(R.string.xn_clear_title);
            dialogBuilder.params.title = string;

            String contentMsg = getString(R.string.xn_clear_note);
            dialogBuilder.params.message = contentMsg;
            // Not cancelable, so only its two buttons close it.
            dialogBuilder.params.cancelable = false;

            dialogBuilder.setPositiveButton(getString(R.string.xn_clear_all), null);

            dialogBuilder.setNegativeButton(getString(R.string.xn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            confirmDialog = dialogBuilder.show();
            // The positive handler is attached to the button after show, once the button exists,
            // and dismisses the dialog itself.
            confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    AuthConfig.SingletonHolder.instance.getClass();
                }
            });
        } else {
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        }
    }
}
