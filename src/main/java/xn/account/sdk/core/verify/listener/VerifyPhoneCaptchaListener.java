package xn.account.sdk.core.verify.listener;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.widget.CaptchaCodeInput;
import com.transsion.xuanniao.account.verify.view.VerifyPhoneActivity;

/** Reloads the image captcha when it is tapped. */
public class VerifyPhoneCaptchaListener implements CaptchaCodeInput.CaptchaListener {
    public final VerifyPhoneActivity activity;

    public VerifyPhoneCaptchaListener(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCaptchaClick() {
        activity.showLoadingDialog(activity.getString(R.string.xn_loading));
        activity.presenter.requestCaptcha();
    }
}
