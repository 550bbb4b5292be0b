package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** An SMS code read from an incoming message. */
public class SmsCodeEvent implements Serializable {

    public String code;
}
