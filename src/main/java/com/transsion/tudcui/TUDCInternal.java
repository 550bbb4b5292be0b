/*
 * Exposes a static facade over the account SDK and the UI screens: login, registration, password
 * retrieval and profile screens are launched as activities, while logout, profile sync and profile
 * update go either to the SDK manager or, for an OS account, to the local AccountStore. Every
 * outcome is reported through one shared Listeners registry, so callers register listeners before
 * triggering an action. Login and profile state is read from the Account singleton on each call
 * rather than cached here. init is where CoreUtil is given the context that the other methods
 * later fetch with CoreUtil.getContext.
 */
package com.transsion.tudcui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import app.account.model.AccountStore;
import app.account.model.UserProfile;
import com.afmobi.tudcsdk.Tudcsdk;
import com.afmobi.tudcsdk.login.TUDCSdkInnerManager;
import com.afmobi.tudcsdk.login.model.listener.TudcInnerListener;
import com.afmobi.tudcsdk.midcore.param.TUDCUserProfiles;
import com.transsion.core.CoreUtil;
import com.transsion.core.log.LogUtils;
import flexjson.JSONSerializer;
import com.transsion.tudcui.activity.login.Login3rdActivity;
import com.transsion.tudcui.activity.login.LoginActivity;
import com.transsion.tudcui.activity.profile.ProfileActivity;
import com.transsion.tudcui.activity.profile.RetrivePasswordActivity;
import com.transsion.tudcui.activity.register.RegisterActivity;
import com.transsion.tudcui.bean.Account;
import com.transsion.tudcui.bean.ChangeProfile;
import com.transsion.tudcui.bean.Profile;
import com.transsion.tudcui.listeners.Listeners;
import com.transsion.tudcui.listeners.LoginListener;
import com.transsion.tudcui.listeners.LogoutListener;
import com.transsion.tudcui.listeners.ProfileSyncListener;
import com.transsion.tudcui.listeners.ProfileUpdateListener;

public class TUDCInternal {

    /**
     * Created once with the class and never replaced, so every registration and every notification
     * from the callbacks below goes through this one instance.
     */
    private static Listeners listeners = new Listeners();

    private TUDCInternal() {
    }

    public static void enterProfile() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from CoreUtil's context rather
        // than an Activity, and Android refuses such a start without it.
        Intent intent = new Intent(CoreUtil.getContext(), ProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CoreUtil.getContext().startActivity(intent);
    }

    public static Listeners getListeners() {
        return listeners;
    }

    public static long getOpenId() {
        return Account.getInstance().getOpenId();
    }

    public static Profile getProfile() {
        return Account.getInstance().getProfile();
    }

    public static String getToken() {
        return Account.getInstance().getToken();
    }

    public static void init(Context context, String channel) {
        LogUtils.i("TUDCInternal init");
        CoreUtil.init(context);
        LogUtils.Builder builder = new LogUtils.Builder();
        builder.setBorderSwitch(false).setLogSwitch(true).setGlobalTag("TUDC_LIB");
        Tudcsdk.setDebugModel(true);
        Tudcsdk.setToShareTgtByAuthorize(true);
        // Example: brand "B", model "M", package "p.q" and channel "c" give "B_M_p.q_c"; a null
        // channel leaves the suffix off, giving "B_M_p.q".
        String channelId = Build.BRAND + "_" + Build.MODEL + "_" + context.getPackageName();
        if (channel != null) {
            channelId += "_" + channel;
        }
        Tudcsdk.setChannelId(channelId);
        Tudcsdk.sdkInitialize(CoreUtil.getContext(), null);
    }

    public static void isLogin(final LoginStatusCallback callback) {
        // isLogin2 runs on a background thread and the result is delivered on the main thread
        // through onPostExecute, so callback must not be null and runs on the UI thread.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                return Account.getInstance().isLogin2();
            }

