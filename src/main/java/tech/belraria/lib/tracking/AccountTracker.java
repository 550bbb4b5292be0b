/*
 * Reports account-related analytics events. A shared tracker, built on the first getInstance call,
 * initialises the analytics SDK and captures the app's version name and an OS version string. Each
 * report method packs its own keys into a Bundle and passes it, with an event name, to
 * trackAccount. trackAccount adds the shared base fields and the network state, then sends the
 * event.
 */
package tech.belraria.lib.tracking;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.ga.AthenaAnalytics;

import java.util.Locale;

import analytics.EventTracker;
import app.util.CommonUtils;
import tech.belraria.lib.device.DeviceUtils;

public class AccountTracker {

    /**
     * Set only by getInstance; constructing a tracker directly also runs the analytics init.
     */
    private static AccountTracker instance;
    private String currentPage;
    private Context appContext;
    /**
     * Filled once in the constructor and sent with every event as palm_ver and os_v.
     */
    private String palmVersion = "";
    private String osVersion = "";

    public AccountTracker(Context context) {
        // Only the application context is kept, so a passed Activity is not held by the long-lived
        // singleton.
        appContext = context.getApplicationContext();
        AthenaAnalytics.init(appContext, "palmid", 7710, false, false);
        try {
            // The version name is read reflectively from a BuildConfig class found by name; if the
            // class or field is absent, the exception is swallowed and palmVersion stays empty.
            Class<?> klz = Class.forName("tech.belraria.id.BuildConfig");
            palmVersion = (String) klz.getField("VERSION_NAME").get(null);
        } catch (Exception e) {
        }
        String tranosVer = DeviceUtils.getSystemProperty("ro.tranos.version");
        // Falls back to a second property when the first is null or empty; if both reads fail,
        // osVersion ends up null or empty.
        if (TextUtils.isEmpty(tranosVer)) {
            tranosVer = DeviceUtils.getSystemProperty("ro.os_product.version");
        }
        osVersion = tranosVer;
    }

