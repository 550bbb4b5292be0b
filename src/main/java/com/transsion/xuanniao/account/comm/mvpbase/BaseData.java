package com.transsion.xuanniao.account.comm.mvpbase;

import java.io.Serializable;

public class BaseData implements Serializable {
}
