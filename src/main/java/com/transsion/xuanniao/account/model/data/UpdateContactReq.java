package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** A changed emergency contact. */
public class UpdateContactReq implements Serializable {

    public String id;
    public String userName;
    public String email;
    public String phone;
}
