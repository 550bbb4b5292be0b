/*
 * Screen contract for checking a password: supplies the entry, receives success, wrong-password
 * and retry-limit updates.
 */
package app.account.pwd.presenter;

import app.mvp.BaseView;

public interface VerifyPwdView extends BaseView {

    String getPassword();

    /**
     * 密码正确
     */
    void onSuccess();

    void onWrongPassword();

    /**
     * 重试限制变化
     */
    void onLimitChanged(boolean limited, long time);

}
