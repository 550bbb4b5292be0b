/*
 * Dialog click handler that requests an SMS code from the presenter. When the account input is of
 * type 3 it first starts the SMS Retriever client from Google Play services, whose outcome is only
 * logged by the success and failure listeners.
 */
package account.login.ui;

import android.content.DialogInterface;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.transsion.xuanniao.account.login.view.LoginActivity;

public class SmsRetrieverDialogListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public SmsRetrieverDialogListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // Type 3 is the only input type that starts the retriever; any other type goes straight to
        // the code request.
        if (this.activity.accountInput.getType() == 3) {
            LoginActivity activity = this.activity;
            Task<Void> startSmsRetriever = SmsRetriever.getClient(activity).startSmsRetriever();
            startSmsRetriever.addOnSuccessListener(new SmsRetrieverSuccessListener());
            startSmsRetriever.addOnFailureListener(new SmsRetrieverFailureListener());
        }
        // The code request is sent whether or not the retriever was started, and without waiting
        // for its task to finish.
        this.activity.presenter.requestSmsCode();
    }
}
