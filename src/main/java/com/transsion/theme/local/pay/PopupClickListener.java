/*
 * Click handler on the delete header bar that opens PaidThemeActivity's select popup directly
 * below the clicked view.
 */
package com.transsion.theme.local.pay;

import android.view.View;

class PopupClickListener implements View.OnClickListener {
    final PaidThemeActivity activity;

    PopupClickListener(PaidThemeActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View view) {
        PaidThemeActivity.showPopup(this.activity, view);
    }
}
