/*
 * Click handler that empties the edit field of the given NickNameInput by setting its text to an
 * empty string.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.view.View;

public class NickNameClearListener implements View.OnClickListener {

    public final NickNameInput nickNameInput;

    public NickNameClearListener(NickNameInput nickNameInput) {
        this.nickNameInput = nickNameInput;
    }

    @Override
    public void onClick(View v) {
        nickNameInput.edit.setText("");
    }
}
