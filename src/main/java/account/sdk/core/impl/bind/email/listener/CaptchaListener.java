package account.sdk.core.impl.bind.email.listener;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.bind.email.view.BindingEmailActivity;
import com.transsion.xuanniao.account.comm.widget.CaptchaCodeInput;

/** Reloads the image captcha when it is tapped. */
public class CaptchaListener implements CaptchaCodeInput.CaptchaListener {
    public final BindingEmailActivity activity;

    public CaptchaListener(BindingEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCaptchaClick() {
        activity.showLoadingDialog(activity.getString(R.string.xn_loading));
        activity.presenter.requestCaptcha();
    }
}
