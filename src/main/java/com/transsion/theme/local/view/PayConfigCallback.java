/*
 * Receives the reply to the theme purchase-list request that NormalThemeFragment.onLoginChecked
 * starts, and shows the paid-theme entry when the text passes hasAvailableTheme.
 */
package com.transsion.theme.local.view;

import android.view.View;

import com.transsion.theme.pay.ThemePayConfig;
import com.transsion.theme.network.DataParseListener;

class PayConfigCallback implements DataParseListener{
    final NormalThemeFragment fragment;

    PayConfigCallback(NormalThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String msg) {
        // showPay is kept on the fragment so that leaving edit mode can show the entry again.
        fragment.showPay = ThemePayConfig.hasAvailableTheme(msg);
        if(fragment.showPay) {
            fragment.paidThemeView.setVisibility(View.VISIBLE);
            fragment.paidThemeView.setOnClickListener(fragment);
        }
    }

    @Override
    public void onCountParsed(int count) {

    }
}
