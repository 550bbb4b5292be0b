/*
 * Delivers a server response to the callback's trial-list handler, passing the raw body when its
 * status parses to 200 and an empty string for any other status or a count result.
 */
package com.transsion.theme.local.pay;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.network.DataParseListener;

class OrderCallbackC implements DataParseListener {
    final WeakCallbackHolder holder;

    OrderCallbackC(WeakCallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onError(String result) {
        PaidThemeCallback listener = WeakCallbackHolder.getListener(holder);
        if (listener != null) {
            // Despite its name, onError receives the response body here; only status 200 forwards
            // it.
            if (ThemeUtils.parseStatus(result) == 200) {
                listener.onTrialListLoaded(result);
            } else {
                listener.onTrialListLoaded("");
            }
        }
    }

    @Override
    public void onCountParsed(int count) {
        PaidThemeCallback listener = WeakCallbackHolder.getListener(holder);
        if (listener != null) {
            listener.onTrialListLoaded("");
        }
    }
}
