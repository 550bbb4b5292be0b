package account.login.ui;

import com.transsion.xuanniao.account.comm.widget.SmsCodeInput;
import com.transsion.xuanniao.account.login.view.LoginActivity;

/**
 * Keeps the login screen but declares no focus callback methods of its own.
 */
public class SmsCodeInputListener2 implements SmsCodeInput.FocusCallback {
    public final LoginActivity activity;

    public SmsCodeInputListener2(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
