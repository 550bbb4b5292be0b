/*
 * Mutable holder pairing a URL with a title; each setter stores its value as given and the
 * matching getter returns it.
 */
package com.transsion.theme.common.m;

public class StringPairBean {
    private String url;
    private String title;

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public String getTitle() {
        return this.title;
    }
}
