/*
 * Click handler that empties the edit field of the given AccountIdInput by setting its text to an
 * empty string.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.view.View;

public class AccountIdClearListener implements View.OnClickListener {
    public final AccountIdInput accountIdInput;

    public AccountIdClearListener(AccountIdInput accountIdInput) {
        this.accountIdInput = accountIdInput;
    }

    @Override
    public void onClick(View v) {
        accountIdInput.edit.setText("");
    }
}
