/*
 * Pairs the person info activity with a VerifyPwdDialog as that dialog's VerifyHost; both
 * references are final and set only by the constructor.
 */
package app.account.callback;

import com.transsion.xuanniao.account.center.view.PersonInfoActivity;

import account.pwd.verify.VerifyPwdDialog;

public class PersonInfoPresenterListener implements VerifyPwdDialog.VerifyHost {

    public final PersonInfoActivity activity;
    public final VerifyPwdDialog presenter;

    public PersonInfoPresenterListener(PersonInfoActivity activity, VerifyPwdDialog presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }
}
