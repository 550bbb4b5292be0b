package account.sdk.core.internal.verify.presenter;

import android.graphics.Bitmap;

import app.mvp.BaseView;

/** The account verification screen as its presenter drives it. */
public interface VerifyAccountView extends BaseView {

    String getAccount();

    /** 3 for a phone number, 2 for an e-mail address. */
    int getAccountType();

    String getCaptchaCode();

    String getSmsCode();

    void updateCountryCode();

    void showCaptchaImage(Bitmap bitmap);

    void resetCaptchaImage();

    void showCaptchaError();

    void showCodeError();

    void showAccountNotExist();

    void showRateLimit(boolean limitReached, long finishAt);

    void showDayLimitDialog();

    void showMonthLimitDialog();

    void onCodeSent();

    void finishWithResult();
}
