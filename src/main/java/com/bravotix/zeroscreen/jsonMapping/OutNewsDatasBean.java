/*
 * Holds paging cursors for a news feed: a before value for paging one way, a since value for the
 * other, and a next-page URL, all null until set.
 */
package com.bravotix.zeroscreen.jsonMapping;

public class OutNewsDatasBean {

    private String mBefore;//向前翻页
    private String mSince;//向后翻页
    private String mNextPageUrl;

    public String getBefore() {
        return mBefore;
    }

    public void setBefore(String before) {
        this.mBefore = before;
    }

    public String getNextPageUrl() {
        return mNextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        mNextPageUrl = nextPageUrl;
    }

    public String getSince() {
        return mSince;
    }

    public void setSince(String since) {
        mSince = since;
    }


}
