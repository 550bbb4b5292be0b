/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * one ad of a response, as the loaders, the default-ad pool (stored as JSON) and the views read it.
 */
package com.cloud.hisavana.sdk.data.bean.response;

import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;

import java.util.List;

public class AdsDTO {
    private Long id;
    private String rid;
    private String codeSeatId;
    private Integer codeSeatType;
    private String materialStyle;
    private NativeObject nativeObject;
    private String adImgUrl;
    private String clickUrl;
    private String deepLinkUrl;
    private String adChoiceImageUrl;
    private String adChoiceClickUrl;
    private Boolean ACReady;
    private Boolean installApk;
    private double firstPrice;
    private double secondPrice;
    private int defaultAdShowCount;
    private String defaultAdExpirationTime;
    private boolean expiration;
    private boolean imageIsDownload;
    private long fill_ts;
    private long imp_ts;
    private Integer cacheTime;
    private String abTest;
    private String extInfo;
    private AdxImpBean impBeanRequest;

    /** The text and images of a native or banner ad. */
    public static class NativeObject {
        private String titleTxt;
        private String descriptionTxt;
        private String buttonTxt;
        private Image logo;
        private List<Image> mainImages;

        public String getTitleTxt() {
            return titleTxt;
        }

        public void setTitleTxt(String titleTxt) {
            this.titleTxt = titleTxt;
        }

        public String getDescriptionTxt() {
            return descriptionTxt;
        }

        public void setDescriptionTxt(String descriptionTxt) {
            this.descriptionTxt = descriptionTxt;
        }

        /** The call to action; installApk tells an app install from a link. */
        public String getButtonTxt(Boolean installApk) {
            return buttonTxt;
        }

        public void setButtonTxt(String buttonTxt) {
            this.buttonTxt = buttonTxt;
        }

        public Image getLogo() {
            return logo;
        }

        public void setLogo(Image logo) {
            this.logo = logo;
        }

        public List<Image> getMainImages() {
            return mainImages;
        }

        public void setMainImages(List<Image> mainImages) {
            this.mainImages = mainImages;
        }
    }

    /** An image of the ad, by its address. */
    public static class Image {
        private String url;

        public Image() {
        }

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getCodeSeatId() {
        return codeSeatId;
    }

    public void setCodeSeatId(String codeSeatId) {
        this.codeSeatId = codeSeatId;
    }

    public Integer getCodeSeatType() {
        return codeSeatType;
    }

    public void setCodeSeatType(Integer codeSeatType) {
        this.codeSeatType = codeSeatType;
    }

    public String getMaterialStyle() {
        return materialStyle;
    }

    public void setMaterialStyle(String materialStyle) {
        this.materialStyle = materialStyle;
    }

    public NativeObject getNativeObject() {
        return nativeObject;
    }

    public void setNativeObject(NativeObject nativeObject) {
        this.nativeObject = nativeObject;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public String getAdChoiceImageUrl() {
        return adChoiceImageUrl;
    }

    public void setAdChoiceImageUrl(String adChoiceImageUrl) {
        this.adChoiceImageUrl = adChoiceImageUrl;
    }

    public String getAdChoiceClickUrl() {
        return adChoiceClickUrl;
    }

    public void setAdChoiceClickUrl(String adChoiceClickUrl) {
        this.adChoiceClickUrl = adChoiceClickUrl;
    }

    public Boolean getACReady() {
        return ACReady;
    }

    public void setACReady(Boolean ACReady) {
        this.ACReady = ACReady;
    }

    public Boolean getInstallApk() {
        return installApk;
    }

    public void setInstallApk(Boolean installApk) {
        this.installApk = installApk;
    }

    public double getFirstPrice() {
        return firstPrice;
    }

    public void setFirstPrice(double firstPrice) {
        this.firstPrice = firstPrice;
    }

    public double getSecondPrice() {
        return secondPrice;
    }

    public void setSecondPrice(double secondPrice) {
        this.secondPrice = secondPrice;
    }

    public int getDefaultAdShowCount() {
        return defaultAdShowCount;
    }

    public void setDefaultAdShowCount(int defaultAdShowCount) {
        this.defaultAdShowCount = defaultAdShowCount;
    }

    public String getDefaultAdExpirationTime() {
        return defaultAdExpirationTime;
    }

    public void setDefaultAdExpirationTime(String defaultAdExpirationTime) {
        this.defaultAdExpirationTime = defaultAdExpirationTime;
    }

    public boolean getExpiration() {
        return expiration;
    }

    public void setExpiration(boolean expiration) {
        this.expiration = expiration;
    }

    public boolean getImageIsDownload() {
        return imageIsDownload;
    }

    public void setImageIsDownload(boolean imageIsDownload) {
        this.imageIsDownload = imageIsDownload;
    }

    public long getFill_ts() {
        return fill_ts;
    }

    public void setFill_ts(long fill_ts) {
        this.fill_ts = fill_ts;
    }

    public long getImp_ts() {
        return imp_ts;
    }

    public void setImp_ts(long imp_ts) {
        this.imp_ts = imp_ts;
    }

    /** How long the ad may be shown after its fill, in seconds; null or 0 for no limit. */
    public Integer getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(Integer cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getAbTest() {
        return abTest;
    }

    public void setAbTest(String abTest) {
        this.abTest = abTest;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public AdxImpBean getImpBeanRequest() {
        return impBeanRequest;
    }

    public void setImpBeanRequest(AdxImpBean impBeanRequest) {
        this.impBeanRequest = impBeanRequest;
    }

    @Override
    public String toString() {
        return "AdsDTO{id=" + id + ", rid='" + rid + "', codeSeatId='" + codeSeatId
                + "', codeSeatType=" + codeSeatType + ", materialStyle='" + materialStyle + "'}";
    }
}
