package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** The reply to a code request. */
public class AcquireCodeRes implements Serializable {

    public String verifyId;
}
