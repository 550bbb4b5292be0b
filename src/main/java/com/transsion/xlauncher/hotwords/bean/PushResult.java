/*
 * Gson target for a whole hot word response: a status code, a description, the item array under
 * data and a Config, with absent keys left null or 0.
 */
package com.transsion.xlauncher.hotwords.bean;

import com.google.gson.annotations.SerializedName;

public class PushResult {

    @SerializedName("code")
    private int mCode;

    @SerializedName("desc")
    private String mDesc;

    @SerializedName("data")
    private HotWordItem[] mData;

    @SerializedName("config")
    private Config mConfig;

    public int getCode() {
        return mCode;
    }

    public Config getConfig() {
        return mConfig;
    }

    public HotWordItem[] getData() {
        return mData;
    }

    public String getDesc() {
        return mDesc;
    }
}
