/*
 * Throttles repeated requests by remembering, in memory only, when each of three keys last saved a
 * time.
 */
package com.bravotix.zeroscreen.util;

import java.util.HashMap;

public class RequestController {

    public static final String REQUEST_RECOMMEND = "request_recommend_key";
    public static final String REQUEST_TITLE = "request_title_key";
    public static final String REQUEST_MUSIC = "request_music_key";

    /**
     * Every key starts at 0, so its elapsed time is the whole epoch and the first check passes;
     * resetRequestValue restores that state. A key missing from the map makes isNeedRequest throw
     * NullPointerException when the null value is unboxed.
     */
    private static HashMap requestTimeList = new HashMap(){
        {
            put(REQUEST_RECOMMEND, 0L);
            put(REQUEST_TITLE, 0L);
            put(REQUEST_MUSIC, 0L);
        }
    };

    public static boolean isNeedRequest(String key) {
        long requestInterVal = 60 ;

        long interVal = System.currentTimeMillis() - (Long)requestTimeList.get(key);
        // Despite its name, hour holds whole minutes. For example, 3,660,000 ms gives 61, which
        // exceeds 60 and returns true, while exactly 3,600,000 ms gives 60 and returns false.
        long hour = interVal / 1000 / 60;
        ZLog.e("isNeedRequest","TimeMillis = " + interVal + " hour = " + hour);

        return hour > requestInterVal;
    }

    public static boolean isNeedRequest(String key, long requestInterVal) {
        long interVal = System.currentTimeMillis() - (Long)requestTimeList.get(key);
        long hour = interVal / 1000 / 60;

        return hour > requestInterVal;
    }

    public static void resetRequestValue(String key) {
        if (requestTimeList != null) {
            requestTimeList.put(key, 0L);
        }
    }

    public static void saveRequestTime(String key) {
        if (requestTimeList != null) {
            ZLog.e("saveRequestTime","key = " + key + "saveRequestTime = " + System.currentTimeMillis());
            requestTimeList.put(key, System.currentTimeMillis());
        }
    }

}
