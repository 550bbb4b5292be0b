/*
 * Handles a tap on an email suggestion row: it copies the chosen adapter item into the EmailInput
 * as its text, then dismisses the association popup.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.view.View;
import android.widget.AdapterView;

public final class EmailInputItemListener implements AdapterView.OnItemClickListener {
    public final EmailInput emailInput;

    public EmailInputItemListener(EmailInput emailInput) {
        this.emailInput = emailInput;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set ahead of setText, so handling of the resulting text change inside EmailInput can see
        // that the value came from the list.
        emailInput.suppressPopup = true;
        emailInput.setText((String) emailInput.associationAdapter.getItem(position));
        emailInput.emailAssociation.dismiss();
    }
}
