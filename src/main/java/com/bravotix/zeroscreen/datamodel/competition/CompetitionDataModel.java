/*
 * Loads the recommended matches and keeps them in one CompetitionBean with card id 1013 that lives
 * as long as the model. The bean starts out invalid. Before any request, isLocalDataAvailable
 * either hands the invalid bean to a SmartSceneHelper listener and skips the request, or hands
 * over the current bean and lets the request go ahead. A successful non-empty response fills the
 * bean, sets a start and end time around the first match, and passes the bean to the listener
 * again. A static helper opens the landing page for one match.
 */
package com.bravotix.zeroscreen.datamodel.competition;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.bean.competition.CompetitionBean;
import com.bravotix.zeroscreen.bean.competition.DataBean;
import com.bravotix.zeroscreen.main.SmartSceneHelper;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.FormatCurrentDate;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import java.util.Date;
import java.util.List;

/**
 * 首推赛事卡片，拉取推荐赛事
 */
public class CompetitionDataModel extends CompetitionBaseDataModel<CompetitionBean> {
    private final CompetitionBean competitionBean;

    public static void openMatchLandingPage(Context context, int matchId){
        // Uses the same lang and timeZone parameters as the API request. FLAG_ACTIVITY_NEW_TASK
        // allows the intent to start from a non-Activity context.
        String url = "https://m.matchfeed.example/fragment/hz/cy/landing_page/?matchId="+matchId
                +"&lang="+getLanguageCode()+"&timeZone="+getTimeZoneString();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseCardUtils.startActivity(context, intent);
    }

    public CompetitionDataModel() {
        competitionBean = new CompetitionBean();
        competitionBean.cardId = 1013;
        // The bean stays invalid until a successful, non-empty response arrives.
        competitionBean.setInvalid();
    }

    @Override
    protected void onFinish(boolean success) {
        CompetitionBean remoteBean = getData();
        // On failure the bean is left untouched and no listener is called.
        if (success && remoteBean != null){
            List<DataBean> data = remoteBean.getData();
            if (data != null && !data.isEmpty()){
                competitionBean.setData(data);
                DataBean dataBean = competitionBean.getDataBean(0);
                // Falls back to the current time when the first entry is missing or its time does
                // not parse in "yyyy-MM-dd HH:mm:ss" format.
                long minDate = System.currentTimeMillis();
                if (dataBean != null){
                    Date date = Utils.getDate("yyyy-MM-dd HH:mm:ss", dataBean.getMatchTime());
                    if (date != null){
                        minDate = date.getTime();
                    }
                }
                competitionBean.startTime = FormatCurrentDate.getLastOf24hour();
                competitionBean.endTime = FormatCurrentDate.getEndTimeOfDay(minDate);
                // An empty or reversed time window makes the card invalid, but the bean is still
                // sent to the listener below.
                if (competitionBean.startTime >= competitionBean.endTime){
                    competitionBean.setInvalid();
                }
                if (getDataCallBack() instanceof SmartSceneHelper.SmartHelperCallBack){
                    ((SmartSceneHelper.SmartHelperCallBack)getDataCallBack()).getRemoteData(competitionBean);
                }
            }
            else {
                // An empty list marks the bean invalid but does not notify the listener.
                competitionBean.setInvalid();
            }
        }
    }

    @Override
    protected Class<CompetitionBean> getDataClass() {
        return CompetitionBean.class;
    }

    @Override
    protected boolean isCardAvailable() {
        return super.isCardAvailable();
    }

    @Override
    protected String getUrl() {
        return "https://api.matchfeed.example/api/partner/match/recommends"
                + "?lang="+getLanguageCode()
                + "&timeZone="+getTimeZoneString()
                + "&userId="+getUserId()
                + "&refresh="+System.currentTimeMillis();
    }

    @Override
    protected boolean isLocalDataAvailable() {
        // If the card is unavailable or the ignore-day preference is set, the invalid bean goes to
        // the listener at once and the request is skipped.
        if (!isCardAvailable() || isIgnoreDay(
                BaseCardView.SMART_SCENE_COMPETITION_IGNORE_DAY)){
            competitionBean.setInvalid();
            if (getDataCallBack() instanceof SmartSceneHelper.SmartHelperCallBack){
                ((SmartSceneHelper.SmartHelperCallBack)getDataCallBack()).getRemoteData(competitionBean);
            }
            return true;
        }
        // Clears the ignore-day setting by storing -1. The bean is then sent to the listener
        // before the request, so it gets the bean both now and after the response.
        ZsSpUtil.putIntApply(BaseCardView.SMART_SCENE_COMPETITION_IGNORE_DAY, -1);
        if (getDataCallBack() instanceof SmartSceneHelper.SmartHelperCallBack){
            ((SmartSceneHelper.SmartHelperCallBack)getDataCallBack()).getRemoteData(competitionBean);
        }
        ZLog.d("CompetitionBaseDataModel", "CompetitionDataModel:preRequest");
        return false;
    }
}
