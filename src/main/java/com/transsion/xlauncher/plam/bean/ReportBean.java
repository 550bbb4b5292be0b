package com.transsion.xlauncher.plam.bean;

/**
 * The body of a show or click tracking report: the app, where it was shown and the device.
 */
public class ReportBean {
    private String camgaigId;
    private String gaid;
    private String requestId;
    private String materialId;
    private String activityType;
    private String adPosition;
    private String scene;
    private String packageName;
    private String versionCode;
    private String timeStamp;
    private String mediaPkgName;
    private String mediaVersionCode;

    public void setCamgaigId(String camgaigId) {
        this.camgaigId = camgaigId;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setMediaPkgName(String mediaPkgName) {
        this.mediaPkgName = mediaPkgName;
    }

    public void setMediaVersionCode(String mediaVersionCode) {
        this.mediaVersionCode = mediaVersionCode;
    }
}