    /**
     * Creates the one instance lazily with a double check, taking the lock only while instance is
     * still null; the context argument matters only on that first call.
     */
    public static AccountTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountTracker.class) {
                if (instance == null) {
                    instance = new AccountTracker(context);
                }
            }
        }
        return instance;
    }

    public void setCurrentPage(String pageName) {
        currentPage = pageName;
    }

    public void trackAccount(String event, Bundle bundle) {
        Bundle params = CommonUtils.newBundleString("bp_v", "2.1");
        params.putString("palm_ver", palmVersion);
        params.putString("os_v", osVersion);
        // net_work is 1 only when an active network exists and reports itself available, otherwise
        // 0, including when appContext is null.
        boolean netWorkConnected = false;
        if (appContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && (info.isAvailable())) {
                netWorkConnected = true;
            }
        }
        params.putInt("net_work", netWorkConnected ? 1 : 0);
        if (bundle != null) {
            // Caller keys are merged last, so a caller key with the same name as a base field
            // replaces it.
            params.putAll(bundle);
        }

        Log.i("palm_id", "trackAccount " + event);
        // The event is sent under the same numeric id the constructor passed to the analytics
        // init.
        EventTracker tracker = new EventTracker(event, 7710);
        tracker.withParams(params, null);
        tracker.send();

    }

    /**
     * Shared by the modify, change-password and verify-password reports below: the result code
     * goes under ti_i_result, and reason is attached only when it is non-null and non-empty, so a
     * blank reason leaves the key out.
     */
    public void reportAddEmergencyResult(int code, String reason) {
        Bundle bundle = CommonUtils.newBundleInt("ti_i_result", code);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }
        trackAccount("add_emergency_result", bundle);
    }

    /**
     * dt carries the click time in epoch milliseconds and lang the first configured locale's
     * language, for example "en"; uav and pv are stored even when null.
     */
    public void reportAgreementButtonClick(String button, String uav, String pv) {
        Resources res = appContext.getResources();
        Bundle bundle = CommonUtils.newBundleString("button", button);
        bundle.putLong("dt", System.currentTimeMillis());
        if (res != null) {
            bundle.putString("lang", getLanguage(appContext));
        }
        bundle.putString("uav", uav);
        bundle.putString("pv", pv);
        trackAccount("agreement_up_bt_cl", bundle);
    }

    public void reportAgreementLinkClick(String agreementType) {
        // Sends agreement_up_ln_cl with the agreement type under link, through the CommonUtils
        // helper, which is handed this tracker.
        CommonUtils.putStringAndSend("link", agreementType, this, "agreement_up_ln_cl");
    }

    /**
     * Same dt and lang fields as the button click, plus the five pv and uav values under their own
     * keys.
     */
    public void reportAuthorizeClick(String pv, String uav, String extPv, String extUav, String extDpv) {
        Resources res = appContext.getResources();
        Bundle bundle = CommonUtils.newBundleTwoStrings("pv", pv, "uav", uav);
        bundle.putString("ext_pv", extPv);
        bundle.putString("ext_uav", extUav);
        bundle.putString("ext_dpv", extDpv);
        bundle.putLong("dt", System.currentTimeMillis());
        if (res != null) {
            bundle.putString("lang", getLanguage(appContext));
        }
        trackAccount("authorize_cl", bundle);
    }

    /**
     * bind_end carries the type, the bind status and the result code; none of them is checked for
     * null.
     */
    public void reportBindEnd(String bindType, int result, int bindStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("ti_s_type", bindType);
        bundle.putInt("bind_status", bindStatus);
        bundle.putInt("ti_i_result", result);
        trackAccount("bind_end", bundle);
    }

    public void reportBindShow(String source, String type, int bindStatus) {
        Bundle bundle = CommonUtils.newBundleTwoStrings("source", source, "ti_s_type", type);
        bundle.putInt("bind_status", bindStatus);
        trackAccount("bind_show", bundle);
    }

    /**
     * Mind the mapping: code is stored as action and result as ti_i_result, and reason is added
     * only when non-empty.
     */
    public void reportBindThirdPartyResult(int code, String bindType, int result, String reason) {
        Bundle bundle = new Bundle();
        bundle.putInt("ti_i_result", result);
        bundle.putString("ti_s_type", bindType);
        bundle.putInt("action", code);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }
        trackAccount("bing_tp_result", bundle);
    }

    public void reportChangePasswordResult(int code, String reason) {
        Bundle bundle = CommonUtils.newBundleInt("ti_i_result", code);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }
        trackAccount("change_pwd_result", bundle);
    }

    /**
     * Unlike the modify reports, reason is always put, so a null reason is stored as a null entry.
     */
    public void reportGetSmsResult(int result, String reason, String loginType, int getSmsTimes) {
        Bundle bundle = new Bundle();
        bundle.putInt("ti_i_result", result);
        bundle.putString("reason", reason);
        bundle.putString("login_type", loginType);
        bundle.putInt("sms_cnt", getSmsTimes);
        trackAccount("get_sms_result", bundle);
    }

    public void reportLoginAutofill(String tag) {
        CommonUtils.putStringAndSend("ti_s_page", tag, this, "login_autofill");
    }

    /**
     * timeCost goes out unchanged under time, and reason is stored even when null.
     */
    public void reportLoginEnd(String loginType, int result, String reason, long timeCost) {
        Bundle bundle = new Bundle();
        bundle.putString("login_by", loginType);
        bundle.putInt("ti_i_result", result);
        bundle.putString("reason", reason);
        bundle.putLong("time", timeCost);
        trackAccount("login_end", bundle);
    }

    /**
     * A null or empty source is reported as "other"; record is attached only when non-empty.
     */
    public void reportLoginShow(String source, String record) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(source)) {
            source = "other";
        }
        bundle.putString("source", source);
        if (!TextUtils.isEmpty(record)) {
            bundle.putString("ti_s_record", record);
        }
        trackAccount("login_show", bundle);
    }

    /**
     * getPhotoCode is sent as the pic_cnt count, next to the SMS and email counts.
     */
    public void reportLoginStart(String loginType, int getPhotoCode, int smsTimes, int emailTimes) {
        Bundle bundle = new Bundle();
        bundle.putString("login_by", loginType);
        bundle.putInt("pic_cnt", getPhotoCode);
        bundle.putInt("sms_cnt", smsTimes);
        bundle.putInt("ems_cnt", emailTimes);
        trackAccount("login_start", bundle);
    }

    /**
     * Same conditional-reason pattern as reportAddEmergencyResult; only the event name differs, as
     * in each modify report that follows.
     */
    public void reportModifyAddressResult(int result, String reason) {
        Bundle bundle = CommonUtils.newBundleInt("ti_i_result", result);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }
        trackAccount("modify_addres_result", bundle);
    }

    public void reportModifyAutographResult(int result, String reason) {
        Bundle bundle = CommonUtils.newBundleInt("ti_i_result", result);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }
        trackAccount("modify_autograph_result", bundle);
    }

    public void reportModifyBirthdayResult(int result, String reason) {
        Bundle bundle = CommonUtils.newBundleInt("ti_i_result", result);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }
        trackAccount("modify_birthday_result", bundle);
    }

    public void reportModifyIdResult(int result, String reason) {
        Bundle bundle = CommonUtils.newBundleInt("ti_i_result", result);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }
        trackAccount("modify_id_result", bundle);
    }

    public void reportModifyNameResult(int result, String reason) {
        Bundle bundle = CommonUtils.newBundleInt("ti_i_result", result);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }
        trackAccount("modify_name_result", bundle);
    }

    public void reportModifyNicknameResult(int result, String reason) {
        Bundle bundle = CommonUtils.newBundleInt("ti_i_result", result);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }
        trackAccount("modify_nickname_result", bundle);
    }

    public void reportModifyPhotoResult(int result, String reason) {
        Bundle bundle = CommonUtils.newBundleInt("ti_i_result", result);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }
        trackAccount("modify_photo_result", bundle);
    }

    public void reportModifyRegionResult(int result, String reason) {
        Bundle bundle = CommonUtils.newBundleInt("ti_i_result", result);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }
        trackAccount("modify_region_result", bundle);
    }

    public void reportModifySexualResult(int result, String reason) {
        Bundle bundle = CommonUtils.newBundleInt("ti_i_result", result);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }
        trackAccount("modify_sexual_result", bundle);
    }

    /**
     * reset_finish always carries reason, null included, unlike the conditional reports.
     */
    public void reportResetFinish(int result, String reason) {
        Bundle bundle = new Bundle();
        bundle.putInt("ti_i_result", result);
        bundle.putString("reason", reason);
        trackAccount("reset_finish", bundle);
    }

    /**
     * Leaves reason out when blank, as the modify reports do.
     */
    public void reportVerifyPasswordResult(int result, String reason) {
        Bundle bundle = CommonUtils.newBundleInt("ti_i_result", result);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }
        trackAccount("verify_password_result", bundle);
    }

    public String getCurrentPage() {
        return currentPage;
    }

    /**
     * Reads the first locale of the resources configuration and returns only its language code,
     * for example "en" for English (United States); LocaleList needs API level 24 or higher.
     */
    public String getLanguage(Context context) {
        Resources res = context.getResources();
        LocaleList localList = res.getConfiguration().getLocales();
        Locale defaultLocale = localList.get(0);
        return defaultLocale.getLanguage();
    }
}
