/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * one impression request, the ad slot (pmid) and type (adt) asked for.
 */
package com.cloud.hisavana.sdk.data.bean.request;

public class AdxImpBean {
    public int adt;
    public String pmid;
    public int mAdCount = 1;
    public boolean defaultAd;
    public String requestId;
    public int requestType;
    public int isTimeOut;

    @Override
    public String toString() {
        return "AdxImpBean{adt=" + adt + ", pmid='" + pmid + "', mAdCount=" + mAdCount
                + ", defaultAd=" + defaultAd + ", requestId='" + requestId + "', requestType="
                + requestType + ", isTimeOut=" + isTimeOut + "}";
    }
}
