package com.transsion.xlauncher.plam.bean;

/**
 * The body of a plan list request to the recommend server: the device and the scene.
 */
public class RequestBean {
    private String gaid;
    private String country;
    private String language;
    private String model;
    private String brand;
    private String mediaPkgName;
    private String mediaVersionCode;
    private String scene;
    private int network;
    private String os;
    private String osVersion;

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setMediaPkgName(String mediaPkgName) {
        this.mediaPkgName = mediaPkgName;
    }

    public void setMediaVersionCode(String mediaVersionCode) {
        this.mediaVersionCode = mediaVersionCode;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
