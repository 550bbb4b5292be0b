package com.transsion.xuanniao.account.model.data;

import com.transsion.xuanniao.account.comm.mvpbase.BaseData;

/** A reply whose result travels in an encrypted envelope (see EncryptRes). */
public class BaseEncryptRes extends BaseData {
}
