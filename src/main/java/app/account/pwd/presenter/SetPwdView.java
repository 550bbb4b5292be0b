package app.account.pwd.presenter;

import app.account.sdk.core.common.mvp.BaseView;

public interface SetPwdView extends BaseView {

    String getPassword();

    void onSubmitSuccess();

    /**
     * The callbacks call this when the server returns code 400009.
     */
    void onCodeInvalid();

}
