/*
 * Passes a server response on to the presenter's view: onError forwards the string only when
 * parseStatus reports 200 and sends an empty string otherwise, and onCountParsed always sends an
 * empty string.
 */
package com.transsion.theme.applyhost;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.network.DataParseListener;

class StringCallback implements DataParseListener {

    final NtOnlineTheme presenter;

    StringCallback(NtOnlineTheme presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCountParsed(int i) {
        if (this.presenter.getView() != null) {
            this.presenter.getView().onNameChanged("");
        }
    }

    @Override
    public void onError(String str) {
        if (this.presenter.getView() != null) {
            if (ThemeUtils.parseStatus(str) == 200) {
                this.presenter.getView().onNameChanged(str);
            } else {
                this.presenter.getView().onNameChanged("");
            }
        }
    }
}
