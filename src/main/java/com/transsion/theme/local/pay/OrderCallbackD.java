/*
 * Delivers a server response to the callback's pay-list handler, passing the raw body when its
 * status parses to 200 and an empty string for any other status or a count result.
 */
package com.transsion.theme.local.pay;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.network.DataParseListener;

class OrderCallbackD implements DataParseListener {
    final WeakCallbackHolder holder;

    OrderCallbackD(WeakCallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onError(String result) {
        PaidThemeCallback listener = WeakCallbackHolder.getListener(holder);
        if (listener != null) {
            // Any status other than 200 yields an empty string, so the listener only needs to
            // handle one failure form.
            if (ThemeUtils.parseStatus(result) == 200) {
                listener.onPayListLoaded(result);
            } else {
                listener.onPayListLoaded("");
            }
        }
    }

    @Override
    public void onCountParsed(int count) {
        PaidThemeCallback listener = WeakCallbackHolder.getListener(holder);
        if (listener != null) {
            listener.onPayListLoaded("");
        }
    }
}
