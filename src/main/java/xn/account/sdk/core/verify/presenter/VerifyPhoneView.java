package xn.account.sdk.core.verify.presenter;

import com.transsion.xuanniao.account.comm.mvpbase.CountryCodeView;

/** The phone verification screen as its presenter drives it. */
public interface VerifyPhoneView extends CountryCodeView {

    String getPhoneNumber();

    String getCaptchaText();

    String getSmsCode();

    void showNotExistError();

    void setNotExistLinksVisible(boolean visible);

    void showFrequencyLimit(boolean limited, long timeLeft);

    void finishWithResult();

    @Override
    default String getCaptchaAnswer() {
        return getCaptchaText();
    }

    @Override
    default void showCaptchaLimit(boolean limited, long timeLeft) {
        showFrequencyLimit(limited, timeLeft);
    }
}
