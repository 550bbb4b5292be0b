package com.transsion.xlauncher.library.engine.bean.account;

import java.io.Serializable;

/**
 * The account server's answer to registering a grant: the instant-app user it made.
 */
public class RegisterResponse implements Serializable {
    public int code;
    public String message;
    public User data;

    /**
     * The registered user: its id, session token and how long the token lasts (ms).
     */
    public static class User implements Serializable {
        public int userId;
        public String token;
        public long expireTime;
    }
}
