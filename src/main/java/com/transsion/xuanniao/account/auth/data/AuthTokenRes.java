package com.transsion.xuanniao.account.auth.data;

import java.io.Serializable;

public class AuthTokenRes implements Serializable {
}
