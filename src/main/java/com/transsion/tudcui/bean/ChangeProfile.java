package com.transsion.tudcui.bean;

/**
 * The profile fields a profile update sends to the account service, by their profile names.
 * Phone, country code, e-mail and the open id are not changed this way.
 */
public class ChangeProfile {
    public String nickname;
    public String sex;
    public String avatar;
    public String birthdate;
    public String country;
    public String state;
    public String city;

    public void clone(Profile profile) {
        nickname = profile.getNickname();
        sex = profile.getSex();
        avatar = profile.getAvatar();
        birthdate = profile.getBirthdate();
        country = profile.getCountry();
        state = profile.getState();
        city = profile.getCity();
    }
}
