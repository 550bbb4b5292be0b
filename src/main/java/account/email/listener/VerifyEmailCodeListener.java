package account.email.listener;

import com.transsion.xuanniao.account.comm.widget.SmsCodeInput;
import com.transsion.xuanniao.account.verify.view.VerifyEmailActivity;

/** Mails the code on "get code" and re-enables the button when the countdown ends. */
public class VerifyEmailCodeListener implements SmsCodeInput.SmsCodeListener {
    public final VerifyEmailActivity activity;

    public VerifyEmailCodeListener(VerifyEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountDownFinish() {
        VerifyEmailActivity.updateGetCodeState(activity);
    }

    @Override
    public void onGetCodeClick() {
        activity.presenter.requestCode();
    }
}
