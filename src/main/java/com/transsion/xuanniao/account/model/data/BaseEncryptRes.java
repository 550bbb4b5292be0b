package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

public class BaseEncryptRes implements Serializable {
}
