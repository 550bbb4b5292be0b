package account.sdk.core.impl.bind.email.contract;

import android.graphics.Bitmap;

import app.mvp.BaseView;

/** The e-mail binding screen as its presenter drives it. */
public interface BindingEmailView extends BaseView {

    String getEmail();

    String getCaptchaCode();

    String getSmsCode();

    void setCaptchaImage(Bitmap bitmap);

    void resetCaptchaImage();

    void showCaptchaError();

    void showSmsCodeError();

    void showCannotBindDialog();

    void showLimitState(boolean isLimit, long remainTime);

    void showDayLimitDialog();

    void showMonthLimitDialog();

    void onCodeSent();

    void onSuccess();

    void onBackPressed();
}
