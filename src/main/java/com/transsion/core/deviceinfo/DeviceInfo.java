package com.transsion.core.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.transsion.core.CoreUtil;

import java.util.TimeZone;

/**
 * Device identity and locale facts. Identifiers the app may not read (IMEI, IMSI, advertising id)
 * come back empty.
 */
public class DeviceInfo {

    private static TelephonyManager telephony() {
        Context context = CoreUtil.getContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimOperator() {
        TelephonyManager tm = telephony();
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getIMSI() {
        try {
            TelephonyManager tm = telephony();
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIMEI() {
        try {
            TelephonyManager tm = telephony();
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidID() {
        Context context = CoreUtil.getContext();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The advertising id needs Google Play services, which the app does not bind: always "". */
    public static String getGAId() {
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static boolean isPad() {
        Context context = CoreUtil.getContext();
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
