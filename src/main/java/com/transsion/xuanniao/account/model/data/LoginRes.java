package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;
import java.util.ArrayList;

/** The reply to a sign-in: the account, its tokens, and the third-party accounts merged into it. */
public class LoginRes implements Serializable {

    public AccountRes account;
    public SdkToken token;
    private ArrayList<AuthorizeThird> loginedThird;

    public ArrayList<AuthorizeThird> getLoginedThird() {
        return loginedThird;
    }

    public static class SdkToken implements Serializable {
        public String accessToken;
        public String refreshToken;
        /** What the sign-in was, e.g. "login" or "register". */
        public String eventType;
    }

    public static class AuthorizeThird implements Serializable {
        public int thirdType;
        public String displayName;
    }
}
