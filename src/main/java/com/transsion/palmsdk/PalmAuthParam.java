/*
 * Holds one client's login request: client id, scope, redirect URI, a per-request state value and
 * login options. A Builder supplies the caller's choices, and the Builder constructor normalises
 * them by always including the basic scope, falling back to the default redirect URI and creating
 * a fresh state. loadPackageSignature then adds the caller's package name and signature digest.
 * The object crosses processes as a Parcelable whose fixed field order is followed by a JSON
 * trailer for the newer options, and toParamMap yields the request parameters.
 */
package com.transsion.palmsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import palm.client.log.PalmLog;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录参数：登录账户、调用的客户端、登录成功后的回调
 * 登录方式、返回账号信息
 */

public class PalmAuthParam implements Parcelable {

    public String getExtra() {
        return extra;
    }

    public String getSignatureMd5() {
        return signatureMd5;
    }

    /**
     * The static getters are what PalmAuthParam(Builder) reads. A builder with nothing set gives
     * the basic scope, the default redirect URI, sign-up allowed, the previous login method shown
     * and no forced login.
     */
    public static class Builder {
        private String clientId;

        public static String getClientId(Builder builder) {
            return builder.clientId;
        }

        public static String[] getScopes(Builder builder) {
            return builder.scopes;
        }

        public static String getExtra(Builder builder) {
            return builder.extra;
        }

        public static String getRedirectUri(Builder builder) {
            return builder.redirectUri;
        }

        public static boolean isForceLogin(Builder builder) {
            return builder.forceLogin;
        }

        public static boolean isAllowSignUp(Builder builder) {
            return builder.allowSignUp;
        }

        public static boolean isShowPrevLogin(Builder builder) {
            return builder.showPrevLogin;
        }

        private String[] scopes; //用户需要接入方授权的(默认仅获取基本信息)
        private String redirectUri;
        private boolean forceLogin = false; //是否强制webLogin
        private boolean allowSignUp = true; //是否允许注册

        /**
         * 是否发送上次的登录方式
         */
        private boolean showPrevLogin = true;
        private String extra = null; //其他信息

        /**
         * One-way switch: no builder method clears forceLogin once it is set.
         */
        public Builder forceLogin() {
            forceLogin = true;
            return this;
        }


        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }


        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setRedirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public Builder setScopes(String[] scopes) {
            this.scopes = scopes;
            return this;
        }

        /**
         * @param showPrevLogin true表示显示上次登陆方式，false表示不显示上次登陆方式
         */
        public Builder setShowPrevLogin(boolean showPrevLogin) {
            this.showPrevLogin = showPrevLogin;
            return this;
        }

