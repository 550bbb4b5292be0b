/*
 * Mutable holder for a trial theme's name, day count and URL; setters store values unchecked, so
 * days may be zero or negative and strings null.
 */
package com.transsion.theme.info;

public class TrialThemeInfo {
    private String name;
    private int days;
    private String url;

    public String getName() {
        return name;
    }

    public int getDays() {
        return days;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
