/*
 * Public entry point of the account SDK: an abstract facade whose single real implementation,
 * PalmIdClient, getInstance creates lazily. peekInstance lets callers reach the SDK without
 * initialising it, falling back to a PalmIdStub. Subclasses implement login, logout, generic
 * requests and the token, profile and login-state queries. The listener lists carry profile and
 * login-state updates to registered callers.
 */
package com.transsion.palmsdk;

import android.app.Activity;
import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.transsion.palmsdk.data.PalmAuthResult;
import palm.client.PalmIdStub;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 使用步骤:
 * (1)初始化 {@link #getInstance(Context, PalmAuthParam)}
 * (2)登录 {@link #login(Context, AuthCallback)}
 * (3)获取用户信息 {@link #getProfile()}
 * (4)退出账户 {@link #logout(Context, boolean, AuthCallback)}
 * <p>
 * 在{@link PalmIdClient}中实现具体接口
 *
 * @see SdkMarker
 */
public abstract class PalmID {
    private static volatile PalmID instance;

    /**
     * 从{@link #getInstance(Context, PalmAuthParam)}获得
     * 保证上下文稳定
     */
    private static Context appContext;

    /**
     * 双层检测初始化
     *
     * @param context   getApplicationContext()
     * @param authParam 请求参数
     */
    public static PalmID getInstance(Context context, PalmAuthParam authParam) {
        if (context == null) {
            throw new IllegalArgumentException("invalid arguments");
        }
        // Only the first non-null context is kept, as its application context; later contexts
        // never replace it.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        // Double-checked locking on the volatile field creates one PalmIdClient. Once it exists,
        // the authParam of any later call is ignored.
        if (instance == null) {
            synchronized (PalmID.class) {
                if (instance == null) {
                    instance = new PalmIdClient(context, authParam);
                }
            }
        }
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 窥探单例 如果没有初始化则返回设备空实现
     *
     * @param context 为空始终发挥空实现
     * @return 指定实现，不允许为空
     */
    public static PalmID peekInstance(Context context) {
        // Never returns null: with a null context or no instance yet, it hands back a new
        // PalmIdStub each call, and it never creates the real client.
        if (context == null) {
            return new PalmIdStub();
        }
        if (instance == null) {
            synchronized (PalmID.class) {
                if (instance == null) {
                    return new PalmIdStub();
                }
            }
        }
        return instance;
    }


    /**
     * 当前使用的请求参数
     * @return 请求参数实例 {@link com.transsion.palmsdk.PalmAuthParam}
     */
    public PalmAuthParam getAuthParam(){
        // Gives null for any other implementation, such as the stub from peekInstance.
        if (this instanceof PalmIdClient){
            return ((PalmIdClient) this).getAuthParam();
        }
        return null;
    }

    /**
     * 开启账户登录
     *
     * @param context  外部上下文
     * @param callback 授权回调
     */
    public abstract void login(Context context, final AuthCallback callback);


    /**
     * 在账户的已登录时，退出账户
     *
     * @param context     上下文，退出时如果uiContext为空必须保证context指定为UI上下文
     * @param forceWeb    是否强制退出web账号
     * @param callback    回调
     */
    public abstract void logout(Context context, boolean forceWeb, final AuthCallback callback);


    /**
     * 一般请求
     * 调用方保证obj 一定能被序列化为json
     *
     * @param path 请求path /token/check
     * @param method 请求方式 POST
     * @param param 参数
     * @param callback 回调参数
     */
    public abstract void request(final String method, final String path, Map<String, Object> param, final Callback<String> callback);


    // ------------------  插拔接口 [ 耦合业务]  ---------------------------------

    public abstract String getToken();

    public abstract Profile getProfile();

    public abstract boolean isLoggedIn();

    public abstract void launchLogin(Activity activity, String loginType);


    /**
     * Copy-on-write lists let listeners be added or removed while another thread is iterating to
     * notify them.
     */
    public List<ProfileListener> profileListeners = new CopyOnWriteArrayList<ProfileListener>();

    public List<LoginStateListener> loginStateListeners = new CopyOnWriteArrayList<LoginStateListener>();


    public interface Callback<T> {
        void onSuccess(T t);

        void onFailure(int code, String message);
    }


    public interface AuthCallback {
        void onSuccess(PalmAuthResult authResult);

        void onFailure(int code, String message);

        void onCancel();
    }


    /**
     * 标识PalmId的转发接口
     */
    public interface SdkMarker {
    }


    public interface ProfileListener {
        void onProfileLoaded(Profile profile);
    }

    public interface LoginStateListener {
        void onChanged(boolean loggedIn);
    }


    /**
     * palm账户
     */
    public static class Profile implements Serializable {
        public String base64Avatar;
        public String phone;
        public String email;
        /**
         * Gson reads either "username" or "userName" into this field but writes "username";
         * nickname works the same way.
         */
        @SerializedName(alternate = "userName", value = "username")
        public String username;
        @SerializedName(alternate = "nickName", value = "nickname")
        public String nickname;
        public int gender;
        public String birthday;
        public String country;
        public String state;
        public String city;
        public String signature;
        public String avatarUrl;
        public String openId;
        public String uniqueId;
        public String countryCode;
        public String countryName;
        public String fullName;
    }


    /**
     * 用户最近登录的账号类型
     */
    public static class LoginRecord implements Serializable {
        public String loginType;
        public long loginTime;
    }
}
