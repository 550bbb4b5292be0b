/*
 * Caches device, screen and app attributes in static fields, so each value is read once from the
 * platform or a helper utility and then served from memory. A string field counts as unset while
 * it is null or empty, and an int field while it is -1. A source that returns nothing is therefore
 * queried again on the next call. Nothing is synchronized, so concurrent first calls may each
 * query the source.
 */
package com.cloud.hisavana.sdk.common.athena;

import android.os.Build;
import android.text.TextUtils;

import com.cloud.hisavana.sdk.common.util.AppInfoUtil;
import com.cloud.hisavana.sdk.common.util.DeviceUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.AppUtil;
import com.transsion.core.utils.ScreenUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class DeviceInfoCache {
    //设备类型：1=手机，2=平板
    private static int deviceType = -1;

    //品牌
    private static String brand;

    //制造商
    private static String manufacturer;

    //Mobile country code: first three digits of the SIM operator
    private static String mcc;

    /**
     * getMcc passes this counter and the limit 1 to DeviceUtil.shouldFetch together with mcc, and
     * that call decides whether to read the SIM operator again.
     */
    private static AtomicInteger mccCounter = new AtomicInteger(0);

    //Mobile network code: digits of the SIM operator after the MCC
    private static String mnc;

    /**
     * Plays the same role for mnc that mccCounter plays for mcc.
     */
    private static AtomicInteger mncCounter = new AtomicInteger(0);

    //model
    private static String model;

    private static String uniqueId;

    private static String deviceIdentifier;

    //density
    private static int density = -1;

    private static int winHeight = -1;

    private static int winWidth = -1;

    private static String sdkVersion;

    private static String userAgent;

    private static String appVersion;

    public static String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
        }
        return brand;
    }

    public static String getManufacturer() {
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
        }
        return manufacturer;
    }

    public static String getMcc() {
        if (DeviceUtil.shouldFetch(mcc, mccCounter, 1)) {
            String simOperator = DeviceInfo.getSimOperator();
            if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 3) {
                // The first three characters are the MCC, so "46001" gives "460". An empty
                // operator string or one shorter than three characters leaves the previous value
                // in place.
                mcc = simOperator.substring(0, 3);
            }
        }
        return mcc;
    }

    public static String getMnc() {
        if (DeviceUtil.shouldFetch(mnc, mncCounter, 1)) {
            String simOperator = DeviceInfo.getSimOperator();
            if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 3) {
                // Takes everything after the first three characters, so "46001" gives "01", and a
                // string of exactly three characters gives an empty MNC. The operator string is
                // read separately from the read in getMcc.
                mnc = simOperator.substring(3);
            }
        }
        return mnc;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }
        return model;
    }

    public static String getUniqueId() {
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = DeviceUtil.getUniqueId();
        }
        return uniqueId;
    }

    public static int getDensity() {
        if (density == -1) {
            // The cast truncates a fractional density, so 2.75 becomes 2.
            density = (int) ScreenUtil.getDensity();
        }
        return density;
    }

    public static int getWinHeight() {
        if (winHeight == -1) {
            winHeight = ScreenUtil.getWinHeight();
        }
        return winHeight;
    }

    public static int getWinWidth() {
        if (winWidth == -1) {
            winWidth = ScreenUtil.getWinWidth();
        }
        return winWidth;
    }

    public static String getSdkVersion() {
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "1.3.2.7";
        }
        return sdkVersion;
    }


    public static String getDeviceIdentifier() {
        if (TextUtils.isEmpty(deviceIdentifier)) {
            deviceIdentifier = DeviceUtil.getDeviceIdentifier();
        }
        return deviceIdentifier;
    }

    public static int getDeviceType() {
        if (deviceType == -1) {
            // Stores 2 when DeviceInfo reports a pad and 1 otherwise, which replaces the -1
            // sentinel so this check runs only once.
            deviceType = DeviceInfo.isPad() ? 2 : 1;
        }
        return deviceType;
    }

    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = AppInfoUtil.getUserAgent();
        }
        return userAgent;
    }

    public static String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            // String.valueOf turns a null version name into the text "null", which is non-empty
            // and so stays cached.
            appVersion = String.valueOf(AppUtil.getVersionName());
        }
        return appVersion;
    }
}
