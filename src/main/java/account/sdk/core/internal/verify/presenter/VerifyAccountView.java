package account.sdk.core.internal.verify.presenter;

import com.transsion.xuanniao.account.comm.mvpbase.CountryCodeView;

/** The account verification screen as its presenter drives it. */
public interface VerifyAccountView extends CountryCodeView {

    String getAccount();

    /** 3 for a phone number, 2 for an e-mail address. */
    int getAccountType();

    String getCaptchaCode();

    String getSmsCode();

    void updateCountryCode();

    void showCodeError();

    void showAccountNotExist();

    void showRateLimit(boolean limitReached, long finishAt);

    void finishWithResult();

    @Override
    default void refreshCountryCode() {
        updateCountryCode();
    }

    @Override
    default String getCaptchaAnswer() {
        return getCaptchaCode();
    }

    @Override
    default void showCaptchaLimit(boolean limited, long timeLeft) {
        showRateLimit(limited, timeLeft);
    }

    @Override
    default void showSmsCodeError() {
        showCodeError();
    }
}
