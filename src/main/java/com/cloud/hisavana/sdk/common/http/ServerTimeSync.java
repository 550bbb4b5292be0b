/*
 * Works out the offset between the local clock and the server time carried in an ad response, and
 * stores it in SDK preferences.
 */
package com.cloud.hisavana.sdk.common.http;

import android.util.Log;

import storage.prefs.SdkPreferences;
import com.cloud.hisavana.sdk.common.util.HisavanaLogger;
import com.cloud.hisavana.sdk.data.bean.response.AdResponseBody;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerTimeSync {

    /**
     * 同步服务器时间，使用yyyy-MM-dd HH:mm:ss SSS Z
     */
    public static void syncServerTime(AdResponseBody body) {
        if (body != null && body.getData() != null) {
            try {
                String time = body.getData().getTime();
                // 期望的返回格式："yyyy-MM-dd HH:mm:ss SSS Z"
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS Z");
                // Parsing throws when the time is null or does not match the pattern. The
                // exception is caught below, so nothing is stored and any earlier offset is kept.
                Date date = format.parse(time);
                long serviceTime = date.getTime();
                long localTime = System.currentTimeMillis();
                // The value is positive when the local clock is ahead: local 1000 ms and server
                // 400 ms give 600.
                long diff = localTime - serviceTime;
                SdkPreferences.getSdkPreferences().putLong("services_time_difference_value", diff);
            } catch (Exception e) {
                HisavanaLogger.getInstance().error(Log.getStackTraceString(e));
            }
        }

    }
}
