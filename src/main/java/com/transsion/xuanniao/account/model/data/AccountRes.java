package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

public class AccountRes implements Serializable {
}
