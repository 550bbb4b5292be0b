/*
 * Keeps a reference to the set-password screen as a PasswordInput focus-change callback, and
 * declares no methods of its own.
 */
package account.pwd.verify;

import com.transsion.xuanniao.account.comm.widget.PasswordInput;
import com.transsion.xuanniao.account.pwd.view.SetPwdActivity;

public class PwdInputListener implements PasswordInput.FocusChangeCallback {
    public final SetPwdActivity activity;

    public PwdInputListener(SetPwdActivity activity) {
        this.activity = activity;
    }
}
