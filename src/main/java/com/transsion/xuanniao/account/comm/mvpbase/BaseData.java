package com.transsion.xuanniao.account.comm.mvpbase;

import java.io.Serializable;

/** A server reply: its code, its message and, for some errors, details. */
public class BaseData implements Serializable {

    public int code;
    public String message;
    public ErrorExtend errorExtend;

    public static class ErrorExtend implements Serializable {
        /** The server's time when it answered. */
        public long currentTime;
        /** Whether the next try must carry a captcha. */
        public boolean needCaptcha;
        /** Until when the request stays locked, in milliseconds. */
        public long endTime;

        public long getEndTime() {
            return endTime;
        }
    }
}
