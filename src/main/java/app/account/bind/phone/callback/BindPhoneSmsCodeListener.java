/*
 * Wires the SMS-code input on the phone-binding screen to its activity. When the countdown ends,
 * control goes back to the activity. A tap on the get-code button arms the SMS Retriever and then
 * asks the presenter for a code.
 */
package app.account.bind.phone.callback;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.transsion.xuanniao.account.bind.phone.view.BindingPhoneActivity;
import com.transsion.xuanniao.account.comm.widget.SmsCodeInput;

public class BindPhoneSmsCodeListener implements SmsCodeInput.SmsCodeListener{

    public final BindingPhoneActivity activity;

    public BindPhoneSmsCodeListener(BindingPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountDownFinish() {
        BindingPhoneActivity.updateGetCodeState(activity);
    }

    @Override
    public void onGetCodeClick() {
        // Listen for the incoming SMS before the code is requested
        Task<Void> task = SmsRetriever.getClient(activity).startSmsRetriever();
        // Both listeners only log. The code request below runs straight away without waiting for
        // either of them, so a retriever failure does not stop the request.
        task.addOnSuccessListener(new SmsRetrieverSuccessListener());
        task.addOnFailureListener(new SmsRetrieverFailureListener());
        activity.presenter.requestSmsCode();
    }
}
