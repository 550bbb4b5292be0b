/*
 * Handles a tap on a suggestion row: it copies the chosen adapter item into the AccountInput as
 * its text, then closes the suggestion popup.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.view.View;
import android.widget.AdapterView;

public final class AccountInputItemListener implements AdapterView.OnItemClickListener {
    public final AccountInput accountInput;

    public AccountInputItemListener(AccountInput accountInput) {
        this.accountInput = accountInput;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Raised before setText, so any handling of the resulting text change inside AccountInput
        // can tell that the new value came from a picked suggestion.
        accountInput.skipNextPopup = true;
        accountInput.setText((String) accountInput.suggestionAdapter.getItem(position));
        accountInput.popupWindow.dismiss();
    }
}
