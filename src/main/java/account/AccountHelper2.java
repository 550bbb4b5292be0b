/*
 * Wraps the TUDC account library in static calls that catch every exception and log it only when
 * DebugConfig.debug is set, so callers get fallback values (null, 0, false) instead of failures.
 * init sets the library up once per process behind a static flag. switchToAccountLogin runs init
 * itself before starting login, while the other calls go straight to TUDCInternal. getAccountInfo
 * copies login state and profile fields into an AccountInfo, the listener methods pass non-null
 * listeners through, and switchToAccountInfo opens an account screen with a fallback.
 */
package account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.afmobi.tudcsdk.constant.BuildApkConfig;
import com.transsion.core.CoreUtil;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.profile.ProfileActivity;
import com.transsion.tudcui.bean.Profile;
import com.transsion.tudcui.listeners.LoginListener;
import com.transsion.tudcui.listeners.LogoutListener;
import com.transsion.tudcui.listeners.ProfileSyncListener;

public class AccountHelper2 {
    /**
     * Set by the first init call; after that, init skips library setup.
     */
    private static boolean initialized;

    /**
     * Returns null when not logged in or when any TUDC call throws. Otherwise it returns an
     * AccountInfo whose profile fields are copied only when non-empty, so empty or missing values
     * stay null. With a null profile, only the open id is passed on, and AccountInfo does not keep
     * it.
     */
    public static AccountInfo getAccountInfo() {
        try {
            if (TUDCInternal.isLogin()) {
                AccountInfo info = new AccountInfo();
                info.setOpenId(TUDCInternal.getOpenId());
                Profile profile = TUDCInternal.getProfile();
                if (profile != null) {
                    if (!TextUtils.isEmpty(profile.getNickname())) {
                        info.setNickname(profile.getNickname());
                    }
                    if (!TextUtils.isEmpty(profile.getAvatar())) {
                        info.setAvatar(profile.getAvatar());
                    }
                    if (!TextUtils.isEmpty(profile.getCc())) {
                        info.setCc(profile.getCc());
                    }
                    if (!TextUtils.isEmpty(profile.getPhone())) {
                        info.setPhone(profile.getPhone());
                    }
                }
                return info;
            }
        } catch (Exception e) {
            if (DebugConfig.debug) Log.e("AccountHelper", "getTudcAccountInfo error = " + e);
        }
        return null;
    }

    public static long getUserId(){
        // Stays 0 if getOpenId throws, so 0 also serves as the failure value.
        long userId = 0;
        try {
             userId = TUDCInternal.getOpenId();
        } catch (Exception e) {
            if (DebugConfig.debug) Log.e("AccountHelper", "getUserId error =" + e);
        }
        return userId;
    }

    public static void init(Context context) {
        // Makes repeated calls cheap; the setup below runs only once per process.
        if (!initialized) {
            TUDCInternal.init(context, "");
            CoreUtil.setDebug(DebugConfig.debug);
            BuildApkConfig.setNewServer(true);
            initialized = true;
        }
    }

    public static boolean isLoggedIn() {
        try {
            return TUDCInternal.isLogin();
        } catch (Exception e) {
            if (DebugConfig.debug) Log.e("AccountHelper", "isAccountLogin error =" + e);
        }
        return false;
    }

    /**
     * Null arguments are skipped. If one registration throws, the registrations after it are not
     * attempted.
     */
    public static void registerListeners(LoginListener loginListener, LogoutListener logoutListener, ProfileSyncListener profileSyncListener) {
        try {
            if (loginListener != null) {
                TUDCInternal.registerListener(loginListener);
            }
            if (logoutListener != null) {
                TUDCInternal.registerListener(logoutListener);
            }
            if (profileSyncListener != null) {
                TUDCInternal.registerListener(profileSyncListener);
            }
        } catch (Exception e) {
            if (DebugConfig.debug) Log.e("AccountHelper", "registerTudcListener error =" + e);
        }
    }

    public static void switchToAccountInfo(Context context) {
        try {
            // The implicit intent is limited to this app's package so only its own activity can
            // match. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
            Intent intent = new Intent("com.transsion.xlauncher.account.AccountEditActivity");
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            if (DebugConfig.debug) Log.e("AccountHelper", "switchToAccountInfo error =" + e);
            // Fall back to the TUDC profile screen
            try {
                // Reached when the first start throws, for example when no activity in this
                // package handles the action.
                Intent intent = new Intent(context, ProfileActivity.class);
                context.startActivity(intent);
            } catch (Exception e1) {
                if (DebugConfig.debug) Log.e("AccountHelper", "switchToAccountInfo error1 =" + e1);
            }
        }
    }

    public static void switchToAccountLogin() {
        try {
            // Sets the library up before login, since this method receives no Context of its own.
            init(ThemeManager.getContext());
            TUDCInternal.login(true);
        } catch (Exception e) {
            if (DebugConfig.debug) Log.e("AccountHelper", "switchToAccountLogin error =" + e);
        }
    }

    public static void syncProfile(){
        if(DebugConfig.debug) Log.d("AccountHelper", "syncTudcProfile");
        try {
            TUDCInternal.syncProfile();
        } catch (Exception e) {
            if (DebugConfig.debug) Log.e("AccountHelper", "syncTudcProfile error =" + e);
        }
    }

    /**
     * Skips nulls and stops at the first exception, the same way registerListeners does.
     */
    public static void unregisterListeners(LoginListener loginListener, LogoutListener logoutListener, ProfileSyncListener profileSyncListener) {
        try {
            if (loginListener != null) {
                TUDCInternal.unregisterListener(loginListener);
            }
            if (logoutListener != null) {
                TUDCInternal.unregisterListener(logoutListener);
            }
            if (profileSyncListener != null) {
                TUDCInternal.unregisterListener(profileSyncListener);
            }
        } catch (Exception e) {
            if (DebugConfig.debug) Log.e("AccountHelper", "unregisterTudcListener error =" + e);
        }
    }
}
