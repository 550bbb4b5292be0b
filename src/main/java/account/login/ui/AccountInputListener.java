/*
 * Keeps a reference to the login activity so it can be registered as the edit-focus listener of an
 * account input field.
 */
package account.login.ui;

import com.transsion.xuanniao.account.comm.widget.AccountInput;
import com.transsion.xuanniao.account.login.view.LoginActivity;

public class AccountInputListener implements AccountInput.EditFocusListener {
    public final LoginActivity activity;

    public AccountInputListener(LoginActivity activity) {
        this.activity = activity;
    }
}
