package xn.account.sdk.core.verify.presenter;

import android.graphics.Bitmap;

import app.mvp.BaseView;

/** The phone verification screen as its presenter drives it. */
public interface VerifyPhoneView extends BaseView {

    String getPhoneNumber();

    String getCaptchaText();

    String getSmsCode();

    void refreshCountryCode();

    void showCaptchaImage(Bitmap bitmap);

    void resetCaptchaImage();

    void showCaptchaError();

    void showSmsCodeError();

    void showNotExistError();

    void setNotExistLinksVisible(boolean visible);

    void showFrequencyLimit(boolean limited, long timeLeft);

    void showDayLimitDialog();

    void showMonthLimitDialog();

    void onCodeSent();

    void finishWithResult();
}
