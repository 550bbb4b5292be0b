/*
 * Stand-in for the vendor's TUDC sign-in SDK (not served): the callbacks of its calls.
 */
package com.afmobi.tudcsdk.login.model.listener;

import com.afmobi.tudcsdk.midcore.param.TUDCUserProfiles;

public interface TudcInnerListener {

    interface InitListener {
        void onInitSuccess();
    }

    /** st is the service ticket that TUDCSdkInnerManager.ticketToToken exchanges. */
    interface TudcLoginListener {
        void onTudcLoginSuccess(String st, String phoneNumber, String customInfo);

        void onTudcLoginError(int errorCode, String errMsg);
    }

    interface TokenListener {
        void onTokenSuccess(long openId, String token);

        void onTokenError(int errorCode, String errMsg);
    }

    interface ResetPasswordListener {
        void onResetPasswordSuccess();

        void onResetPasswordError(int errorCode, String errMsg);
    }

    interface OnLogoutTudcListener {
        void onLogoutSuccess();

        void onLogoutFail(int errorCode, String errMsg);
    }

    interface GetProfileListener {
        void onGetProfileSuccess(TUDCUserProfiles profiles);

        void onGetProfileError(int errorCode, String errMsg);
    }

    interface UpdateProfileListener {
        void onUpdateProfileSuccess();

        void onUpdateProfileError(int errorCode, String errMsg);
    }
}
