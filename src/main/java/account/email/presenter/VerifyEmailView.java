package account.email.presenter;

import com.transsion.xuanniao.account.comm.mvpbase.CaptchaCodeView;

/** The e-mail verification screen as its presenter drives it. */
public interface VerifyEmailView extends CaptchaCodeView {

    String getEmailText();

    String getCaptchaText();

    String getSmsCodeText();

    void showEmailNotExistError();

    void setNotExistVisible(boolean visible);

    void showFrequencyLimit(boolean display, long time);

    void returnResult();

    @Override
    default String getCaptchaAnswer() {
        return getCaptchaText();
    }

    @Override
    default void showCaptchaLimit(boolean limited, long timeLeft) {
        showFrequencyLimit(limited, timeLeft);
    }
}
