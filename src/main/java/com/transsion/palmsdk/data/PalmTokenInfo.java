/*
 * Holds access and refresh token data parsed from one of two JSON shapes, with expiry helpers and
 * a JSON writer for the three core fields. Its parcel form carries only access_token,
 * refresh_token and openid.
 */
package com.transsion.palmsdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import palm.client.log.PalmLog;

import org.json.JSONObject;

public class PalmTokenInfo extends PalmAuthInfo implements Parcelable {

    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;

    // 更新时间
    private long update_time;

    public PalmTokenInfo(String raw) {
        try {
            JSONObject object = new JSONObject(raw);
            // A "token" key selects the shape using "token" and "refreshToken"; in that shape,
            // expires_in, openid and update_time stay 0, null and 0.
            if (object.has("token")) {
                this.access_token = object.optString("token");
                this.refresh_token = object.optString("refreshToken");
            } else {
                this.access_token = object.optString("access_token");
                this.refresh_token = object.optString("refresh_token");
                // A missing expires_in defaults to 60*60*2-1 = 7199 seconds.
                this.expires_in = object.optInt("expires_in", 60 * 60 * 2 - 1);
                this.openid = object.optString("open_id");
                this.update_time = object.optLong("update_time");
            }
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Converts seconds to milliseconds in long arithmetic; 7199 gives 7,199,000.
     */
    public long getExpireTime() {
        return expires_in * 1000L;
    }

    public long getLastUpdateTime() {
        return update_time;
    }

    /**
     * Writes only the three core fields; returns null if building the JSON throws.
     */
    public String toJson() {
        try {
            return new JSONObject()
                    .put("access_token", access_token)
                    .put("refresh_token", refresh_token)
                    .put("open_id", openid)
                    .toString();
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.access_token);
        dest.writeString(this.refresh_token);
        dest.writeString(this.openid);
    }

    /**
     * Copies all five fields, including the two the parcel form does not carry.
     */
    public PalmTokenInfo(PalmTokenInfo info) {
        this.access_token = info.access_token;
        this.expires_in = info.expires_in;
        this.refresh_token = info.refresh_token;
        this.openid = info.openid;
        this.update_time = info.update_time;
    }

    /**
     * Reads in writeToParcel's order; expires_in and update_time stay 0.
     */
    public PalmTokenInfo(Parcel in) {
        this.access_token = in.readString();
        this.refresh_token = in.readString();
        this.openid = in.readString();
    }

    public static final Creator<PalmTokenInfo> CREATOR = new Creator<PalmTokenInfo>() {
        public PalmTokenInfo createFromParcel(Parcel source) {
            return new PalmTokenInfo(source);
        }

        @Override
        public PalmTokenInfo[] newArray(int size) {
            return new PalmTokenInfo[size];
        }
    };

}
