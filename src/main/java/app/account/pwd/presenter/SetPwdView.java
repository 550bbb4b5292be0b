/*
 * Screen contract for setting a password: supplies the entry, receives outcomes.
 */
package app.account.pwd.presenter;

import app.mvp.BaseView;

public interface SetPwdView extends BaseView {

    String getPassword();

    void onSubmitSuccess();

    void onCodeInvalid();

}
