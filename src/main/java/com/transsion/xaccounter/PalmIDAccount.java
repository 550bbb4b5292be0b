/*
 * Wraps the PalmID SDK as the app's single AccountService. initAccount builds the SDK client once.
 * Login results from the SDK pass through PalmAuthListener into onLoginSuccess, onLoginFailure or
 * onLoginCancel, which update the shared mPalmIDProfile and post listener callbacks to the main
 * thread. Login-state and profile queries run the SDK calls on AsyncTasks and report from
 * onPostExecute. After a successful login, and again in requestAgain, a token is posted to the
 * server's auth-login endpoint. Until initAccount has run mPalmID is null, so calls return early,
 * report failure or hand back the in-memory profile.
 */
package com.transsion.xaccounter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.PalmIdClient;
import com.transsion.palmsdk.data.PalmAuthResult;

import app.launcher.util.ItelUtils;
import app.util.CommonUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PalmIDAccount implements AccountService {

    private static final String CALL_OPEN_API_PROFILE = "/openapi/user/get-profile";
    /**
     * Failure code onLogin reports when the SDK client or the context is missing.
     */
    private static final int PALM_ID_IS_NULL = 500;
    /**
     * needRetry returns this constant, so callers are always told to refresh the token and retry.
     */
    private static final boolean NEED_RETRY = true;

    public static final String BASE_URL = "https://theme.vendor.example/theme";
    private static final String HI_LAUNCHER = "<APP_ID_1>";
    private static final String XOS_LAUNCHER = "<APP_ID_2>";
    private static final String ITEL_LAUNCHER = "<APP_ID_3>";
    /**
     * Bound to the main looper: every listener callback posted through it runs on the UI thread,
     * whatever thread the SDK callback arrived on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PalmID mPalmID;
    private Context mContext;
    private String authLoginToken;
    /**
     * Set from the SDK's login-state listener when it reports a logout; while set, autoLogin does
     * not start a silent auth.
     */
    private boolean isUserLogout;
    /**
     * Guards initAccount so the SDK client is built once; autoLogin does nothing until this is
     * true.
     */
    private boolean isPalmIDInit;
    /**
     * Shared by every flow. Login success and syncPalmIDProfile mutate it in place, but
     * callOpenApiWithProfile replaces it, so a reference taken earlier stops seeing later updates.
     */
    private PalmIDProfile mPalmIDProfile = new PalmIDProfile();

    private PalmIDAccount() {
    }

    protected static PalmIDAccount getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Stores the application context on every call but builds the SDK client and registers the
     * listener only on the first; addition goes to the builder as its extra.
     */
    public void initAccount(Context context, String addition) {
        mContext = context.getApplicationContext();
        if (!isPalmIDInit) {
            // PalmID SDK auth parameters
            PalmAuthParam.Builder builder = new PalmAuthParam.Builder();
            builder.setClientId(getAppId());
            builder.setRedirectUri("");
            builder.setScopes(new String[]{"id.info.all"});
            builder.forceLogin();
            builder.setShowPrevLogin(false);
            builder.setAllowSignUp(false);
            builder.setExtra(addition);
            PalmAuthParam authParam = new PalmAuthParam(builder);
            mPalmID = PalmID.getInstance(mContext, authParam);
            PalmID.LoginStateListener loginStateListener = new PalmID.LoginStateListener() {
                @Override
                public void onChanged(boolean isLogin) {
                    CommonUtils.logDebugBoolean("IPalmLoggedListener onChanged = ", isLogin, "PalmIDAccount");
                    // Keeps isUserLogout in step with SDK login-state changes; autoLogin reads it.
                    isUserLogout = !isLogin;
                }
            };
            // Register the login state listener only once
            if (!mPalmID.loginStateListeners.contains(loginStateListener)) {
                mPalmID.loginStateListeners.add(loginStateListener);
            }
            isPalmIDInit = true;
        }
    }

    @Override
    public void onLogin(Context context, LoginListener loginListener) {
        if (mPalmID == null || context == null) {
            if (loginListener != null) {
                loginListener.onFailure(PALM_ID_IS_NULL, "palmID is null");
            }
            return;
        }
        mPalmID.login(context.getApplicationContext(), new PalmAuthListener(this, loginListener));
    }

    @Override
    public void autoLogin(Context context, LoginListener listener) {
        if (!isPalmIDInit)
            return;

        final LoginListener loginListener = listener;
        // The wrapper holds the listener weakly, so a silent-auth result is dropped if the
        // listener is garbage-collected first.
        final PalmAuthListener loginListenerWithLog = new PalmAuthListener(this, listener);
        final Context appContext = context.getApplicationContext();
        isUserLoggedIn(new OnUserLoggedListener() {
            @Override
            public void onUserLogged(boolean isLoggedIn) {
                if (isLoggedIn) {
                    getProfile(new OnUserProfileSyncListener() {
                        @Override
                        public void onUserProfileSync(Profile profile) {
                            if (profile != null) loginListener.onSuccess(profile);
                        }
                    });
                    // Clears the logout flag, so a later logged-out check may start a silent auth
                    // again.
                    isUserLogout = false;
                } else {
                    // After a logout nothing happens; otherwise the SDK's startAuth runs with the
                    // weakly held wrapper.
                    if (isUserLogout) return;
                    ((PalmIdClient) mPalmID).startAuth(appContext, true, loginListenerWithLog);
                }
            }
        });
    }

    @Override
    public void callOpenApiWithProfile(String profileUrl, final CallOpenApiListener callOpenApiListener) {
        if (null == mPalmID) {
            return;
        }
        mPalmID.request(CALL_OPEN_API_PROFILE, profileUrl, null, new PalmID.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                //解析信息,并保存到mPalmIDProfile
                try {
                    Gson gson = new Gson();
                    PalmIDProfile profile = gson.fromJson(result, PalmIDProfile.class);
                    if (profile != null) {
                        mPalmIDProfile = profile;
                        // Example: openId "12345" gives 12345, while "ab1" gives 0.
                        mPalmIDProfile.accountOpenId = assignAccountOpenId(mPalmIDProfile.openId);
                    }
                } catch (Exception e) {
                    Log.d("error", String.valueOf(e.getMessage()));
                }
                if (callOpenApiListener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callOpenApiListener.onSuccess(mPalmIDProfile);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final int code, final String msg) {
                if (callOpenApiListener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callOpenApiListener.onFailure(code, msg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void isUserLoggedIn(final OnUserLoggedListener userLogged) {
        new UserLoggedInAsyncTask(mPalmID, userLogged).execute();
    }

    @Override
    public void getProfile(final OnUserProfileSyncListener userProfileSyncListener) {
        if (mPalmID == null) {
            if (userProfileSyncListener != null) {
                userProfileSyncListener.onUserProfileSync(mPalmIDProfile);
            }
            return;
        }
        new UserProfileAsyncTask(mPalmID, userProfileSyncListener).execute();
    }

    @Override
    public String getAppId() {
        if (ItelUtils.isSupported) {
            return ITEL_LAUNCHER;
        } else {
            return ITEL_LAUNCHER;
        }
    }

    @Override
    public String getAuthLoginToken() {
        return authLoginToken;
    }

    @Override
    public void openUserCenter(Activity activity, String data) {
        if (mPalmID == null) {
            return;
        }
        mPalmID.launchLogin(activity, data);
    }

    /**
     * Returns an empty string rather than null without a client, which requestAgain treats as
     * having no token.
     */
    public String getToken() {
        if (mPalmID == null) {
            return "";
        }
        return mPalmID.getToken();
    }

    /**
     * Builds a JSON body of token and app id and a PostRequest for the auth-login URL. A
     * JSONException while filling the body is only printed, and the body keeps whatever fields
     * were added. Responses that parse go to authLoginCallback.onSuccess directly, not through
     * mHandler. Errors are forwarded and the response is then closed.
     */
    public void postAuthLogin(String token, final AuthLoginCallback authLoginCallback) {
        JSONObject body = new JSONObject();
        try {
            body.put("token", token);
            body.put("appId", getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String url = getAuthLoginURL();
        PostRequest req = new PostRequest(url);
        req.C(getAuthLoginURL());
        req.G(body.toString());
        req.g(new StringCallback() {
            @Override
            @SuppressLint("ApplySharedPref")
            public void onSuccess(String body, Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    // An empty body gives a null bean, which throws here; the exception
                    // is logged and the callback is skipped.
                    AuthLoginBean bean = gson.fromJson(body, AuthLoginBean.class);
                    if (bean == null) {
                        // A response without a body ends here without calling back
                        throw new NullPointerException();
                    }

                    // Status and message are not checked, so any parsed bean counts as success,
                    // even one carrying a server-side error status.
                    if (authLoginCallback != null) {
                        authLoginCallback.onSuccess(bean, call, response);
                    }

                } catch (Exception e) {
                    Log.d("error", String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base handler runs first, then the caller, then the response is closed, so
                // the caller may only read the response inside its own onError.
                super.onError(call, response, e);
                if (authLoginCallback != null) {
                    authLoginCallback.onError(call, response, e);
                }
                closeResponse(response);
            }
        });
    }

    private String getAuthLoginURL() {
        return BASE_URL + "/apk/auth/login";
    }

    /**
     * Copies each listed SDK field onto the shared profile in place and leaves accessToken as
     * login set it; a null SDK profile changes nothing. The listener always receives the shared
     * profile, even when nothing was copied.
     */
    public void syncPalmIDProfile(PalmID.Profile palmProfile, OnUserProfileSyncListener sync) {
        if (palmProfile != null) {
            mPalmIDProfile.phone = palmProfile.phone;
            mPalmIDProfile.nickname = palmProfile.nickname;
            mPalmIDProfile.avatarUrl = palmProfile.avatarUrl;
            mPalmIDProfile.birthday = palmProfile.birthday;
            mPalmIDProfile.gender = palmProfile.gender;
            mPalmIDProfile.state = palmProfile.state;
            mPalmIDProfile.city = palmProfile.city;
            mPalmIDProfile.country = palmProfile.country;
            mPalmIDProfile.countryCode = palmProfile.countryCode;
            mPalmIDProfile.email = palmProfile.email;
            mPalmIDProfile.username = palmProfile.username;
            mPalmIDProfile.fullName = palmProfile.fullName;
            mPalmIDProfile.signature = palmProfile.signature;
            mPalmIDProfile.countryName = palmProfile.countryName;
            mPalmIDProfile.openId = palmProfile.openId;
            mPalmIDProfile.accountOpenId = assignAccountOpenId(palmProfile.openId);
        }

        if (sync != null) {
            sync.onUserProfileSync(mPalmIDProfile);
        }
    }

    /**
     * The regex accepts any length, so a digit string too large for a long, such as twenty nines,
     * makes Long.parseLong throw NumberFormatException to the caller.
     */
    private long assignAccountOpenId(String openId) {// 数字形式的openId转为long，否则为0
        return isNumeric(openId) ? Long.parseLong(openId) : 0;
    }

    /**
     * Null or empty is not numeric; otherwise every character must be an ASCII digit, so "-5" and
     * "1.0" both fail.
     */
    private boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String pattern = "[0-9]*";
        return Pattern.compile(pattern).matcher(str).matches();
    }

    /**
     * Cancel and failure are both posted to the main thread; PalmAuthListener only calls them with
     * a non-null listener.
     */
    private void onLoginCancel(final LoginListener loginListener) {
        if (loginListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loginListener != null) {
                        loginListener.onCancel();
                    }
                }
            });
        }
    }

    private void onLoginFailure(final LoginListener loginListener, final int code, final String msg) {
        if (loginListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loginListener != null) {
                        loginListener.onFailure(code, msg);
                    }
                }
            });
        }
    }

    /**
     * Runs on the SDK callback thread. The profile is updated before the success callback is
     * posted, so the main-thread callback sees the new values. The update happens even when the
     * listener has already been collected.
     */
    private void onLoginSuccess(final LoginListener loginListener, final PalmAuthResult result) {
        mPalmIDProfile.nickname = result.getNickName();
        mPalmIDProfile.avatarUrl = result.getAvatarUrl();
        mPalmIDProfile.openId = result.getOpenid();
        mPalmIDProfile.username = result.getUserName();
        mPalmIDProfile.accountOpenId = assignAccountOpenId(mPalmIDProfile.openId);
        mPalmIDProfile.accessToken = result.getAccessToken();

        // A null callback means the server reply is parsed but reported to no one, and login
        // success does not wait for it.
        postAuthLogin(result.getAccessToken(), null);

        if (loginListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loginListener != null) {
                        loginListener.onSuccess(mPalmIDProfile);
                    }
                }
            });
        }
    }

    @Override
    public Profile getProfile() {
        return mPalmIDProfile;
    }

    @Override
    public boolean needRetry() {
        return NEED_RETRY;
    }

    @Override
    public void requestAgain(final Runnable runnable) {
        String token = getToken();
        if (!TextUtils.isEmpty(token)) {
            PalmIDAccount.getInstance().postAuthLogin(token, new AuthLoginCallback() {
                @Override
                public void onSuccess(AuthLoginBean bean, Call call, Response response) {
                    runnable.run();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // postAuthLogin closes the response again after this returns; closeResponse
                    // catches and prints any exception either close throws.
                    closeResponse(response);
                }
            });
        }
    }

    /**
     * Null-safe close that prints an exception instead of throwing it.
     */
    private void closeResponse(Response response) {
        try {
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the account and the caller's listener weakly, so a pending SDK auth keeps neither
     * alive. On success the account is updated even without a listener. Failure and cancel are
     * dropped unless both objects are still reachable.
     */
    private static class PalmAuthListener implements PalmID.AuthCallback {

        private WeakReference<LoginListener> mLoginListener;
        private WeakReference<PalmIDAccount> mPalmIDAccount;

        public PalmAuthListener(PalmIDAccount palmIDAccount, LoginListener loginListener) {
            mPalmIDAccount = new WeakReference<>(palmIDAccount);
            mLoginListener = new WeakReference<>(loginListener);
        }

        private LoginListener getLoginListener() {
            return mLoginListener != null ? mLoginListener.get() : null;
        }

        private PalmIDAccount getPalmIDAccount() {
            return mPalmIDAccount != null ? mPalmIDAccount.get() : null;
        }

        @Override
        public void onSuccess(PalmAuthResult result) {
            PalmIDAccount palmIDAccount = getPalmIDAccount();
            LoginListener loginListener = getLoginListener();
            if (palmIDAccount != null) {
                palmIDAccount.onLoginSuccess(loginListener, result);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            PalmIDAccount palmIDAccount = getPalmIDAccount();
            LoginListener loginListener = getLoginListener();
            if (palmIDAccount != null && loginListener != null) {
                palmIDAccount.onLoginFailure(loginListener, code, msg);
            }
        }

        @Override
        public void onCancel() {
            PalmIDAccount palmIDAccount = getPalmIDAccount();
            LoginListener loginListener = getLoginListener();
            if (palmIDAccount != null && loginListener != null) {
                palmIDAccount.onLoginCancel(loginListener);
            }
        }
    }

    /**
     * Fetches the SDK profile in the background and merges it on the main thread. With a null
     * listener the fetched profile is discarded and mPalmIDProfile is left unchanged.
     */
    private static final class UserProfileAsyncTask extends AsyncTask<Void, Void, PalmID.Profile> {
        private PalmID mPalmID;
        private OnUserProfileSyncListener mUserProfileSyncListener;

        UserProfileAsyncTask(PalmID palmID, OnUserProfileSyncListener userProfileSyncListener) {
            mPalmID = palmID;
            mUserProfileSyncListener = userProfileSyncListener;
        }

        @Override
        protected PalmID.Profile doInBackground(Void... args) {
            PalmID.Profile profile = null;
            if (mPalmID != null) {
                profile = mPalmID.getProfile();
            }
            return profile;
        }

        @Override
        protected void onPostExecute(PalmID.Profile profile) {
            if (mUserProfileSyncListener != null) {
                // The task is a static class with no outer reference, so it reaches the account
                // through the singleton.
                PalmIDAccount.getInstance().syncPalmIDProfile(profile, mUserProfileSyncListener);
            }
        }
    }

    /**
     * Calls isLoggedIn off the main thread; a missing client counts as logged out.
     */
    private static final class UserLoggedInAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private PalmID mPalmID;
        private OnUserLoggedListener mUserLogged;

        UserLoggedInAsyncTask(PalmID palmID, OnUserLoggedListener userLoggedListener) {
            mPalmID = palmID;
            mUserLogged = userLoggedListener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return mPalmID != null && mPalmID.isLoggedIn();
        }

        @Override
        protected void onPostExecute(Boolean isLoggedIn) {
            super.onPostExecute(isLoggedIn);
            if (mUserLogged != null) {
                mUserLogged.onUserLogged(isLoggedIn);
            }
        }
    }

    /**
     * Called on the main thread, from UserLoggedInAsyncTask.onPostExecute.
     */
    public interface OnUserLoggedListener {
        void onUserLogged(boolean isLoggedIn);
    }

    /**
     * Receives the shared profile: on the main thread when loaded through the AsyncTask, on the
     * caller's thread when getProfile has no client.
     */
    public interface OnUserProfileSyncListener {
        void onUserProfileSync(Profile profile);
    }

    public interface CallOpenApiListener {
        void onSuccess(PalmIDProfile result);

        void onFailure(int code, String msg);
    }

    /**
     * onSuccess means only that the body parsed, not that the server accepted the token.
     */
    public interface AuthLoginCallback {

        void onSuccess(AuthLoginBean bean, Call call, Response response);

        void onError(Call call, Response response, Exception e);
    }

    private static class InstanceHolder {
        /**
         * The class-holder pattern makes the JVM create the instance on first getInstance,
         * thread-safely and without locking; it keeps only the application context.
         */
        @SuppressLint("StaticFieldLeak")
        private static final PalmIDAccount INSTANCE = new PalmIDAccount();
    }
}
