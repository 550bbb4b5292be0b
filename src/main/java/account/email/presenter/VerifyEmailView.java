package account.email.presenter;

import android.graphics.Bitmap;

import app.mvp.BaseView;

/** The e-mail verification screen as its presenter drives it. */
public interface VerifyEmailView extends BaseView {

    String getEmailText();

    String getCaptchaText();

    String getSmsCodeText();

    void showCaptchaImage(Bitmap image);

    void resetCaptchaImage();

    void showCaptchaError();

    void showSmsCodeError();

    void showEmailNotExistError();

    void setNotExistVisible(boolean visible);

    void showFrequencyLimit(boolean display, long time);

    void showDayLimitDialog();

    void showMonthLimitDialog();

    void onCodeSent();

    void returnResult();
}
