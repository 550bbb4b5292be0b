/*
 * Handles taps on the login captcha by logging a tracking event when no captcha is held yet, then
 * asking the activity's presenter for a fresh captcha behind a loading dialog.
 */
package account.login.ui;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.widget.CaptchaCodeInput;
import com.transsion.xuanniao.account.login.view.LoginActivity;

import tech.belraria.lib.tracking.AccountTracker;

public class CaptchaInputListener implements CaptchaCodeInput.CaptchaListener {
    public final LoginActivity activity;

    public CaptchaInputListener(LoginActivity selfView) {
        this.activity = selfView;
    }

    @Override // com.transsion.xuanniao.account.comm.widget.CaptchaCodeInput.CaptchaListener
    public void onCaptchaClick() {
        // The event is logged only while the presenter reports no captcha, so taps that refresh an
        // existing one are not counted.
        if (this.activity.presenter.isCaptchaEmpty()) {
            AccountTracker.getInstance(this.activity).trackAccount("pic_verify_cl", null);
        }
        // A request starts only when no loading dialog exists or it is hidden, so repeated taps
        // during a pending request send no duplicate captcha requests.
        if (this.activity.loadingDialog == null || !this.activity.loadingDialog.isShowing()) {
            LoginActivity loginActivity = this.activity;
            loginActivity.showLoadingDialog(loginActivity.getString(R.string.xn_loading));
            this.activity.presenter.requestCaptcha(null);
        }
    }
}
