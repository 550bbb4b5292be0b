/*
 * Holds the profile fields that AccountHelper2.getAccountInfo copies; each field starts null and
 * stays null when the profile value was empty.
 */
package account;

/**
 * A plain holder with no validation; setters store any value given, including null.
 */
public class AccountInfo {
    private String nickname;
    private String avatar;
    private String cc;
    private String phone;

    // The open id is not stored
    public void setOpenId(long openId) {
    }
    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String  getCc() {
        return cc;
    }

    public String getPhone() {
        return phone;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


}
