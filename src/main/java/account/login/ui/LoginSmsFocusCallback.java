/*
 * Holds the login activity so it can serve as the focus callback of the SMS code input field.
 */
package account.login.ui;

import com.transsion.xuanniao.account.comm.widget.SmsCodeInput;
import com.transsion.xuanniao.account.login.view.LoginActivity;

public class LoginSmsFocusCallback implements SmsCodeInput.FocusCallback {
    public final LoginActivity activity;

    public LoginSmsFocusCallback(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
