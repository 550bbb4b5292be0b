package account.email.listener;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.widget.CaptchaCodeInput;
import com.transsion.xuanniao.account.verify.view.VerifyEmailActivity;

/** Reloads the image captcha when it is tapped. */
public class CaptchaListener implements CaptchaCodeInput.CaptchaListener {
    public final VerifyEmailActivity activity;

    public CaptchaListener(VerifyEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCaptchaClick() {
        activity.showLoadingDialog(activity.getString(R.string.xn_loading));
        activity.presenter.requestCaptcha();
    }
}
