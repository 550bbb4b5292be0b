/*
 * Holds an authorization code and open id, parsed from JSON keys "auth_code" and "open_id", and
 * parcels the two strings in that order.
 */
package com.transsion.palmsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PalmAuthCodeInfo extends PalmAuthInfo implements Parcelable {

    public String authCode;
    public String openid;

    /**
     * Missing keys give ""; invalid JSON leaves both fields null.
     */
    public PalmAuthCodeInfo(String rawString) {
        try {
            JSONObject object = new JSONObject(rawString);
            authCode = object.optString("auth_code");
            openid = object.optString("open_id");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.authCode);
        dest.writeString(this.openid);
    }

    /**
     * Must read in the order writeToParcel writes: code first, then open id.
     */
    public PalmAuthCodeInfo(Parcel in) {
        this.authCode = in.readString();
        this.openid = in.readString();
    }

    public static final Creator<PalmAuthCodeInfo> CREATOR = new Creator<PalmAuthCodeInfo>() {
        public PalmAuthCodeInfo createFromParcel(Parcel source) {
            return new PalmAuthCodeInfo(source);
        }

        @Override
        public PalmAuthCodeInfo[] newArray(int size) {
            return new PalmAuthCodeInfo[size];
        }
    };

}
