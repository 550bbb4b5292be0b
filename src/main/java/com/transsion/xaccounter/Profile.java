package com.transsion.xaccounter;

/**
 * The signed-in user as the launcher's parts show it: name, avatar and signature, plus the token
 * and the numeric open id that the theme store's purchase and trial requests send.
 */
public class Profile {
    public String nickname;
    public String username;
    public String avatarUrl;
    public String signature;
    public String accessToken;
    public long accountOpenId;
}
