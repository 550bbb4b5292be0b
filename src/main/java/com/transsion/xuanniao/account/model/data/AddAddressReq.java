package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

public class AddAddressReq implements Serializable {
}
