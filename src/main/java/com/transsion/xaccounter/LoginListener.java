/*
 * Receives the outcome of a login attempt through one of three callbacks.
 */
package com.transsion.xaccounter;

public interface LoginListener {
    void onSuccess(Profile profile);
    // 登陆成功

    void onFailure(int code, String msg);
    // 登陆失败

    void onCancel();
    // 登陆取消
}
