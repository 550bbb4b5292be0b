package com.bravotix.zeroscreen.bean.competition;

/**
 * The sports server's reply to a change (follow or unfollow): its status code and message.
 */
public class BaseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
