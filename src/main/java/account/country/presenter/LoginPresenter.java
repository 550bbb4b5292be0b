/*
 * Runs the network side of a login screen: it fetches image captchas, sends verification codes by
 * SMS or email, signs in by code, by password with captcha or with a third-party token, applies
 * for an access token and loads the policy text. Each request checks that the view is still
 * attached and that a usable network exists, shows a loading dialog, posts asynchronously, and on
 * reply dismisses the dialog, reports tracking events and calls back into the view. Shared fields
 * carry the captcha ticket and code from a captcha fetch to the next code or password request, and
 * counters feed the tracking reports. When the device key has not been applied, login() applies it
 * first and is re-entered from that callback; every successful sign-in passes through
 * saveLoginState. Server limits arrive as end timestamps, which are stored in preferences and run
 * as countdown timers, and starting one timer cancels the other.
 */
package account.country.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.login.view.LoginActivity;
import com.transsion.xuanniao.account.model.data.AcquireCodeReq;
import com.transsion.xuanniao.account.model.data.AcquireCodeRes;
import com.transsion.xuanniao.account.model.data.ApplyKeyReq;
import com.transsion.xuanniao.account.model.data.ApplyTokenReq;
import com.transsion.xuanniao.account.model.data.ApplyTokenRes;
import com.transsion.xuanniao.account.model.data.CaptchaRes;
import com.transsion.xuanniao.account.model.data.CommReq;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.model.data.LoginByCodeReq;
import com.transsion.xuanniao.account.model.data.LoginCaptchaReq;
import com.transsion.xuanniao.account.model.data.LoginRes;
import com.transsion.xuanniao.account.model.data.PolicyRes;
import com.transsion.xuanniao.account.model.data.ThirdLoginReq;

import account.auth.AuthConfig;
import app.ui.dialog.NetworkDialog;
import app.net.client.ApiCallback;
import app.net.client.HttpProxy;
import app.net.client.RequestSender;
import account.sdk.lib.core.common.prefs.PrefsFactory;
import account.sdk.lib.core.common.key.AccountManager;
import account.verify.state.CountDownHelper;
import account.sdk.lib.core.common.util.AccountUtils;
import app.account.data.AccountRequester;
import app.account.data.CodeRequest;
import account.model.remote.LoginModel;
import app.account.sdk.core.model.config.CloudConfigModel;
import app.util.CommonUtils;
import palm.client.util.AccountCleaner;
import tech.belraria.lib.tracking.AccountTracker;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Presenter bound to LoginView. Every helper reaches the screen through getLoginActivity(), so the
 * view's context must be the LoginActivity.
 */
public class LoginPresenter extends BasePresenter<LoginView> {
    /**
     * Country list that getCountryCode() resolves the dialling code from on first use; while it is
     * null or has no countries, countryCode stays unset.
     */
    public CountryData countryData;
    /**
     * Dialling code without the leading plus. getFullCountryCode() adds the "+", and phone ids
     * join it to the number with a dash.
     */
    public String countryCode;
    public String countryName;
    /**
     * Ticket from the last captcha reply, sent with code and password requests. It is cleared
     * after a code is sent, so the next requestSmsCode() fetches a fresh captcha before sending.
     */
    public String captchaTicket;
    /**
     * Starts as the empty string and becomes null only after the captcha-limit reply (400407).
     * isCaptchaEmpty() and isCaptchaMissing() test for that null, not for the empty start.
     */
    public String captchaCode = "";

    /**
     * Counts the captcha fetches that requestSmsCode() starts while it has no ticket; it is reset
     * to 0 whenever a captcha arrives.
     */
    public int captchaRetryCount = 0;

    /**
     * Countdowns for the password limit and the captcha limit. A null or stopped timer means no
     * limit is active.
     */
    public CountDownHelper passwordLimitTimer;
    public CountDownHelper captchaLimitTimer;

    /**
     * Captcha and code requests go through this helper, which is created with the string "LOGIN".
     */
    public CodeRequest captchaHelper = new CodeRequest("LOGIN");

    /**
     * Subtracted from the current time to give the elapsed time passed to every reportLoginEnd
     * call.
     */
    public long requestStartTime;
    /**
     * Raised on every requestSmsCode() call, for phone and email alike, before the network and
     * ticket checks.
     */
    public int smsSendCount = 0;
    /**
     * Raised on each requestCaptcha() call and reported as the captcha count in every
     * reportLoginStart call.
     */
    public int loginCount = 0;
    /**
     * Raised only when an email code request is actually built, after the network and ticket
     * checks have passed.
     */
    public int emailSendCount = 0;
    public int loginAttemptCount = 0;

    /**
     * True selects the verification-code sign-in in login() and the "PV"/"EV" types in
     * getLoginType(); false selects password with captcha. Only when it is true does a captcha
     * fetched for "getCode" go on to send the code.
     */
    public boolean verifyCodeMode = true;
    public boolean captchaRequired;
    public boolean initialized;

    public LoginModel helper = new LoginModel();
    public AccountRequester accountModel;
    public CloudConfigModel configModel;
    /** Set by the caller ("isFinish"): a finished sign-in returns to it instead of opening the user centre. */
    public boolean loginFlag;
    /** The last session ended because it timed out, so the sign-in is shown as a renewed one. */
    public boolean isLoginTimeout;

    /**
     * Cached 11-character app hash sent with each code request. It is computed on the first send
     * that finds it empty and reused after that.
     */
    public String googleHashCode;

