/*
 * Listens to the SMS code input on the login screen. When the countdown ends, it refreshes the
 * get-code button. On a get-code click, once the agreement check passes, it either shows a
 * reminder dialog or requests the code at once, starting the SMS Retriever for type 3 accounts.
 */
package account.login.ui;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.widget.SmsCodeInput;
import com.transsion.xuanniao.account.login.view.LoginActivity;

import com.transsion.widgetslib.dialog.PromptDialog;

public class SmsCodeInputListener implements SmsCodeInput.SmsCodeListener {

    public final LoginActivity activity;

    public SmsCodeInputListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountDownFinish() {
        activity.updateGetCodeButton();
    }

    @Override
    public void onGetCodeClick() {
        if (LoginActivity.checkAgreement(activity)) {
            // Only type 3 can show the reminder or start the retriever; other types go straight to
            // the request.
            boolean canReqSms = activity.accountInput.getType() == 3;
            int smsReqCount = activity.getApplicationContext()
                    .getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE)
                    .getInt("sms_req_count", 1);
            int countryCode = 7;
            // Because && binds tighter than ||, the reminder needs type 3 and no captcha limit,
            // plus either a matching code with count 1 or a count that is a multiple of 4. So
            // count 8 always reminds, while count 1 reminds only for a matching code.
            int smsFrequency = 4;
            // Remind before sending on the first request for this country code and on every fourth one
            if (canReqSms
                    && !activity.presenter.isCaptchaLimited()
                    && (TextUtils.equals(String.valueOf(countryCode), activity.presenter.countryCode) && smsReqCount == 1 || smsReqCount % smsFrequency == 0)) {
                PromptDialog.Builder dialog = new PromptDialog.Builder(activity, R.style.dialog_soft_input);
                String reminder = activity.getString(R.string.xn_sms_req_reminder_msg);
                dialog.params.message = reminder;
                // Continuing is left to SmsRetrieverDialogListener; this path makes no request
                // itself.
                dialog.setPositiveButton(R.string.xn_sms_req_reminder_continue, new SmsRetrieverDialogListener(activity));
                dialog.setNegativeButton(R.string.xn_sms_req_reminder_cancel, new EmptyDialogClickListener());
                dialog.show();
            } else {
                if (canReqSms) {
                    Task<Void> task = SmsRetriever.getClient(activity).startSmsRetriever();
                    task.addOnSuccessListener(new SmsRetrieverSuccessListener());
                    task.addOnFailureListener(new SmsRetrieverFailureListener());
                }

                // Requested for every account type whenever no reminder is shown, after the
                // retriever start is issued.
                activity.presenter.requestSmsCode();
            }
        }
    }

}
