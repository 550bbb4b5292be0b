/*
 * Holds a user's profile as mutable fields: a numeric openid plus ten string fields. It converts
 * to and from InternalProfile, which carries the same ten strings but no openid. Because instances
 * are Serializable, this field set is also the serialized form.
 */
package com.transsion.tudcui.bean;

import com.transsion.tudcui.ext.InternalProfile;

import java.io.Serializable;

public class Profile implements Serializable {
    private long openid;
    /**
     * Starts as "F" until a constructor or setSex replaces it; the copy constructors overwrite it,
     * with null too if the source holds null.
     */
    private String sex = "F";
    private String country;
    private String city;
    private String avatar;
    private String email;
    private String nickname;
    private String birthdate;
    private String cc;
    private String state;
    private String phone;

    public Profile() {
    }

    /**
     * Copies all eleven fields through the setters; a null argument throws NullPointerException at
     * the first getter call.
     */
    public Profile(Profile profile) {
        setOpenid(profile.getOpenid());
        setSex(profile.getSex());
        setCountry(profile.getCountry());
        setCity(profile.getCity());
        setAvatar(profile.getAvatar());
        setEmail(profile.getEmail());
        setNickname(profile.getNickname());
        setCc(profile.getCc());
        setPhone(profile.getPhone());
        setState(profile.getState());
        setBirthdate(profile.getBirthdate());
    }

    /**
     * Builds from the parcelable form; openid is not set because InternalProfile has none, so it
     * stays 0 until setOpenid is called.
     */
    public Profile(InternalProfile profile) {
        setSex(profile.getSex());
        setCountry(profile.getCountry());
        setCity(profile.getCity());
        setAvatar(profile.getAvatar());
        setEmail(profile.getEmail());
        setNickname(profile.getNickname());
        setCc(profile.getCc());
        setPhone(profile.getPhone());
        setState(profile.getState());
        setBirthdate(profile.getBirthdate());
    }

    /**
     * Overwrites this object's ten string fields with the other profile's values but keeps this
     * object's own openid, so copying from a profile with a different id still leaves this id in
     * place; a null argument throws NullPointerException.
     */
    public void clone(Profile profile) {
        nickname = profile.nickname;
        email = profile.email;
        sex = profile.sex;
        avatar = profile.avatar;
        birthdate = profile.birthdate;
        country = profile.country;
        state = profile.state;
        city = profile.city;
        phone = profile.phone;
        cc = profile.cc;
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

    public long getOpenid() {
        return openid;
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

    public void setAvatar(String s) {
        avatar = s;
    }

    public void setBirthdate(String date) {
        birthdate = date;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setCity(String s) {
        city = s;
    }

    public void setCountry(String s) {
        country = s;
    }

    public void setEmail(String s) {
        email = s;
    }

    public void setNickname(String s) {
        nickname = s;
    }

    public void setOpenid(long openid) {
        this.openid = openid;
    }

    public void setPhone(String s) {
        phone = s;
    }

    public void setSex(String s) {
        sex = s;
    }

    public void setState(String s) {
        state = s;
    }

    /**
     * Prints nine fields; openid and avatar are not included, so two profiles differing only in
     * those print the same.
     */
    @Override
    public String toString() {
        return 
            (new StringBuilder()).append("Profile{").append("nickname='").append(nickname).append("'").append("country='").append(country).append("'").append("birthdate='").append(birthdate).append("'").append("city='").append(city).append("'").append("state='").append(state).append("'").append("cc='").append(cc).append("'").append("email='").append(email).append("'").append("sex='").append(sex).append("'").append("phone='").append(phone).append("'}").toString();
    }
}
