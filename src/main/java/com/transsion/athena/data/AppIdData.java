package com.transsion.athena.data;

/**
 * An app id known to the analytics SDK and whether it came preinstalled (1) or not (0).
 */
public class AppIdData {
    public int appId;
    public int isPreInstall;

    public AppIdData(int appId, int isPreInstall) {
        this.appId = appId;
        this.isPreInstall = isPreInstall;
    }
}
