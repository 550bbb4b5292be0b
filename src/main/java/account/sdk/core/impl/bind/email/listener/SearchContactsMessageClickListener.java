package account.sdk.core.impl.bind.email.listener;

import com.transsion.xuanniao.account.bind.email.view.BindingEmailActivity;
import com.transsion.xuanniao.account.comm.widget.SmsCodeInput;

/** The code field of the e-mail binding: mails the code on "get code", re-enables it after the countdown. */
public class SearchContactsMessageClickListener implements SmsCodeInput.SmsCodeListener {
    public final BindingEmailActivity activity;

    public SearchContactsMessageClickListener(BindingEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountDownFinish() {
        BindingEmailActivity.refreshSendCodeState(activity);
    }

    @Override
    public void onGetCodeClick() {
        activity.presenter.requestCode();
    }
}
