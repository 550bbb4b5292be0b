/*
 * Click handler for the delete header that opens the fragment's select-all popup below the clicked
 * view.
 */
package com.transsion.theme.local.view;

import android.view.View;

class ShowHeaderPopupListener implements View.OnClickListener {
    final NormalThemeFragment fragment;

    ShowHeaderPopupListener(NormalThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NormalThemeFragment.showHeaderPopup(fragment, v);
    }
}
