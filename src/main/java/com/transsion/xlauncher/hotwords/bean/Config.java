/*
 * Gson-mapped settings for hot words: an interval and two counts read from the JSON keys
 * intervalTime, twitterNum and googleNum, with any missing key leaving its value at 0.
 */
package com.transsion.xlauncher.hotwords.bean;

import com.google.gson.annotations.SerializedName;

public class Config {
    @SerializedName("intervalTime")
    private int mIntervalTime;
    @SerializedName("twitterNum")
    private int mTwitterNum;
    @SerializedName("googleNum")
    private int mGoogleNum;

    public int getIntervalTime() {
        return mIntervalTime;
    }

    public int getTwitterNum() {
        return mTwitterNum;
    }

    public int getGoogleNum() {
        return mGoogleNum;
    }

}
