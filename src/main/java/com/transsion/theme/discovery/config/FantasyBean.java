/*
 * Mutable data holder for three strings la, oa and pkg, an integer s and a url string. Fields stay
 * null or 0 until set, and every setter stores its argument without checks.
 */
package com.transsion.theme.discovery.config;

public class FantasyBean {
    private String la;
    private String oa;
    private String pkg;
    private int s;
    private String url;

    public void setLa(String la) {
        this.la = la;
    }

    public String getLa() {
        return la;
    }

    public void setOa(String oa) {
        this.oa = oa;
    }

    public String getOa() {
        return oa;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getPkg() {
        return pkg;
    }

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