    /**
     * Counts down to endTimestamp, given in epoch milliseconds. Example: an end of now + 90000
     * gives a 90000 ms timer whose ticks call setCaptchaLimit(true, remaining) and whose finish
     * calls setCaptchaLimit(false, 0). An end that has already passed starts nothing.
     */
    public void startCaptchaLimit(long endTimestamp) {
        long remainingTime = endTimestamp - System.currentTimeMillis();
        if (remainingTime > 0) {
            // Both timers are cancelled here, so a running password limit stops when a captcha
            // limit starts.
            cancelLimitTimers();
            captchaLimitTimer = new CountDownHelper(new CountDownHelper.TimerCallback() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks can arrive after the screen has gone, so the view is only touched
                    // while it is attached.
                    if (!isViewAttached()) {
                        return;
                    }
                    view.setCaptchaLimit(true, millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    if (!isViewAttached()) {
                        return;
                    }
                    view.setCaptchaLimit(false, 0);
                }
            });
            // The duration is set before start() so the countdown covers only the time that
            // remains, not the whole limit.
            captchaLimitTimer.durationMillis = remainingTime;
            captchaLimitTimer.start();
        }
    }

    /**
     * Fetches a new captcha image and ticket. The tag passes through to the callback: "getCode"
     * marks a fetch started on the way to sending a code, and null marks a refresh after a failed
     * request.
     */
    public void requestCaptcha(final String tag) {
        if (!isViewAttached()) {
            return;
        }
        // Counted on each fetch, including retries and the refreshes that follow failures.
        loginCount++;
        captchaHelper.requestCaptcha(getLoginActivity(), new ApiCallback(getLoginActivity(), tag, CaptchaRes.class) {
            @Override
            public void onResult(int statusCode, Object model, String tag) {
                CaptchaRes captchaRes = (CaptchaRes) model;
                if (!isViewAttached()) {
                    return;
                }
                // Callers such as requestSmsCode() leave the loading dialog up across the fetch;
                // it is closed here.
                getLoginActivity().dismissLoadingDialog();
                if (captchaRes != null) {
                    // Stored so the next code or password request can send them.
                    captchaTicket = captchaRes.getCaptchaTicket();
                    captchaCode = captchaRes.getCaptchaCode();
                    // Only a fetch started by requestSmsCode() continues on to the send, and only
                    // in verification-code mode. The ticket just stored makes that call skip its
                    // captcha branch and build the request.
                    if ("getCode".equals(tag) && verifyCodeMode) {
                        requestSmsCode();
                    }
                    view.showCaptcha(captchaRes.getCaptchaCode(),
                            AccountUtils.decodeBase64(captchaRes.getCaptchaBase64()));
                    // Reset after the chained send has been started, so a later send again gets
                    // its full number of captcha tries.
                    captchaRetryCount = 0;
                }
            }

            @Override
            public void handleFailure(BaseData baseData, String tag) {
                if (!isViewAttached()) {
                    return;
                }
                getLoginActivity().dismissLoadingDialog();
                // 400407 carries the end of a captcha limit. The code is nulled, and the end time
                // is stored under "key_captcha_limit_login" before the countdown starts. Without
                // errorExtend only the code is nulled.
                if (baseData.code == 400407) {
                    captchaCode = null;
                    if (baseData.errorExtend != null) {
                        PrefsFactory prefsFactory = PrefsFactory.getInstance(getLoginActivity());
                        prefsFactory.edit();
                        prefsFactory.editor.putLong("key_captcha_limit_login", baseData.errorExtend.getEndTime());
                        prefsFactory.commit();
                        startCaptchaLimit(baseData.errorExtend.getEndTime());
                    }
                } else {
                    super.handleFailure(baseData, tag);
                }
                // The view hears of every failure, whichever code it carries.
                view.onCaptchaFailed();
            }

            @Override
            public void onRetry() {
                if (!isViewAttached()) {
                    return;
                }
                // A retry repeats the fetch with the same tag, so retrying a "getCode" fetch can
                // still lead to the code send.
                requestCaptcha(tag);
            }
        });
    }

    /**
     * Sends a verification code to the phone (account type 3) or email typed in the view. Without
     * a ticket it fetches a captcha tagged "getCode" first and returns, and the captcha callback
     * calls back here. Example: captchaRetryCount goes 0→1→2→3→4 over four fetches, and the fifth
     * call, at 4, only closes the loading dialog.
     */
    public void requestSmsCode() {
        if (!isViewAttached()) {
            return;
        }
        boolean phoneMode = view.getAccountType() == 3;
        // Counted before any check, so sends stopped for being offline or for a missing ticket are
        // included too.
        smsSendCount++;
        AccountTracker tracker = AccountTracker.getInstance(getLoginActivity());
        Bundle bundle = new Bundle();
        bundle.putString("login_type", phoneMode ? "Phone" : "Mail");
        bundle.putInt("sms_cnt", smsSendCount);
        tracker.trackAccount("get_sms_cl", bundle);
        // The network counts as available only when there is an active network with Wi-Fi,
        // cellular, VPN or Ethernet transport. No active network, missing capabilities, any other
        // transport or an exception all leave it false. The same check is repeated before each
        // request in this class.
        ContextWrapper wrapper = getLoginActivity();
        boolean networkAvailable = false;
        if (wrapper != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) wrapper.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if (activeNetwork != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        networkAvailable = capabilities != null
                                && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!networkAvailable) {
            NetworkDialog.SingletonHolder.instance.showNetworkDialog(getLoginActivity());
            return;
        }
        // The dialog stays up during a captcha fetch; the captcha callback or the give-up branch
        // closes it.
        getLoginActivity().showLoadingDialog(getLoginActivity().getString(R.string.xn_loading));
        if (TextUtils.isEmpty(captchaTicket)) {
            if (captchaRetryCount <= 3) {
                captchaRetryCount++;
                requestCaptcha("getCode");
            } else {
                getLoginActivity().dismissLoadingDialog();
            }
            return;
        }
        AcquireCodeReq codeReq = new AcquireCodeReq();
        // With the second captcha version, the captcha the user typed is sent with the flag "1";
        // otherwise the code from the captcha reply is sent.
        boolean useFancyCaptcha = view.needCaptchaV2();
        if (useFancyCaptcha) {
            codeReq.setCaptchaCode(view.getCaptchaCode());
            codeReq.setCaptchaV2("1");
        } else {
            codeReq.setCaptchaCode(captchaCode);
        }
        codeReq.setCaptchaTicket(captchaTicket);
        if (phoneMode) {
            // Phone ids join the country code and the number with a dash, so "91" and "9876543210"
            // give "91-9876543210".
            codeReq.setPhone(getCountryCode() + "-" + view.getPhoneNumber());
        } else {
            codeReq.setEmail(view.getPhoneNumber());
            emailSendCount++;
        }
        // Computed only while empty. If every lookup fails, the request carries the empty or null
        // value.
        if (TextUtils.isEmpty(googleHashCode)) {
            Context applicationContext = getLoginActivity().getApplicationContext();
            ArrayList<String> hashCodes = new ArrayList<>();
            try {
                String packageName = applicationContext.getPackageName();
                // Every signing certificate yields a candidate, but only the first hash in the
                // list is kept.
                Signature[] signatures = applicationContext.getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
                for (Signature signature : signatures) {
                    // 11-character hash of the package name and the signing certificate
                    String appInfo = packageName + " " + signature.toCharsString();
                    String hash = null;
                    try {
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        digest.update(appInfo.getBytes(StandardCharsets.UTF_8));
                        // The first 9 bytes of the SHA-256 digest encode to 12 Base64 characters
                        // without padding, which are cut to 11.
                        hash = Base64.encodeToString(Arrays.copyOfRange(digest.digest(), 0, 9),
                                Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
                    } catch (NoSuchAlgorithmException e) {
                    }
                    // A hash stays null only when SHA-256 is unavailable, and such a certificate
                    // adds nothing to the list.
                    if (hash != null) {
                        hashCodes.add(String.format("%s", hash));
                    }
                }
            } catch (Exception e) {
                // A package lookup failure leaves the list empty, so googleHashCode stays unset
                // for this request and is tried again on the next one.
                e.printStackTrace();
            }
            if (hashCodes.size() > 0) {
                googleHashCode = hashCodes.get(0);
            }
        }
        codeReq.setGoogleHashCode(googleHashCode);
        captchaHelper.requestCode(getLoginActivity(), codeReq, new ApiCallback(getLoginActivity(), AcquireCodeRes.class) {
            @Override
            public void onResult(int statusCode, Object model, String tag) {
                AcquireCodeRes codeRes = (AcquireCodeRes) model;
                if (!isViewAttached()) {
                    return;
                }
                getLoginActivity().dismissLoadingDialog();
                // The ticket is used once: clearing it makes the next send fetch a new captcha
                // first.
                captchaTicket = null;
                boolean phoneMode = view.getAccountType() == 3;
                CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(getLoginActivity()), "login_type", phoneMode ? "Phone" : "Mail", "sms_sent_show");
                // A success is reported with result 1 and an empty code; the failure path reports
                // 0 with the server code.
                AccountTracker.getInstance(getLoginActivity()).reportGetSmsResult(1, "", phoneMode ? "Phone" : "Mail", smsSendCount);
                view.resetCodeState();
            }

            @Override
            public void handleFailure(BaseData baseData, String tag) {
                if (!isViewAttached()) {
                    return;
                }
                boolean phoneMode = view.getAccountType() == 3;
                AccountTracker.getInstance(getLoginActivity()).reportGetSmsResult(0, String.valueOf(baseData.code), phoneMode ? "Phone" : "Mail", smsSendCount);
                getLoginActivity().dismissLoadingDialog();
                // A new captcha is fetched after every failure, replacing the ticket and code
                // before the user tries again. The null tag keeps that fetch from starting another
                // send.
                requestCaptcha(null);
                // 400408 and 400409 both report "sms_exceed_show" but reach different view
                // callbacks, and 400100 reports a wrong picture captcha. Any other code goes to
                // ApiCallback's default handling.
                if (baseData.code == 400408) {
                    CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(getLoginActivity()), "login_type", phoneMode ? "Phone" : "Mail", "sms_exceed_show");
                    view.onSmsExceeded();
                } else if (baseData.code == 400409) {
                    CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(getLoginActivity()), "login_type", phoneMode ? "Phone" : "Mail", "sms_exceed_show");
                    view.onSmsLimitReached();
                } else if (baseData.code == 400100) {
                    AccountTracker.getInstance(getLoginActivity()).trackAccount("pic_verify_wrong_show", null);
                    view.onRequestStarted();
                } else {
                    super.handleFailure(baseData, tag);
                }
            }

            @Override
            public void onRetry() {
                if (!isViewAttached()) {
                    return;
                }
                requestSmsCode();
            }
        });
    }

    /**
     * Works like startCaptchaLimit: the remaining time is end minus now, and nothing starts if it
     * is not positive. Ticks call view.onCodeSent(true, remaining) and the finish calls
     * onCodeSent(false, 0); the captcha timer is cancelled as well.
     */
    public void startPasswordLimit(long endTimestamp) {
        long remainingTime = endTimestamp - System.currentTimeMillis();
        if (remainingTime > 0) {
            cancelLimitTimers();
            passwordLimitTimer = new CountDownHelper(new CountDownHelper.TimerCallback() {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isViewAttached()) {
                        return;
                    }
                    view.onCodeSent(true, millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    if (!isViewAttached()) {
                        return;
                    }
                    view.onCodeSent(false, 0);
                }
            });
            passwordLimitTimer.durationMillis = remainingTime;
            passwordLimitTimer.start();
        }
    }

    /**
     * Registers this device's public key, key id and device id with the server. On success the key
     * is marked applied, and for the tag "login" login() runs again; any other tag only marks the
     * key.
     */
    public void applyPublicKey(final String tag) {
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        if (!isViewAttached()) {
            return;
        }
        ApplyKeyReq applyKeyReq = new ApplyKeyReq();
        // The key and key id are read from AccountManager with the activity as context, before the
        // network check.
        applyKeyReq.publicKey1061 = accountManager.getPublicKey(getLoginActivity());
        applyKeyReq.keyId = accountManager.getKeyId(getLoginActivity());
        LoginActivity activity = getLoginActivity();
        ApiCallback applyKeyCallback = new ApiCallback(getLoginActivity(), tag, BaseData.class) {
            @Override
            public void onResult(int statusCode, Object model, String tag) {
                BaseData baseData = (BaseData) model;
                if (!isViewAttached()) {
                    return;
                }
                AccountManager.Holder.INSTANCE.setKeyApplied(getLoginActivity(), true);
                if ("login".equals(tag)) {
                    login();
                }
            }

            // Retry does nothing, and failures take ApiCallback's default handling, so a failed
            // apply never re-enters login().
            @Override
            public void onRetry() {

            }
        };
        applyKeyReq.deviceId = AccountUtils.getDeviceId(activity);
        boolean networkAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    networkAvailable = capabilities != null
                            && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (networkAvailable) {
            new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/sdk/config/apply-key"), applyKeyReq, applyKeyCallback);
        } else {
            // Offline, the loading dialog is closed here, because no callback will run to close
            // it.
            activity.dismissLoadingDialog();
            NetworkDialog.SingletonHolder.instance.showNetworkDialog(activity);
        }
    }

    /**
     * Single entry point for both the code and password sign-ins. The key check comes first, then
     * the branch on verifyCodeMode.
     */
    public void login() {
        if (!isViewAttached()) {
            return;
        }
        // Incremented on every call, including one that only leads to the key request.
        loginAttemptCount++;
        // Before the device's key is applied and while online, the key is applied first; the
        // follow-up login() in applyPublicKey runs for the tag "login". When offline, it falls
        // through, and the login path shows the network dialog.
        if (!AccountManager.Holder.INSTANCE.isKeyApplied(getLoginActivity())) {
            ContextWrapper wrapper = getLoginActivity();
            boolean networkAvailable = false;
            if (wrapper != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) wrapper.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    try {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                            networkAvailable = capabilities != null
                                    && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only an online check leads to the key request. The return ends this call, so the
            // sign-in happens once, from the apply-key callback.
            if (networkAvailable) {
                applyPublicKey("login");
                return;
            }
        }
        // The code branch does its own network check and start report inside
        // loginByVerificationCode().
        if (verifyCodeMode) {
            loginByVerificationCode();
        } else {
            if (!isViewAttached()) {
                return;
            }
            ContextWrapper wrapper = getLoginActivity();
            boolean networkAvailable = false;
            if (wrapper != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) wrapper.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    try {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                            networkAvailable = capabilities != null
                                    && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!networkAvailable) {
                NetworkDialog.SingletonHolder.instance.showNetworkDialog(getLoginActivity());
                return;
            }
            // The start report carries the login type, loginCount, smsSendCount minus
            // emailSendCount, and emailSendCount.
            AccountTracker.getInstance(getLoginActivity()).reportLoginStart(getLoginType(), loginCount, smsSendCount - emailSendCount, emailSendCount);
            getLoginActivity().showLoadingDialog(getLoginActivity().getString(R.string.xn_loading_verify_account));
            // The loading dialog shown just above is closed by the callback, or by the offline or
            // exception branch.
            loginByPasswordWithCaptcha();
        }
    }

    /**
     * Signs in with the account id, an encrypted password and the current captcha ticket and code.
     * The request is wrapped with the account key store and posted to the "crypt" password
     * endpoint.
     */
    public final void loginByPasswordWithCaptcha() {
        try {
            LoginCaptchaReq loginCaptchaReq = new LoginCaptchaReq();
            boolean useFancyCaptcha = view.needCaptchaV2();
            if (useFancyCaptcha) {
                loginCaptchaReq.captchaCode = view.getCaptchaCode();
                loginCaptchaReq.captchaV2 = "1";
            } else {
                loginCaptchaReq.captchaCode = captchaCode;
            }
            loginCaptchaReq.captchaTicket = captchaTicket;
            loginCaptchaReq.extraInfo = 1;
            String loginIdVal = "";
            // Account type 3 is a phone id, 2 is an email, and any other type is sent as a
            // username, each taken from the same input field.
            if (view.getAccountType() == 3) {
                loginIdVal = getCountryCode() + "-" + view.getPhoneNumber();
                loginCaptchaReq.phone = loginIdVal;
            } else if (view.getAccountType() == 2) {
                loginIdVal = view.getPhoneNumber();
                loginCaptchaReq.email = loginIdVal;
            } else {
                loginIdVal = view.getPhoneNumber();
                loginCaptchaReq.username = loginIdVal;
            }
            // The password is encrypted by AccountUtils.encrypt with the fixed string argument;
            // only the encrypted text goes into the request.
            loginCaptchaReq.password = AccountUtils.encrypt(view.getPassword(), "MIGfMA0GCScEYNd2CCQNRQFBI2RNAOXOkSFTjLV128EoD7sQ+AMKmEM7DVspMOgnv6ebHMxg+eFUVmXYrOvIS2zuFRnnVrHFjxXbjXedgwHtL3jQILVV6oRwkBeG9MpefPjKuw8OPFiNiX4souRVwbTuqTw9TYiBME7S4cd2xE9q9OG5NAzfLtz8jVSmi2pxmsgTHzCgtEPoFEY8GbXUKOOZ");

            // Captured for the callback, which stores it as the account id of the last login.
            final String accountName = loginIdVal;
            Log.d("com.palm.id.log", "loginByPwdWithCaptcha");

            LoginActivity activity = getLoginActivity();
            ApiCallback loginWithCaptchaCallback = new ApiCallback(getLoginActivity(), LoginRes.class) {
                @Override
                public void onResult(int statusCode, Object model, String tag) {
                    LoginRes loginRes = (LoginRes) model;
                    if (!isViewAttached()) {
                        return;
                    }
                    AccountTracker tracker = AccountTracker.getInstance(getLoginActivity());
                    String loginType = getLoginType();
                    long elapsedTime = System.currentTimeMillis() - requestStartTime;
                    tracker.reportLoginEnd(loginType, 1, "", elapsedTime);
                    getLoginActivity().dismissLoadingDialog();

                    if (loginRes != null && loginRes.account != null) {
                        // Saved with login type 0 and input type 1; the code sign-in saves input
                        // type 0 instead.
                        saveLoginState(LoginPresenter.this, loginRes, 0, accountName, 1);
                        view.onAccountLoaded(loginRes.account);
                        view.onLoginResult(loginRes.token.eventType, loginRes);
                    } else {
                        getLoginActivity().showToast(getLoginActivity().getString(R.string.xn_net_unavailable));
                    }
                }

                @Override
                public void handleFailure(BaseData baseData, String tag) {
                    if (!isViewAttached()) {
                        return;
                    }
                    AccountTracker.getInstance(getLoginActivity()).reportLoginEnd(getLoginType(), 0, String.valueOf(baseData.code), System.currentTimeMillis() - requestStartTime);
                    getLoginActivity().dismissLoadingDialog();
                    // A captcha demand is handled first and on its own, and the code-specific
                    // branch below still runs after it.
                    if (baseData.errorExtend != null && baseData.errorExtend.needCaptcha) {
                        view.onCaptchaRequired();
                        requestCaptcha(null);
                    }
                    // 400100 ends the request in the view, 400003 and 400000 return to the
                    // password input, 400411 stores and starts the password limit, and 400002
                    // shows the limit's end time. Any other code goes to the default handling.
                    if (baseData.code == 400100) {
                        view.onRequestFinished();
                    } else if (baseData.code == 400003 || baseData.code == 400000) {
                        view.showPasswordInput();
                    } else if (baseData.code == 400411) {
                        if (baseData.errorExtend != null) {
                            PrefsFactory prefsFactory = PrefsFactory.getInstance(getLoginActivity());
                            prefsFactory.edit();
                            // The end time is kept in preferences under "key_login_pwd_limit"
                            // before the countdown starts. Without errorExtend, neither happens.
                            prefsFactory.editor.putLong("key_login_pwd_limit", baseData.errorExtend.getEndTime());
                            prefsFactory.commit();
                            startPasswordLimit(baseData.errorExtend.getEndTime());
                        }
                    } else if (baseData.code == 400002) {
                        if (baseData.errorExtend != null) {
                            view.showPasswordLimit(baseData.errorExtend.getEndTime());
                        }
                    } else {
                        super.handleFailure(baseData, tag);
                    }
                }

                @Override
                public void onRetry() {
                    if (!isViewAttached()) {
                        return;
                    }
                    loginByPasswordWithCaptcha();
                }
            };
            loginCaptchaReq.clientId = AuthConfig.SingletonHolder.instance.sdkName;
            // CommReq.generateReq wraps the request with the account key store. The assignment
            // inside the call hands the same key store to the callback as well.
            Object commReq = CommReq.generateReq(activity, loginWithCaptchaCallback.keyStore = AccountManager.Holder.INSTANCE.getKeyStore(), loginCaptchaReq);
            boolean networkAvailable = false;
            if (activity != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    try {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                            networkAvailable = capabilities != null
                                    && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (networkAvailable) {
                new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/sdk/login/login-by-password-with-captcha-crypt"), commReq, loginWithCaptchaCallback);
            } else {
                // The instanceof checks guard the dialog calls in this offline branch.
                if (activity instanceof BaseActivity) {
                    activity.dismissLoadingDialog();
                }
                if (activity instanceof Activity) {
                    NetworkDialog.SingletonHolder.instance.showNetworkDialog(activity);
                }
            }
        } catch (Exception e) {
            // Any exception while building or sending ends the attempt with the dialog closed and
            // a network toast, as long as the view is still attached.
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
            if (!isViewAttached()) {
                return;
            }
            getLoginActivity().dismissLoadingDialog();
            getLoginActivity().showToast(getLoginActivity().getString(R.string.xn_net_unavailable));
        }
    }

    /**
     * Signs in with the phone or email and the code the user typed. Offline, it shows the network
     * dialog, tracks "network_invalid_show" and sends nothing.
     */
    public final void loginByVerificationCode() {
        NetworkDialog networkDialog = NetworkDialog.SingletonHolder.instance;
        if (!isViewAttached()) {
            return;
        }
        ContextWrapper wrapper = getLoginActivity();
        boolean networkAvailable = false;
        if (wrapper != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) wrapper.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if (activeNetwork != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        networkAvailable = capabilities != null
                                && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!networkAvailable) {
            networkDialog.showNetworkDialog(getLoginActivity());
            AccountTracker.getInstance(getLoginActivity()).trackAccount("network_invalid_show", null);
            return;
        }
        // Reported only after the first network check passes, so an offline attempt makes no start
        // report.
        AccountTracker.getInstance(getLoginActivity()).reportLoginStart(getLoginType(), loginCount, smsSendCount - emailSendCount, emailSendCount);
        getLoginActivity().showLoadingDialog(getLoginActivity().getString(R.string.xn_loading_verify_account));

        LoginByCodeReq loginByCodeReq = new LoginByCodeReq();
        loginByCodeReq.setExtraInfo(1);
        String loginId = "";
        // Account type 3 is a phone id; every other type is sent as an email, because this path
        // has no username branch.
        if (view.getAccountType() == 3) {
            loginId = getCountryCode() + "-" + view.getPhoneNumber();
            loginByCodeReq.setPhone(loginId);
        } else {
            loginId = view.getPhoneNumber();
            loginByCodeReq.setEmail(loginId);
        }
        loginByCodeReq.setVerificationCode(view.getVerificationCode());
        final String accountName = loginId;
        try {
            Log.d("com.palm.id.log", "loginByVerificationCode");
            LoginActivity activity = getLoginActivity();
            ApiCallback loginByCodeCallback = new ApiCallback(getLoginActivity(), LoginRes.class) {
                @Override
                public void onResult(int statusCode, Object model, String tag) {
                    LoginRes loginRes = (LoginRes) model;
                    if (!isViewAttached()) {
                        return;
                    }
                    getLoginActivity().dismissLoadingDialog();
                    AccountTracker.getInstance(getLoginActivity()).reportLoginEnd(getLoginType(), 1, "", System.currentTimeMillis() - requestStartTime);
                    if (loginRes != null && loginRes.account != null) {
                        // Saved with login type 0 and input type 0, which is how the stored record
                        // tells a code sign-in from a password one.
                        saveLoginState(LoginPresenter.this, loginRes, 0, accountName, 0);
                        view.onAccountLoaded(loginRes.account);
                        view.onLoginResult(loginRes.token.eventType, loginRes);
                    } else {
                        getLoginActivity().showToast(getLoginActivity().getString(R.string.xn_net_unavailable));
                    }
                }

                @Override
                public void handleFailure(BaseData baseData, String tag) {
                    if (!isViewAttached()) {
                        return;
                    }
                    AccountTracker.getInstance(getLoginActivity()).reportLoginEnd(getLoginType(), 0, String.valueOf(baseData.code), System.currentTimeMillis() - requestStartTime);
                    getLoginActivity().dismissLoadingDialog();
                    // A fresh captcha is fetched after each failed code sign-in, with a null tag
                    // so that no code is sent.
                    requestCaptcha(null);
                    // 400100 only clears the typed code, and 400410 clears it and asks the view
                    // for further verification. Any other code goes to the default handling.
                    if (baseData.code == 400100) {
                        view.clearCodeInput();
                    } else if (baseData.code == 400410) {
                        view.clearCodeInput();
                        view.onNeedVerify();
                    } else {
                        super.handleFailure(baseData, tag);
                    }
                }

                @Override
                public void onRetry() {
                    if (!isViewAttached()) {
                        return;
                    }
                    loginByVerificationCode();
                }
            };
            loginByCodeReq.setClientId(AuthConfig.SingletonHolder.instance.sdkName);
            // The network is checked again just before posting. The loading dialog is up by then,
            // so the offline branch closes it.
            boolean networkAvailableNow = false;
            if (activity != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    try {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                            networkAvailableNow = capabilities != null
                                    && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (networkAvailableNow) {
                new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/sdk/login/login-by-verificationcode"), loginByCodeReq, loginByCodeCallback);
            } else {
                if (activity instanceof BaseActivity) {
                    activity.dismissLoadingDialog();
                }
                if (activity instanceof Activity) {
                    networkDialog.showNetworkDialog(activity);
                }
            }
        } catch (Exception e) {
            // This catch closes the dialog but shows no toast, unlike the password path.
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
            getLoginActivity().dismissLoadingDialog();
        }
    }

    /**
     * Loads the policy text for the current language and brand and passes the reply and tag to the
     * view. The tag is kept so a retry reloads the same policy.
     */
    public void loadPolicy(final String tag) {
        if (!isViewAttached()) {
            return;
        }
        getLoginActivity().showLoadingDialog(getLoginActivity().getString(R.string.xn_loading));
        LoginActivity activity = getLoginActivity();
        String language = AccountUtils.getLanguage(getLoginActivity());
        String packageName = getLoginActivity().getPackageName();
        // The policy type is "palmId" only when the host package is "tech.belraria.id"; every other
        // host gets "sdk".
        String type = TextUtils.equals(packageName, "tech.belraria.id") ? "palmId" : "sdk";
        ApiCallback policyCallback = new ApiCallback(getLoginActivity(), tag, PolicyRes.class) {
            @Override
            public void onResult(int statusCode, Object model, String tag) {
                PolicyRes policyRes = (PolicyRes) model;
                if (!isViewAttached()) {
                    return;
                }
                getLoginActivity().dismissLoadingDialog();
                view.onPolicyLoaded(policyRes, tag);
            }

            @Override
            public void onRetry() {
                if (!isViewAttached()) {
                    return;
                }
                loadPolicy(tag);
            }
        };
        RequestSender policyRequestSender = new RequestSender(activity);
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("type", type);
        // Plus signs in the language tag become dashes, so "pt+BR" gives "pt-BR"; the "\\+"
        // escapes the regex plus.
        apiParams.put("language", language.replaceAll("\\+", "-"));
        apiParams.put("brand", AccountCleaner.getBrand());
        // Sent through RequestSender instead of HttpProxy, with no network check here. Failures
        // take ApiCallback's default handling, since this callback does not override it.
        policyRequestSender.sendRequest("/app/policy/get", apiParams, policyCallback);
    }

    /**
     * The screen calls this between its setup steps; the state it shows is read from the fields
     * directly, so there is nothing to bring up to date.
     */
    public void refreshState() {
    }

    /**
     * Returns false on every call; no state is consulted.
     */
    public boolean isAgreed() {
        return false;
    }

    /**
     * Null-safe, and stops both countdowns; the start methods call it before creating their timer.
     */
    public void cancelLimitTimers() {
        if (passwordLimitTimer != null) {
            passwordLimitTimer.cancel();
        }
        if (captchaLimitTimer != null) {
            captchaLimitTimer.cancel();
        }
    }

    /**
     * Resolves the code on first use, only when it is empty and the country list is loaded, and
     * reads the stored "country_name" (default "") at the same time. Otherwise it returns the
     * field as it is, which may be null or empty.
     */
    public String getCountryCode() {
        if (TextUtils.isEmpty(countryCode)) {
            if (countryData != null && countryData.countries != null) {
                countryCode = CountryData.getCountryCode(view.getContext(), countryData.countries);
                countryName = PrefsFactory.getInstance(getLoginActivity()).preferences.getString("country_name", "");
            }
        }
        return countryCode;
    }

    /**
     * Resolves the code the same way but leaves countryName untouched. Example: "254" gives
     * "+254", while a null or empty code is returned unchanged without the plus.
     */
    public String getFullCountryCode() {
        if (TextUtils.isEmpty(countryCode)) {
            if (countryData != null && countryData.countries != null) {
                countryCode = CountryData.getCountryCode(view.getContext(), countryData.countries);
            }
        }
        if (TextUtils.isEmpty(countryCode)) {
            return countryCode;
        }
        return "+".concat(countryCode);
    }

    /**
     * True only while a password-limit timer exists and is still running.
     */
    public boolean isPasswordLimited() {
        CountDownHelper countDownTimer = passwordLimitTimer;
        if (countDownTimer != null) {
            return countDownTimer.running;
        }
        return false;
    }

    /**
     * True only while a captcha-limit timer exists and is still running.
     */
    public boolean isCaptchaLimited() {
        CountDownHelper countDownTimer = captchaLimitTimer;
        if (countDownTimer != null) {
            return countDownTimer.running;
        }
        return false;
    }

    /**
     * True only after the captcha-limit reply has set captchaCode to null; the starting empty
     * string gives false. isCaptchaMissing() applies the same test.
     */
    public boolean isCaptchaEmpty() {
        return captchaCode == null;
    }

    public boolean isCaptchaMissing() {
        return captchaCode == null;
    }

    /**
     * Builds the tracking type from the mode and account type. Code mode gives "PV" for phone and
     * "EV" otherwise; password mode gives "PP" for type 3, "EP" for type 2 and "IP" for anything
     * else.
     */
    public final String getLoginType() {
        boolean originalModeFlag = verifyCodeMode;
        boolean phoneNeededFlag = view.getAccountType() == 3;
        boolean emailNeededFlag = view.getAccountType() == 2;
        if (originalModeFlag) {
            return phoneNeededFlag ? "PV" : "EV";
        }
        if (phoneNeededFlag) {
            return "PP";
        }
        return emailNeededFlag ? "EP" : "IP";
    }

    /**
     * Casts the view's context; the cast throws if that context is not a LoginActivity.
     */
    public final LoginActivity getLoginActivity() {
        return (LoginActivity) view.getContext();
    }

    /**
     * Signs in with an access token from a third-party provider. The provider number picks the
     * tracking type and becomes the login type stored by saveLoginState.
     */
    public void loginWithThirdParty(final int thirdPartyType, String accessToken) {
        if (!isViewAttached()) {
            return;
        }
        LoginActivity activity = getLoginActivity();
        getLoginActivity().showLoadingDialog(activity.getString(R.string.xn_loading_verify_account));
        ThirdLoginReq thirdLoginReq = new ThirdLoginReq();
        thirdLoginReq.setToken(accessToken);
        // 1 maps to "FB", 7 to "LN" and 8 to "VK"; any other value maps to "Google".
        final String typeStr = 1 == thirdPartyType ? "FB" : 7 == thirdPartyType ? "LN" : 8 == thirdPartyType ? "VK" : "Google";
        AccountTracker.getInstance(getLoginActivity()).reportLoginStart(typeStr, loginCount, smsSendCount - emailSendCount, emailSendCount);
        try {
            ApiCallback postAuthCallback = new ApiCallback(activity, LoginRes.class) {
                @Override
                public void onResult(int statusCode, Object model, String tag) {
                    LoginRes loginRes = (LoginRes) model;
                    if (!isViewAttached()) {
                        return;
                    }
                    AccountTracker.getInstance(getLoginActivity()).reportLoginEnd(typeStr, 1, "", System.currentTimeMillis() - requestStartTime);
                    getLoginActivity().dismissLoadingDialog();
                    if (loginRes != null && loginRes.account != null) {
                        // Saved with the provider number as the login type and an empty account
                        // id. The country is stored only when that number is 0 and the view shows
                        // a phone account.
                        saveLoginState(LoginPresenter.this, loginRes, thirdPartyType, "", 0);
                        view.onAccountLoaded(loginRes.account);
                        view.onLoginResult(loginRes.token.eventType, loginRes);
                    } else {
                        getLoginActivity().showToast(activity.getString(R.string.xn_net_unavailable));
                    }
                }

                @Override
                public void handleFailure(BaseData baseData, String tag) {
                    if (!isViewAttached()) {
                        return;
                    }
                    // The default failure handling runs before the failure is reported to
                    // tracking.
                    super.handleFailure(baseData, tag);
                    AccountTracker.getInstance(getLoginActivity()).reportLoginEnd(typeStr, 0, String.valueOf(baseData.code), System.currentTimeMillis() - requestStartTime);
                }

                @Override
                public void onRetry() {
                    if (!isViewAttached()) {
                        return;
                    }
                    // A retry sends the same token again.
                    loginWithThirdParty(thirdPartyType, accessToken);
                }
            };
            boolean networkAvailable = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if (activeNetwork != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        networkAvailable = capabilities != null
                                && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (networkAvailable) {
                new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/app/third-accessor/login"), thirdLoginReq, postAuthCallback);
            } else {
                activity.dismissLoadingDialog();
                NetworkDialog.SingletonHolder.instance.showNetworkDialog(activity);
            }
        } catch (Exception e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
            if (!isViewAttached()) {
                return;
            }
            getLoginActivity().dismissLoadingDialog();
            getLoginActivity().showToast(getLoginActivity().getString(R.string.xn_net_unavailable));
        }
    }

    /**
     * Asks the server for a token that identifies this app by package name, signing signature and
     * device id. The requestType is not sent; it is handed back to the view with the token.
     */
    public void requestApplyToken(final int requestType) {
        if (!isViewAttached()) {
            return;
        }
        LoginActivity activity = getLoginActivity();
        getLoginActivity().showLoadingDialog(activity.getString(R.string.xn_loading_verify_account));
        ApplyTokenReq applyTokenReq = new ApplyTokenReq();
        applyTokenReq.setPkgName(activity.getPackageName());
        applyTokenReq.setSign(AccountUtils.getSignature(activity));
        applyTokenReq.setDeviceId(AccountUtils.getDeviceId(activity));
        // The apply time is the current epoch time in milliseconds.
        applyTokenReq.setApplyTime(System.currentTimeMillis());
        try {
            ApiCallback postAuthCallback = new ApiCallback(activity, ApplyTokenRes.class) {
                @Override
                public void onResult(int statusCode, Object model, String tag) {
                    ApplyTokenRes response = (ApplyTokenRes) model;
                    if (!isViewAttached()) {
                        return;
                    }
                    getLoginActivity().dismissLoadingDialog();
                    if (response != null) {
                        // A null reply gets the network toast instead of a token.
                        view.onTokenApplied(requestType, response.getToken());
                    } else {
                        getLoginActivity().showToast(activity.getString(R.string.xn_net_unavailable));
                    }
                }

                @Override
                public void handleFailure(BaseData baseData, String tag) {
                    if (!isViewAttached()) {
                        return;
                    }
                    super.handleFailure(baseData, tag);
                }

                @Override
                public void onRetry() {
                    if (!isViewAttached()) {
                        return;
                    }
                    requestApplyToken(requestType);
                }
            };
            boolean networkAvailable = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if (activeNetwork != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        networkAvailable = capabilities != null
                                && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (networkAvailable) {
                new HttpProxy().postAsync(activity, AccountUtils.buildUrl("/app/third-accessor/apply"), applyTokenReq, postAuthCallback);
            } else {
                activity.dismissLoadingDialog();
                NetworkDialog.SingletonHolder.instance.showNetworkDialog(activity);
            }
        } catch (Exception e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
            if (!isViewAttached()) {
                return;
            }
            getLoginActivity().dismissLoadingDialog();
            getLoginActivity().showToast(getLoginActivity().getString(R.string.xn_net_unavailable));
        }
    }

    /**
     * Saves the reply's access and refresh tokens and records the last sign-in in preferences,
     * with a single commit at the end. loginType is 0 for the code and password sign-ins, and the
     * provider number for third-party ones.
     */
    public static void saveLoginState(LoginPresenter presenter, LoginRes res, int loginType, String accountId, int inputType) {
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        LoginActivity activity = presenter.getLoginActivity();
        LoginRes.SdkToken token = res.token;
        accountManager.saveTokens(activity, token.accessToken, token.refreshToken);
        PrefsFactory lastLoginFactory = PrefsFactory.getInstance(presenter.getLoginActivity());
        String lastLoginReq = "";
        try {
            // Example: a phone password sign-in writes {"lt":0,"ac":"91-9876543210","ct":1}. If
            // building the JSON throws, an empty string is stored.
            lastLoginReq = new JSONObject().put("lt", loginType).put("ac", accountId).put("ct", inputType).toString();
        } catch (Exception e) {
        }
        lastLoginFactory.edit();
        lastLoginFactory.editor.putString("last_login_req", lastLoginReq);
        lastLoginFactory.edit();
        lastLoginFactory.editor.putBoolean("is_logged_in", true);
        // The refresh time is set to the moment of sign-in.
        lastLoginFactory.putRefreshTime(System.currentTimeMillis());
        // Only a non-third-party sign-in with a phone account stores the country. getCountryCode()
        // may resolve the code at this point if it was still empty.
        if (loginType == 0 && presenter.view.getAccountType() == 3) {
            String countryCodeStr = presenter.getCountryCode();
            lastLoginFactory.edit();
            lastLoginFactory.editor.putString("country_code", countryCodeStr);
            String countryName = presenter.countryName;
            lastLoginFactory.edit();
            lastLoginFactory.editor.putString("country_name", countryName);
        }
        // The commit runs after every put, including the country values when they are written.
        lastLoginFactory.commit();
    }
}