        /**
         * @param allowSignUp: true 表示允许注册，false 表示不允许
         */
        public Builder setAllowSignUp(boolean allowSignUp) {
            this.allowSignUp = allowSignUp;
            return this;
        }
    }

    /**
     * 公开登录选项
     */
    private boolean enabled;
    /** 应用签名 md5 */
    private String signatureMd5;
    /** uc登录秘钥 */
    private String state;
    /** 默认公开的登录服务 */
    private final String defaultRedirectUri = "https://login.example/client/callback";
    private String clientId; //分配的id str
    private String intentActivity; //要跳转的外部activity
    private String packageName;
    private String scope; //客户端请求权限
    private String redirectUri; //应用回调uri
    private String extra; // 其他登录数据
    private boolean forceLogin; //是否强制(应用授权)登录
    private boolean allowSignUp; //是否允许注册
    private boolean showPrevLogin; // 是否发送上次的登录方式
    private boolean onlyPhoneNum; //是否只允许手机号登录
    /**
     * The Builder constructor always sets this to 4; InitTask passes it to
     * XNManager.onStateChanged.
     */
    private int loginType; //登录方式
    private String processName; // 运行登录服务的进程, 为空时即当前进程


    public String getProcessName() {
        return processName;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getClientId() { return clientId; }

    /**
     * @return 需要切换启动的activity
     */
    public String getIntentActivity() {
        return intentActivity;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getScope() {
        return scope;
    }

    public String getState() {
        return state;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public boolean isOnlyPhoneNum() {
        return onlyPhoneNum;
    }

    /**
     * True only when forced login is on and the redirect URI is exactly the default, which always
     * holds for a result of copy().
     */
    public boolean hasValidCallback(){
        return forceLogin && TextUtils.equals(redirectUri, defaultRedirectUri);
    }


    public boolean isShowPrevLogin() {
        return showPrevLogin;
    }

    public boolean isAllowSignUp() {
        return allowSignUp;
    }

    /**
     * Rebuilds instances via PalmAuthParam(Parcel), so it depends on writeToParcel keeping the
     * same order.
     */
    public static final Creator<PalmAuthParam> CREATOR = new Creator<PalmAuthParam>() {
        @Override
        public PalmAuthParam createFromParcel(Parcel in) {
            return new PalmAuthParam(in);
        }

        @Override
        public PalmAuthParam[] newArray(int size) {
            return new PalmAuthParam[size];
        }
    };

    private PalmAuthParam() {

    }

    /**
     * 是否显示上次的登陆方式
     *
     * @param showLast
     */
    public void setShowPrevLogin(boolean showLast) {
        showPrevLogin = showLast;
    }

    /**
     * The copy always forces login and uses the default redirect URI whatever this instance holds,
     * while state is copied rather than regenerated. loginType, extra and processName are not
     * copied and keep their defaults (loginType 0).
     */
    public PalmAuthParam copy() {
        PalmAuthParam authParam = new PalmAuthParam();
        authParam.clientId = clientId;
        authParam.scope = scope;
        authParam.state = state;
        authParam.signatureMd5 = signatureMd5;
        authParam.packageName = packageName;
        authParam.forceLogin = true;
        authParam.allowSignUp = allowSignUp;
        authParam.redirectUri = defaultRedirectUri;
        authParam.onlyPhoneNum = onlyPhoneNum;
        authParam.showPrevLogin = showPrevLogin;
        authParam.intentActivity = intentActivity;
        authParam.enabled = enabled;
        return authParam;
    }

    /**
     * 加载当前客户端的包名及Signature
     */
    public void loadPackageSignature(Context context) {
        packageName = context.getPackageName();

        // get package signatures list, and use first one to generate the fingerprint.
        String signature = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("MD5");
            Signature sigs[] = pi.signatures;
            // Only the first signature is hashed; with no signatures the digest stays null.
            if (sigs != null && sigs.length > 0) {
                byte[] digest = md.digest(sigs[0].toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // OR-ing with 0x100 forces three hex digits so substring(1, 3) keeps a
                    // zero-padded byte: 0x0A becomes 0x10A, "10a", then "0a".
                    sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                }
                signature = sb.toString().toUpperCase();
            }
        } catch (Exception e) {
            // A missing package or unavailable MD5 leaves signatureMd5 null rather than failing
            // the caller.
            signature = null;
            PalmLog.logger.e(Log.getStackTraceString(e));
        }
        signatureMd5 = signature;
    }


    /**
     * Always has the four keys; a null field is kept as a null value, which HashMap allows.
     */
    public Map<String, Object> toParamMap() {
        // generate parameter
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("client_id", clientId);
        paramMap.put("redirect_uri", redirectUri);
        paramMap.put("scope", scope);
        paramMap.put("state", state);
        return paramMap;
    }

    @Override
    public String toString() {
        return clientId + "," + scope + "," + redirectUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract with PalmAuthParam(Parcel): four strings, two booleans as 1/0,
        // two strings, then the JSON trailer.
        dest.writeString(clientId);
        dest.writeString(scope);
        dest.writeString(redirectUri);
        dest.writeString(state);
        dest.writeInt(forceLogin ? 1 : 0);
        dest.writeInt(allowSignUp ? 1 : 0);
        dest.writeString(packageName);
        dest.writeString(signatureMd5);
        // new data add
        try {
            // onlyPhoneNum, showPrevLogin and intentActivity travel as one JSON string, so they
            // take a single parcel slot after the fixed fields.
            JSONObject json = new JSONObject();
            json.put("onlyPhoneNum", onlyPhoneNum);
            json.put("showPrevLogin", showPrevLogin);
            json.put("intentActivity", intentActivity);
            dest.writeString(json.toString());
        } catch (Exception e) {

        }
    }

    public PalmAuthParam(Builder builder) {
        this.clientId = Builder.getClientId(builder);
        // Scopes are joined with spaces and the basic scope is prepended if absent: {"a", "b"}
        // gives "a b", then "id.info.basic a b". The check is a substring search, so any value
        // containing "id.info.basic" counts.
        if (Builder.getScopes(builder) == null || Builder.getScopes(builder).length == 0) {
            this.scope = "id.info.basic";
        } else {
            StringBuilder scopeBuilder = new StringBuilder();
            for (String value : Builder.getScopes(builder)) {
                if (scopeBuilder.length() == 0) {
                    scopeBuilder.append(value);
                } else {
                    scopeBuilder.append(" ").append(value);
                }
            }
            if (scopeBuilder.indexOf("id.info.basic") < 0) {
                scopeBuilder.insert(0, "id.info.basic ");
            }
            this.scope = scopeBuilder.toString();
        }
        // Both null and "" fall back to the default redirect URI.
        if (TextUtils.isEmpty(Builder.getRedirectUri(builder))) {
            this.redirectUri = defaultRedirectUri;
        } else {
            this.redirectUri = Builder.getRedirectUri(builder);
        }
        // Every param built from a Builder gets a new random state; the Parcel constructor and
        // copy() reuse the existing one.
        state = PalmLog.randomString(8);
        this.forceLogin = Builder.isForceLogin(builder);
        this.allowSignUp = Builder.isAllowSignUp(builder);
        this.loginType = 4;
        this.onlyPhoneNum = false;
        this.showPrevLogin = Builder.isShowPrevLogin(builder);
        this.intentActivity = null;
        this.extra = Builder.getExtra(builder);
        this.enabled = true;
    }

    /**
     * Only fields in the parcel are restored; extra, loginType, processName and enabled keep Java
     * defaults here, so enabled is false after unparcelling.
     */
    public PalmAuthParam(Parcel in) {
        clientId = in.readString();
        scope = in.readString();
        redirectUri = in.readString();
        state = in.readString();
        forceLogin = in.readInt() == 1;
        allowSignUp = in.readInt() == 1;
        packageName = in.readString();
        signatureMd5 = in.readString();
        try {
            String option = in.readString();
            PalmLog.logger.d("option = " + option);
            // A missing or malformed trailer lands in the catch, which sets only showPrevLogin to
            // true, leaving onlyPhoneNum false and intentActivity null. A valid trailer without
            // intentActivity gives "".
            JSONObject json = new JSONObject(option);
            onlyPhoneNum = json.optBoolean("onlyPhoneNum", false);
            showPrevLogin = json.optBoolean("showPrevLogin", true);
            intentActivity = json.optString("intentActivity", "");
        } catch (Exception e) {
            showPrevLogin = true; //默认会发这个字段
        }
    }
}
