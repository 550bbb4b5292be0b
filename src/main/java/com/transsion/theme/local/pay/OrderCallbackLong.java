/*
 * Parses a long amount from the server response and passes it to the callback's loadForAccount. A
 * count result passes zero instead, and nothing happens once the weakly held listener is gone.
 */
package com.transsion.theme.local.pay;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.network.DataParseListener;

class OrderCallbackLong implements DataParseListener {
    final WeakCallbackHolder holder;

    OrderCallbackLong(WeakCallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onError(String result) {
        PaidThemeCallback listener = WeakCallbackHolder.getListener(holder);
        if (listener != null) {
            long amount = ThemeUtils.parseLongResult(result);
            listener.loadForAccount(amount);
        }
    }

    @Override
    public void onCountParsed(int count) {
        PaidThemeCallback listener = WeakCallbackHolder.getListener(holder);
        if (listener != null) {
            listener.loadForAccount(0L);
        }
    }
}
