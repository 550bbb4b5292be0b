/*
 * Requests the match list for one sport and date. onFinish does nothing, so callers read the
 * result through getData() or a ReqFinishCallback. The sport defaults to "1" and the date to
 * empty. getUrl reads both when the request is sent, so setSportId and setDate must be called
 * before connectServer.
 */
package com.bravotix.zeroscreen.datamodel.competition;

import com.bravotix.zeroscreen.bean.competition.CompetitionBean;

import app.net.http.HttpClient;

public class MoreMatchDataModel extends CompetitionBaseDataModel<CompetitionBean>{
    private String sportId = "1";
    private String date = "";

    private String getDate() {
        return date;
    }

    @Override
    protected void onFinish(boolean success) {

    }

    @Override
    protected void onRelease() {
        // Cancels any in-flight list request by its tag.
        HttpClient.getInstance().cancelRequest(TAG_REQ);
    }

    @Override
    protected Class<CompetitionBean> getDataClass() {
        return CompetitionBean.class;
    }

    @Override
    protected String getUrl() {
        return "https://api.matchfeed.example/api/partner/match/list"
                + "?lang="+getLanguageCode()
                + "&timeZone="+getTimeZoneString()
                + "&userId="+getUserId()
                + "&sportId="+getSportId()
                + "&date="+getDate();
    }

    @Override
    protected String getRequestTag() {
        return TAG_REQ;
    }

    private static final String TAG_REQ = "MoreDataModel"+"_REQ";

    public String getSportId() {
        return sportId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSportId(String sportId) {
        this.sportId = sportId;
    }
}
