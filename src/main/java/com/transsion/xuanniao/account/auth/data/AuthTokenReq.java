package com.transsion.xuanniao.account.auth.data;

import java.io.Serializable;

public class AuthTokenReq implements Serializable {
}
