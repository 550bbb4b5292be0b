package account.sdk.core.base.bind.phone.presenter;

import android.graphics.Bitmap;

import app.mvp.BaseView;

/** The phone binding screen as its presenter drives it. */
public interface BindingPhoneView extends BaseView {

    /** "countryCode-number", e.g. "234-8012345678". */
    String getFullPhone();

    String getCaptchaText();

    String getSmsCode();

    void refreshCountryCode();

    void showCaptchaImage(Bitmap bitmap);

    void resetCaptchaImage();

    void showCaptchaError();

    void showSmsCodeError();

    void showCannotBindDialog();

    void updateFrequentCount(boolean isNeedShow, long time);

    void showLimitDayDialog();

    void showLimitMonthDialog();

    void onCodeSent();

    void onSuccess();

    void onBackPressed();
}
