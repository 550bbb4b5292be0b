/*
 * Mutable data holder for strings cls, name, pkg and url plus an integer s. It has the same fields
 * and accessors as JaBean, PmBean and SpBean, and setters store values unchecked.
 */
package com.transsion.theme.discovery.config;

public class VaBean {
    private String cls;
    private String name;
    private String pkg;
    private int s;
    private String url;

    public void setCls(String cls) {
        this.cls = cls;
    }

    public String getCls() {
        return cls;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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
