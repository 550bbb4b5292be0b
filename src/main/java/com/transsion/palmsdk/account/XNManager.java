/*
 * Routes account calls to an AccountOps delegate and owns the store and prefs that the delegate
 * and its callbacks reach through the static getters. Until init runs, the delegate is null and
 * the wrappers return null or false or do nothing. init creates a new AccountOpsImpl each time, so
 * a delegate set earlier with setDelegate is replaced. InstanceHolder keeps one shared instance.
 */
package com.transsion.palmsdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.PalmID;

import java.io.Serializable;

import palm.client.account.AccountStore;

public class XNManager {

    private AccountOps delegate;

    private AccountStore store;
    private SharedPreferences prefs;

    /**
     * The argument is not used; store, prefs and delegate stay null until init.
     */
    public XNManager(AccountOpsImpl o) {
    }

    /**
     * Static so other classes in the package can read the fields; each getter returns null before
     * init.
     */
    public static AccountStore getStore(XNManager manager){
        return manager.store;
    }

    public static SharedPreferences getPrefs(XNManager manager){
        return manager.prefs;
    }

    public void onStateChanged(Context context, String accountType, int accountState) {
        if (delegate != null) {
            delegate.onStateChanged(context, accountType, accountState);
        }
    }
    // 初始化账户管理能力
    public void init(PalmAuthParam authParam) {
        // 初始化存储能力
        store = AccountStore.getInstance(PalmID.getAppContext());
        // Private prefs file that holds is_logged_in and key_refresh_time.
        prefs = PalmID.getAppContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        delegate = new AccountOpsImpl(this, authParam);
    }

    // 获取账号
    public String getAccount(Context context) {
        // Never forces a refresh; a fetch still starts when the cache is empty or lacks
        // "xuanniaoId".
        return delegate != null ? delegate.getAccount(context, false) : null;
    }

    public String getAccountWithRefresh(Context context, boolean refresh) {
        return delegate != null ? delegate.getAccount(context, refresh) : null;
    }

    // 获取token
    public String getToken(Context context) {
        return delegate != null ? delegate.getToken(context) : null;
    }

    public boolean isLoggedIn(Context context) {
        return delegate != null && delegate.isLoggedIn(context);
    }

    // 刷新token
    public boolean refreshToken(Context context, String refreshToken, PalmID.Callback<String> callback) {
        // With AccountOpsImpl as delegate this is always false, since its refreshToken returns
        // false on every path.
        return delegate != null && delegate.refreshToken(context, refreshToken, callback);
    }

    // 保存账号
    public void saveAccount(Context context, String account) {
        if (delegate != null) {
            delegate.saveAccount(context, account);
        }
    }

    /**
     * Replaces the delegate until the next init call overwrites it.
     */
    public void setDelegate(AccountOps ops){
        delegate = ops;
    }

    // 保存token
    public void saveToken(Context context, String accessToken, String refreshToken) {
        if (delegate != null) {
            delegate.saveToken(context, accessToken, refreshToken);
        }
    }

    public void fetchAuthCode(Context context, String requestCode) {
        if (delegate != null) {
            delegate.fetchAuthCode(context, requestCode);
        }
    }

    /**
     * 账号维护定义的相关接口与协议
     * 账号管理的方法
     */
    public interface AccountOps {

        void onStateChanged(Context context, String accountType, int accountState);

        String getToken(Context context);

        boolean refreshToken(Context context, String refreshToken, PalmID.Callback<String> callback);

        void saveToken(Context context, String accessToken, String refreshToken);

        String getAccount(Context context, boolean refresh);

        void saveAccount(Context context, String account);

        boolean isLoggedIn(Context context);

        void fetchAuthCode(Context context, String requestCode);
    }

    /**
     * 配置实体类
     */
    public static class Config implements Serializable {
        /**
         * Serialized with Gson under the store key "config"; saveToken writes token and
         * refreshToken.
         */
        public String token;
        public String refreshToken;
        public boolean isKeyUploaded;
    }

    public static class InstanceHolder {

        /**
         * Built with a null argument, so it needs init before any call can reach a delegate.
         */
        public static XNManager INSTANCE = new XNManager(null);
    }
}
