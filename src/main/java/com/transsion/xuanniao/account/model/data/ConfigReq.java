package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

public class ConfigReq implements Serializable {
}
