/*
 * Turns a tap on the captcha field into a loading dialog plus a captcha request sent through the
 * activity's presenter.
 */
package app.account.bind.phone.callback;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.bind.phone.view.BindingPhoneActivity;
import com.transsion.xuanniao.account.comm.widget.CaptchaCodeInput;

public class CaptchaRequestListener implements CaptchaCodeInput.CaptchaListener{
       public final BindingPhoneActivity activity;

    public CaptchaRequestListener(BindingPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCaptchaClick() {
        // The dialog opens before the request is made, and nothing in this class closes it.
        activity.showLoadingDialog(activity.getString(R.string.xn_loading));
        activity.presenter.requestCaptcha();
    }
}
