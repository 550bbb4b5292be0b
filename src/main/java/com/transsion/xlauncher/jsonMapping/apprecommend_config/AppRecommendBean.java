/*
 * A Serializable value object for one recommended app. It holds display text, click, notify and
 * exposure URLs, a target package, two int type codes, a source, a cache start time and a group
 * name. isH5 and isRedirect turn the type codes into flags. equals and hashCode use isH5 to pick
 * the identity key: clickUrl when materialTypeId is 5, packageName otherwise. Because the class is
 * Serializable, the whole bean can be put into an Intent extra, as AppRecommendStarter does when
 * it opens the redirect page.
 */
package com.transsion.xlauncher.jsonMapping.apprecommend_config;

import java.io.Serializable;
import java.util.Objects;

public class AppRecommendBean implements Serializable {

    private String iconUrl;
    private String title;
    private String packageName;
    private String clickUrl;
    private String clickNotifyUrl;
    private String exposureUrl;
    private String targetPackageName;// 打开链接的目标应用包名，为空时使用google商店
    private int materialTypeId; // 素材类型，5为跳转的h5链接
    private int attributeTypeId;// 归因方式，2为点击跳转重定向
    private String appSource;// 应用来源
    private long startCacheTime; // 开始缓存的时间
    private String groupName;// 排期组标识

    /**
     * Compared with materialTypeId in isH5; it also decides which field equals and hashCode use as
     * the key.
     */
    private static final int H5_URL_RESULT = 5;
    /**
     * Compared with attributeTypeId in isRedirect; unlike the H5 code, it has no effect on
     * equality.
     */
    private static final int REDIRECT_ATTRIBUTE_TYPE = 2;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getClickNotifyUrl() {
        return clickNotifyUrl;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public int getMaterialTypeId() {
        return materialTypeId;
    }

    public int getAttributeTypeId() {
        return attributeTypeId;
    }

    public String getAppSource() {
        return appSource;
    }

    public long getStartCacheTime() {
        return startCacheTime;
    }

    public String getTargetPackageName() {
        return targetPackageName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setClickNotifyUrl(String clickNotifyUrl) {
        this.clickNotifyUrl = clickNotifyUrl;
    }

    public void setExposureUrl(String exposureUrl) {
        this.exposureUrl = exposureUrl;
    }

    public void setMaterialTypeId(int materialTypeId) {
        this.materialTypeId = materialTypeId;
    }

    public void setAttributeTypeId(int attributeTypeId) {
        this.attributeTypeId = attributeTypeId;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setStartCacheTime(long startCacheTime) {
        this.startCacheTime = startCacheTime;
    }

    public void setTargetPackageName(String targetPackageName) {
        this.targetPackageName = targetPackageName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isH5() {
        return getMaterialTypeId() == H5_URL_RESULT;
    }

    /**
     * A bean can be both H5 and redirect at once; the two flags are checked independently here.
     */
    public boolean isRedirect() {
        return getAttributeTypeId() == REDIRECT_ATTRIBUTE_TYPE;
    }

    @Override
    public String toString() {
        // materialTypeId and attributeTypeId are quoted as if they were strings, for example
        // materialTypeId='5'.
        return "AppRecommendBean{"
                + "iconUrl='" + iconUrl + '\''
                + ", title='" + title + '\''
                + ", packageName='" + packageName + '\''
                + ", clickUrl='" + clickUrl + '\''
                + ", clickNotifyUrl='" + clickNotifyUrl + '\''
                + ", exposureUrl='" + exposureUrl + '\''
                + ", targetPackageName='" + targetPackageName + '\''
                + ", materialTypeId='" + materialTypeId + '\''
                + ", attributeTypeId='" + attributeTypeId + '\''
                + ", appSource='" + appSource + '\''
                + ", startCacheTime=" + startCacheTime
                + ", groupName='" + groupName + '\''
                + '}';
    }

    /**
     * Both beans must agree on isH5. If they are H5, clickUrl is compared;
     * otherwise packageName is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppRecommendBean)) {
            return false;
        }
        AppRecommendBean target = (AppRecommendBean) o;
        // Beans of different kinds are never equal, even when their clickUrl or packageName text
        // matches.
        if (isH5() != target.isH5()) {
            return false;
        }
        // For example, two H5 beans with the same clickUrl but different titles are equal. Two
        // non-H5 beans with the same packageName are equal even when their clickUrl values differ.
        if (isH5()) {
            return Objects.equals(clickUrl, target.clickUrl);
        } else {
            return Objects.equals(packageName, target.packageName);
        }
    }

    /**
     * Hashes the same key that equals compares: clickUrl for H5 beans, otherwise packageName.
     * Objects.hash of a single null is 31.
     */
    @Override
    public int hashCode() {
        return isH5() ? Objects.hash(clickUrl) : Objects.hash(packageName);
    }

}
