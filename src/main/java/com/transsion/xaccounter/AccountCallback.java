package com.transsion.xaccounter;

public interface AccountCallback {
    /**
     * 用户登录回调
     * @param isLogin 是否登录成功
     */
    void onLogin(boolean isLogin);

    /**
     * Reports whether logout succeeded; called once per logout request.
     */
    void  onLogout(boolean isLogout);
    /**
     * 用户Profile刷新回调
     * @param isSync 是否刷新成功
     */
    void onSyncProfile(boolean isSync);

    /**
     * 用户信息更新回调
     * @param isUpdated 是否更新成功
     */
    void onProfileUpdated(boolean isUpdated);

    /**
     * true once the upload completes, before any profile update.
     */
    void onAvatarUploaded(boolean isUploaded);

}
