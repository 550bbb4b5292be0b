/*
 * Contract for account operations: interactive and silent login, login-state and profile queries,
 * user-center navigation, server profile fetch and token re-authentication. Most results arrive
 * through listener interfaces, while the no-argument getters return in-memory state at once.
 */
package com.transsion.xaccounter;

import android.app.Activity;
import android.content.Context;

public interface AccountService {
    void onLogin(Context context, LoginListener listener);

    void autoLogin(Context context, LoginListener listener);

    void isUserLoggedIn(PalmIDAccount.OnUserLoggedListener listener);
    // 检查登录状态
    // 参数：回调接口，true-已登录   false-未登录

    void getProfile(PalmIDAccount.OnUserProfileSyncListener profile);
    // 获取用户信息

    String getAppId();

    void openUserCenter(Activity activity, String data);
    // 跳转到个人中心界面

    void callOpenApiWithProfile(String url, PalmIDAccount.CallOpenApiListener callOpenApiListener);
    // 获取用户中心服务端的用户信息，成功时保存并回调

    Profile getProfile();
    // 返回内存中的Profile对象

    boolean needRetry();
    // 是否需要更新token后重试

    String getAuthLoginToken();
    // 认证登录的token

    void requestAgain(Runnable runnable);
    // 使用当前token重新认证登录，成功后执行runnable
}
