package xn.account.sdk.core.verify.listener;

import com.transsion.xuanniao.account.comm.widget.SmsCodeInput;
import com.transsion.xuanniao.account.verify.view.VerifyPhoneActivity;

/** Sends the SMS code on "get code" and re-enables the button when the countdown ends. */
public class VerifyPhoneSmsCodeListener implements SmsCodeInput.SmsCodeListener {
    public final VerifyPhoneActivity activity;

    public VerifyPhoneSmsCodeListener(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountDownFinish() {
        VerifyPhoneActivity.updateGetCodeState(activity);
    }

    @Override
    public void onGetCodeClick() {
        activity.presenter.requestCode();
    }
}
