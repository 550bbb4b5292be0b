package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** The signed-in account as the server sends it and as it is saved on the device. */
public class AccountRes implements Serializable {

    public String xuanniaoId;
    public String openId;
    public String username;
    public String nickname;
    public String avatarUrl;
    public String base64Avatar;
    public String email;
    public String phone;
    public String countryCode;
    public String countryName;
    public String state;
    public String birthday;
    public String fullName;
    public String signature;
    public int gender;
    public boolean existPassword;
    public int usernameModifyRemainTimes;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
