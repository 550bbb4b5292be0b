package account.sdk.core.impl.bind.email.contract;

import android.graphics.Bitmap;

import com.transsion.xuanniao.account.comm.mvpbase.CaptchaCodeView;

/** The e-mail binding screen as its presenter drives it. */
public interface BindingEmailView extends CaptchaCodeView {

    String getEmail();

    String getCaptchaCode();

    String getSmsCode();

    void setCaptchaImage(Bitmap bitmap);

    void showCannotBindDialog();

    void showLimitState(boolean isLimit, long remainTime);

    void onSuccess();

    void onBackPressed();

    @Override
    default String getCaptchaAnswer() {
        return getCaptchaCode();
    }

    @Override
    default void showCaptchaLimit(boolean limited, long timeLeft) {
        showLimitState(limited, timeLeft);
    }

    @Override
    default void showCaptchaImage(Bitmap bitmap) {
        setCaptchaImage(bitmap);
    }
}