            @Override
            protected void onPostExecute(Boolean isLogin) {
                super.onPostExecute(isLogin);
                callback.onLoginStatus(isLogin);
            }
        }.execute();
    }

    /**
     * Synchronous check through Account.isLogin, unlike the callback overload, which uses isLogin2
     * off the main thread.
     */
    public static boolean isLogin() {
        return Account.getInstance().isLogin();
    }

    public static boolean isOSAccount() {
        return Account.getInstance().isOSAccount();
    }

    public static void login(boolean isThird) {
        LogUtils.d("TUDCInternal login isThird:" + isThird);
        // The IS_THIRD flag is stored in the "TUDC" preferences before the login check, so it is
        // written even when no login screen is shown.
        CoreUtil.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).edit().putBoolean("IS_THIRD", isThird).apply();
        Account account = Account.getInstance();
        // Already logged in: no screen opens, and the stored openid and token go straight to the
        // listeners through loginSuccess.
        if (account.isLogin()) {
            LogUtils.d("TUDCInternal login 已经登陆");
            loginSuccess(account.getOpenId(), account.getToken());
        } else {
            LogUtils.d("TUDCInternal login 没有登陆跳转到登陆页面");
            Intent intent = new Intent(CoreUtil.getContext(), isThird ? Login3rdActivity.class : LoginActivity.class);
            // CLEAR_TOP removes activities above an existing instance of the chosen login screen
            // in its task instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            CoreUtil.getContext().startActivity(intent);
        }
    }

    public static void loginSuccess(long openid, String token) {
        listeners.loginSuccess(openid, token);
    }

    public static void logout() {
        // Local logout runs before the SDK call whatever its outcome; Account.clear and the
        // success notification happen only in onLogoutSuccess, so a failure leaves clear uncalled
        // and only reports the error code and message.
        Account.getInstance().logout();
        TUDCSdkInnerManager.getManager().logOut(new TudcInnerListener.OnLogoutTudcListener() {

            @Override
            public void onLogoutSuccess() {
                Account.getInstance().clear();
                listeners.logoutSuccess();
            }

            @Override
            public void onLogoutFail(int errorCode, String errorMsg) {
                listeners.logoutFail(errorCode, errorMsg);
            }
        });
    }

    public static void register(LoginListener l) {
        LogUtils.i("TUDCInternal register");
        // l is added before the screen starts, so it is already registered when the registration
        // flow reports a login; nothing here removes it.
        listeners.addLoginListener(l);
        Intent intent = new Intent(CoreUtil.getContext(), RegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CoreUtil.getContext().startActivity(intent);
    }

    public static void registerListener(LoginListener l) {
        listeners.addLoginListener(l);
    }

    public static void registerListener(LogoutListener l) {
        listeners.addLogoutListener(l);
    }

    public static void registerListener(ProfileSyncListener l) {
        listeners.addProfileSyncListener(l);
    }

    public static void retrivePassword() {
        LogUtils.i("TUDCInternal retrivePassword");
        Intent intent = new Intent(CoreUtil.getContext(), RetrivePasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CoreUtil.getContext().startActivity(intent);
    }

    public static void syncProfile() {
        LogUtils.i("TUDCInternal syncProfile");

        final Account account = Account.getInstance();
        final Profile profile = new Profile();
        // Not logged in: returns without notifying any listener, so a caller waiting on a sync
        // result gets neither success nor failure.
        if (!account.isLogin()) {
            return;
        }
        if (account.isOSAccount()) {
            // OS account: the profile is read from the system account store
            AccountStore accountStore = new AccountStore(CoreUtil.getContext());
            UserProfile userProfile = accountStore.getUserProfile();
            if (userProfile != null) {
                profile.setAvatar(userProfile.getHeadPortraitUrl());
                profile.setBirthdate(userProfile.getAge());
                profile.setCountry(userProfile.getCountry());
                // Gender 1 becomes "F" and any other value "M"; updateProfile maps "F" back to 1
                // and anything else to 0, so "M" round-trips as 0.
                profile.setSex(userProfile.getGender() == 1 ? "F" : "M");
                profile.setNickname(userProfile.getName());
                profile.setCc(userProfile.getPhoneCountryCode());
                profile.setState(userProfile.getRegion());
                profile.setOpenid(userProfile.getUid());

                account.saveProfile(profile);
                listeners.profileSyncSuccess();
            } else {
                // A missing system profile is reported as failure code -1 and is followed by
                // logout, which then reports through the logout listeners.
                listeners.profileSyncFail(-1, "fail");
                logout();
            }
        } else {
            // Captured as a string at request time, e.g. 12345 becomes "12345", so it can be
            // compared with the current account when the asynchronous reply arrives.
            final String openId = "" + Account.getInstance().getOpenId();
            TUDCSdkInnerManager.getManager().getProfile(openId, new TudcInnerListener.GetProfileListener() {
                @Override
                public void onGetProfileError(int errorCode, String errorMsg) {
                    LogUtils.i("TUDCInternal onGetProfileError");
                    listeners.profileSyncFail(errorCode, errorMsg);

                }

                @Override
                public void onGetProfileSuccess(TUDCUserProfiles tudcProfiles) {
                    // ignore the result if the logged-in account changed meanwhile
                    if (openId.equals(String.valueOf(Account.getInstance().getOpenId()))) {
                        LogUtils.i("TUDCInternal onGetProfileSuccess");
                        profile.setNickname(tudcProfiles.name);
                        profile.setSex(tudcProfiles.sex);
                        profile.setAvatar(tudcProfiles.avatar);
                        profile.setBirthdate(tudcProfiles.birthdate);
                        profile.setCountry(tudcProfiles.country);
                        profile.setState(tudcProfiles.state);
                        profile.setCity(tudcProfiles.city);
                        profile.setPhone(tudcProfiles.phone);
                        profile.setCc(tudcProfiles.cc);
                        // nickname is set twice, first from name and here from nickname, so the
                        // saved value is tudcProfiles.nickname.
                        profile.setNickname(tudcProfiles.nickname);

                        account.saveProfile(profile);
                        listeners.profileSyncSuccess();
                    } else {
                        // A reply for an account that is no longer current is reported as failure
                        // code -1 and not saved.
                        listeners.profileSyncFail(-1, "fail");
                    }
                }
            });
        }
    }

    public static void unInit() {
    }

    public static void unregisterListener(LoginListener l) {
        listeners.removeLoginListener(l);
    }

    public static void unregisterListener(LogoutListener l) {
        listeners.removeLogoutListener(l);
    }

    public static void unregisterListener(ProfileSyncListener l) {
        listeners.removeProfileSyncListener(l);
    }

    public static void updateProfile(final Profile profile, final ProfileUpdateListener l) {
        LogUtils.i("TUDCInternal updateProfile");
        // l is registered before either path runs, so it receives both the success reported at
        // once on the OS path and the later SDK reply.
        listeners.addProfileUpdateListener(l);
        final Account account = Account.getInstance();
        if (account.isOSAccount()) {
            AccountStore accountStore = new AccountStore(CoreUtil.getContext());
            UserProfile userProfile = new UserProfile();
            userProfile.setHeadPortraitUrl(profile.getAvatar());
            userProfile.setAge(profile.getBirthdate());
            userProfile.setCountry(profile.getCountry());
            // profile.getSex() must not be null, since equals is called on it; only "F" maps to 1,
            // any other text to 0.
            userProfile.setGender(profile.getSex().equals("F") ? 1 : 0);
            userProfile.setName(profile.getNickname());
            userProfile.setPhoneCountryCode(profile.getCc());
            userProfile.setRegion(profile.getState());
            accountStore.saveUserProfile(userProfile);
            listeners.profileUpdateSuccess();
        } else {
            // Writes the account's openid into the caller's own Profile object before copying it,
            // so the caller sees that field changed after this call.
            profile.setOpenid(account.getOpenId());
            ChangeProfile changeProfile = new ChangeProfile();
            changeProfile.clone(profile);
            // flexjson adds a class property to each serialized object by default;
            // exclude("*.class") drops it at every depth, so the SDK gets only the ChangeProfile
            // fields.
            TUDCSdkInnerManager.getManager().updateProfile("" + account.getOpenId(), new JSONSerializer().exclude("*.class").serialize(changeProfile), new TudcInnerListener.UpdateProfileListener() {
                @Override
                public void onUpdateProfileError(int errorCode, String errorMsg) {
                    LogUtils.i("TUDCInternal onUpdateProfileError " + errorCode);
                    listeners.profileUpdateFail(errorCode, errorMsg);
                }

                @Override
                public void onUpdateProfileSuccess() {
                    LogUtils.i("TUDCInternal onUpdateProfileSuccess");
                    listeners.profileUpdateSuccess();
                }
            });
        }
    }

    /**
     * Receives the result of isLogin(LoginStatusCallback), called on the main thread.
     */
    public interface LoginStatusCallback {
        void onLoginStatus(boolean status);
    }
}
