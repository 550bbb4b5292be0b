/*
 * Mutable data holder pairing an integer s with a url string, read and written only through its
 * getters and setters.
 */
package com.transsion.theme.discovery.config;

public class BbsBean {
    private int s;
    private String url;

    public void setS(int s) {
        this.s = s;
    }

    public int getS() {
        return s;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
