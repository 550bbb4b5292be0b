/*
 * Carries Profile's ten string fields, without openid, across a Binder boundary as a Parcelable.
 * writeToParcel packs them into a ten-slot string array in a fixed order, and the Parcel
 * constructor, reached through CREATOR, unpacks the same slots. The two index orders must
 * therefore stay identical.
 */
package com.transsion.tudcui.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.tudcui.bean.Profile;

public class InternalProfile implements Parcelable {
    private String nickname;
    private String email;
    /**
     * Both constructors assign this field, so the initial "F" is always replaced, possibly by
     * null.
     */
    private String sex = "F";
    private String avatar;
    private String birthdate;
    private String country;
    private String state;
    private String city;
    private String phone;
    private String cc;
    /**
     * Declared without a type argument, so callers going through this field get Object from
     * createFromParcel and must cast to InternalProfile.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public InternalProfile createFromParcel(Parcel parcel) {
            return new InternalProfile(parcel);
        }

        @Override
        public InternalProfile[] newArray(int size) {
            return new InternalProfile[size];
        }
    };
    
    /**
     * Reads into a preallocated ten-slot buffer, so the written array must have the same length;
     * slot i must map to the same field as slot i in writeToParcel, or values land in the wrong
     * fields.
     */
    public InternalProfile(Parcel parcel) {
        String[] strings = new String[10];
        parcel.readStringArray(strings);
        nickname = strings[0];
        email = strings[1];
        sex = strings[2];
        avatar = strings[3];
        birthdate = strings[4];
        country = strings[5];
        state = strings[6];
        city = strings[7];
        phone = strings[8];
        cc = strings[9];
    }

    /**
     * Copies the ten strings only; the Profile's openid is not carried over.
     */
    public InternalProfile(Profile profile) {
        nickname = profile.getNickname();
        email = profile.getEmail();
        sex = profile.getSex();
        avatar = profile.getAvatar();
        birthdate = profile.getBirthdate();
        country = profile.getCountry();
        state = profile.getState();
        city = profile.getCity();
        phone = profile.getPhone();
        cc = profile.getCc();
    }
    
    public String getAvatar() {
        return avatar;
    }
    
    public String getBirthdate() {
        return birthdate;
    }

    public String getCc() {
        return cc;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getState() {
        return state;
    }
    
    @Override
    public String toString() {
        return 
            (new StringBuilder()).append("InternalProfile{").append("nickname='").append(nickname).append("'").append("country='").append(country).append("'").append("birthdate='").append(birthdate).append("'").append("city='").append(city).append("'").append("state='").append(state).append("'").append("cc='").append(cc).append("'").append("email='").append(email).append("'").append("sex='").append(sex).append("'").append("phone='").append(phone).append("'}").toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        String[] strings = new String[10];
        strings[0] = nickname;
        strings[1] = email;
        strings[2] = sex;
        strings[3] = avatar;
        strings[4] = birthdate;
        strings[5] = country;
        strings[6] = state;
        strings[7] = city;
        strings[8] = phone;
        strings[9] = cc;
        // Null entries are written as null strings and come back as null on read.
        parcel.writeStringArray(strings);
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }
}
