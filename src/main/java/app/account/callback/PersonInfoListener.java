package app.account.callback;

import com.transsion.xuanniao.account.center.view.PersonInfoActivity;

/**
 * The username dialog's callback: it leads the confirmed id back to the person info screen.
 */
public class PersonInfoListener implements AccountIdEditor.AccountIdCallback {

    public final PersonInfoActivity activity;

    public PersonInfoListener(PersonInfoActivity activity) {
        this.activity = activity;
    }
}
