/*
 * Holds the full account profile parsed from account JSON and carries it across processes as a
 * Parcelable, adding to the basic user fields of PalmUserInfo. The JSON constructor reads the
 * account data's own key names. The parcel form writes the parent's three fields first and then
 * this class's fields in one fixed order, which the Parcel constructor must read back the same
 * way. PalmAuthResult picks this type when user JSON mentions phone or email.
 */
package com.transsion.palmsdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import palm.client.log.PalmLog;

import org.json.JSONObject;

/**
 * 完整的用户信息
 */
public class PalmAccountInfo extends PalmUserInfo implements Parcelable {

    public String email;
    public String phone;
    public String birthday;
    public String signature;
    public String city;
    public String country;
    public String profession;
    public String state;
    public String fullName;
    public String xuanniaoId;
    public String openId;
    public int gender;
    public int usernameModifyRemainTimes;
    public boolean hasStates;
    public boolean existPassword;
    public boolean haveAddress;

    /**
     * Leaves every field null, zero or false.
     */
    public PalmAccountInfo() {
    }

    /**
     * Reads lowercase "nickname" and "username", unlike the camelCase keys in
     * PalmUserInfo(String). Missing keys give "" for strings, 0 for ints and false for booleans;
     * invalid JSON is logged and leaves the fields at their defaults.
     */
    public PalmAccountInfo(String jsonRaw) {
        try {
            JSONObject object = new JSONObject(jsonRaw);
            this.nickName = object.optString("nickname");
            this.userName = object.optString("username");
            this.avatarUrl = object.optString("avatarUrl");
            this.phone = object.optString("phone");
            this.birthday = object.optString("birthday");
            this.gender = object.optInt("gender");
            this.state = object.optString("state");
            this.city = object.optString("city");
            this.country = object.optString("country");
            this.profession = object.optString("profession");
            this.email = object.optString("email");
            // The JSON key is "states", stored as hasStates.
            this.hasStates = object.optBoolean("states");
            this.existPassword = object.optBoolean("existPassword");
            this.fullName = object.optString("fullName");
            this.signature = object.optString("signature");
            this.usernameModifyRemainTimes = object.optInt("usernameModifyRemainTimes");
            this.xuanniaoId = object.optString("xuanniaoId");
            this.haveAddress = object.optBoolean("haveAddress");
            this.openId = object.optString("openId");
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
        // The parent writes nickName, userName and avatarUrl first; the Parcel constructor's
        // super(in) reads them in that same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.phone);
        dest.writeString(this.birthday);
        dest.writeInt(this.gender);
        dest.writeString(this.state);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.profession);
        dest.writeString(this.email);
        // Booleans travel as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (this.hasStates ? 1 : 0));
        dest.writeByte((byte) (this.existPassword ? 1 : 0));
        dest.writeString(this.fullName);
        dest.writeString(this.signature);
        dest.writeInt(this.usernameModifyRemainTimes);
        dest.writeString(this.xuanniaoId);
        dest.writeByte((byte) (this.haveAddress ? 1 : 0));
    }

    /**
     * Reads must mirror writeToParcel exactly; adding or moving a field in one without the other
     * shifts every later value.
     */
    public PalmAccountInfo(Parcel in) {
        super(in);   //从Parcel中解析
        this.phone = in.readString();
        this.birthday = in.readString();
        this.gender = in.readInt();
        this.state = in.readString();
        this.city = in.readString();
        this.country = in.readString();
        this.profession = in.readString();
        this.email = in.readString();
        this.hasStates = in.readByte() != 0;
        this.existPassword = in.readByte() != 0;
        this.fullName = in.readString();
        this.signature = in.readString();
        this.usernameModifyRemainTimes = in.readInt();
        this.xuanniaoId = in.readString();
        this.haveAddress = in.readByte() != 0;
    }

    /**
     * Lets Parcel and Bundle recreate instances, as the Parcelable contract requires.
     */
    public static final Creator<PalmAccountInfo> CREATOR = new Creator<PalmAccountInfo>() {
        public PalmAccountInfo createFromParcel(Parcel source) {
            return new PalmAccountInfo(source);
        }

        @Override
        public PalmAccountInfo[] newArray(int size) {
            return new PalmAccountInfo[size];
        }
    };


}
