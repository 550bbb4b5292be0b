package com.transsion.tudcui.wrapper;

import com.afmobi.tudcsdk.login.TUDCSdkInnerManager;
import com.afmobi.tudcsdk.login.model.listener.TudcInnerListener;
import com.transsion.tudcui.listeners.RetriveTokenListener;

/** The TUDC screens' calls into the sign-in SDK. */
public final class SDKWraper {
    private SDKWraper() {
    }

    /** Exchanges the ticket of a sign-in for the account's id and token. */
    public static void ticketToToken(String st, RetriveTokenListener listener) {
        TUDCSdkInnerManager.getManager().ticketToToken(st, new TudcInnerListener.TokenListener() {
            @Override
            public void onTokenSuccess(long openId, String token) {
                listener.onSuccess(openId, token);
            }

            @Override
            public void onTokenError(int errorCode, String errMsg) {
                listener.onFail(errorCode, errMsg);
            }
        });
    }
}
