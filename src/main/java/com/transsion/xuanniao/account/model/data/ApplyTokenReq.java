package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** Asks for a token that binds a third-party account. */
public class ApplyTokenReq implements Serializable {

    private String pkgName;
    private long applyTime;
    private String sign;
    private String deviceId;

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }
}
