/*
 * Holds a signed-in account's profile and session data. Either constructor merges a user id, token
 * and expiry with profile fields read from a GrantInfo, and the setters let callers fill or revise
 * any field afterwards. Because the class is Serializable, an instance can be written out and
 * restored as a whole. Two instances count as equal when their userId values match, whatever their
 * other fields hold.
 */
package com.transsion.xlauncher.library.engine.bean.account;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private int   userId;
    private int   source;
    /**
     * Identifier that GrantInfo.getUserId() reports, kept apart from the numeric userId set by the
     * constructors.
     */
    private String sourceId;
    private String account;
    private String image;
    private String nickname;
    private String birthday;
    private String gender;
    private String locale;
    private String timezone;
    private String token;
    private long   expireTime;
    /**
     * Neither constructor sets this, so it stays 0 until setGrantTime is called.
     */
    private long   grantTime;

    public UserInfo() {

    }

    /**
     * Takes userId, token and expireTime from the response user and every profile field from
     * grantInfo. The nickname comes from getUserName here, whereas the other constructor reads
     * getNickName. Both arguments are dereferenced without checks, so neither may be null.
     */
    public UserInfo(RegisterResponse.User user, GrantInfo grantInfo) {
        userId = user.userId;
        source = grantInfo.getSource();
        sourceId = grantInfo.getUserId();
        account = grantInfo.getEmail();
        image = grantInfo.getProfilePictureUri();
        nickname = grantInfo.getUserName();
        birthday = grantInfo.getBirthday();
        gender = grantInfo.getGender();
        locale = grantInfo.getLocale();
        timezone = grantInfo.getTimezone();
        token = user.token;
        expireTime = user.expireTime;
    }

    /**
     * Uses the same profile mapping as the constructor above, but userId, token and expireTime
     * arrive as plain arguments instead of through a RegisterResponse.User. grantTime is left at 0
     * here as well.
     */
    public UserInfo(int userId, String token, long expireTime, GrantInfo grantInfo) {
        this.userId = userId;
        source = grantInfo.getSource();
        sourceId = grantInfo.getUserId();
        account = grantInfo.getEmail();
        image = grantInfo.getProfilePictureUri();
        nickname = grantInfo.getNickName();
        birthday = grantInfo.getBirthday();
        gender = grantInfo.getGender();
        locale = grantInfo.getLocale();
        timezone = grantInfo.getTimezone();
        this.token = token;
        this.expireTime = expireTime;
    }

    /**
     * Equality rests on userId alone: two objects with userId 7 are equal even if their tokens or
     * profiles differ. Anything that is not a UserInfo, null included, goes to Object's identity
     * check and so is unequal.
     */
    @Override public boolean equals(Object obj) {
        if (obj instanceof UserInfo) {
            return userId == ((UserInfo) obj).userId;
        }
        return super.equals(obj);
    }

    public String getAccount() {
        return account;
    }

    public String getBirthday() {
        return birthday;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getGender() {
        return gender;
    }

    public long getGrantTime() {
        return grantTime;
    }

    public String getImage() {
        return image;
    }

    public String getLocale() {
        return locale;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getToken() {
        return token;
    }

    public int getUserId() {
        return userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGrantTime(long grantTime) {
        this.grantTime = grantTime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
