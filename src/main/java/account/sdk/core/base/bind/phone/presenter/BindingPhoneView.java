package account.sdk.core.base.bind.phone.presenter;

import com.transsion.xuanniao.account.comm.mvpbase.CountryCodeView;

/** The phone binding screen as its presenter drives it. */
public interface BindingPhoneView extends CountryCodeView {

    /** "countryCode-number", e.g. "234-8012345678". */
    String getFullPhone();

    String getCaptchaText();

    String getSmsCode();

    void showCannotBindDialog();

    void updateFrequentCount(boolean isNeedShow, long time);

    void showLimitDayDialog();

    void showLimitMonthDialog();

    void onSuccess();

    void onBackPressed();

    @Override
    default String getCaptchaAnswer() {
        return getCaptchaText();
    }

    @Override
    default void showCaptchaLimit(boolean limited, long timeLeft) {
        updateFrequentCount(limited, timeLeft);
    }

    @Override
    default void showDayLimitDialog() {
        showLimitDayDialog();
    }

    @Override
    default void showMonthLimitDialog() {
        showLimitMonthDialog();
    }
}
