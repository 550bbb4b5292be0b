package account.sdk.core.internal.verify.listener;

import com.transsion.xuanniao.account.comm.widget.SmsCodeInput;
import com.transsion.xuanniao.account.verify.view.VerifyAccountActivity;

/** Sends the code on "get code" and re-enables the button when the countdown ends. */
public class SmsCodeListener implements SmsCodeInput.SmsCodeListener {
    public final VerifyAccountActivity activity;

    public SmsCodeListener(VerifyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountDownFinish() {
        VerifyAccountActivity.updateGetCodeButton(activity);
    }

    @Override
    public void onGetCodeClick() {
        activity.presenter.requestCode();
    }
}
