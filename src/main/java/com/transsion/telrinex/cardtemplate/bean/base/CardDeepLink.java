/*
 * Describes a deeplink target: the link url, the package meant to open it and the lowest version
 * code that package needs. With no toString of its own, it prints as class name and hash inside
 * CardAction.toString.
 */
package com.transsion.telrinex.cardtemplate.bean.base;

/**
 * 卡片deepLink
 */
public class CardDeepLink {
    // deeplink的地址
    private String url;

    // deeplink的packageName
    private String appPackage;

    // deeplink app的最小version code
    private int minVersion;

    /**
     * minVersion stays 0 and both strings null.
     */
    public CardDeepLink() {

    }

    public CardDeepLink(String url, String appPackage, int minVersion) {
        this.url = url;
        this.appPackage = appPackage;
        this.minVersion = minVersion;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
