/*
 * Holds a basic profile of user name, nickname and avatar URL, read from JSON with camelCase keys
 * and parcelled as three strings. PalmAccountInfo extends it and writes its own fields after
 * these.
 */
package com.transsion.palmsdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import palm.client.log.PalmLog;

import org.json.JSONObject;

/**
 * 包含用户基本信息
 */
public class PalmUserInfo implements Parcelable {

    public String userName;
    public String nickName;
    public String avatarUrl;

    public PalmUserInfo() {
    }

    /**
     * Missing keys give ""; invalid JSON is logged and leaves the fields null.
     */
    public PalmUserInfo(String jsonRaw) {
        try {
            JSONObject object = new JSONObject(jsonRaw);
            this.nickName = object.optString("nickName");
            this.userName = object.optString("userName");
            this.avatarUrl = object.optString("avatarUrl");
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is nickName, userName, avatarUrl; the Parcel constructor and every subclass
        // rely on it.
        dest.writeString(this.nickName);
        dest.writeString(this.userName);
        dest.writeString(this.avatarUrl);
    }

    public PalmUserInfo(Parcel in) {
        this.nickName = in.readString();
        this.userName = in.readString();
        this.avatarUrl = in.readString();
    }

    public static final Creator<PalmUserInfo> CREATOR = new Creator<PalmUserInfo>() {
        public PalmUserInfo createFromParcel(Parcel source) {
            return new PalmUserInfo(source);
        }

        @Override
        public PalmUserInfo[] newArray(int size) {
            return new PalmUserInfo[size];
        }
    };
}
