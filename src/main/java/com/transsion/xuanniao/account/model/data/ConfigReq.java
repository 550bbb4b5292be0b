package com.transsion.xuanniao.account.model.data;

import android.content.Context;
import android.os.Build;

import java.io.Serializable;
import java.util.Locale;

/** Asks for the cloud config of this app and device. */
public class ConfigReq implements Serializable {

    public String pkgName;
    public String brand;
    public String model;
    public String language;
    public String versionId;

    public static ConfigReq generateReq(Context context) {
        ConfigReq req = new ConfigReq();
        req.pkgName = context.getPackageName();
        req.brand = Build.BRAND;
        req.model = Build.MODEL;
        req.language = Locale.getDefault().toLanguageTag();
        req.versionId = CloudConfigRes.getVersion(context);
        return req;
    }
}
