package account.sdk.core.internal.verify.listener;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.widget.CaptchaCodeInput;
import com.transsion.xuanniao.account.verify.view.VerifyAccountActivity;

/** Reloads the image captcha when it is tapped. */
public class CaptchaInputListener implements CaptchaCodeInput.CaptchaListener {
    public final VerifyAccountActivity activity;

    public CaptchaInputListener(VerifyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCaptchaClick() {
        activity.showLoadingDialog(activity.getString(R.string.xn_loading));
        activity.presenter.requestCaptcha();
    }
}
