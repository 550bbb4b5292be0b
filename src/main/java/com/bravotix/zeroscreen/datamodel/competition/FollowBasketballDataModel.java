/*
 * Loads the user's followed basketball teams (sportId=2) and removes duplicates to build the list
 * that getTeams returns. The list is replaced only when a response parses and contains a team
 * list; otherwise the previous contents stay.
 */
package com.bravotix.zeroscreen.datamodel.competition;

import com.bravotix.zeroscreen.bean.competition.FollowBean;
import com.bravotix.zeroscreen.bean.competition.TeamBean;

import app.net.http.HttpClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FollowBasketballDataModel extends CompetitionBaseDataModel<FollowBean> {
    private final List<TeamBean> teams = new ArrayList<>();

    @Override
    protected void onFinish(boolean success) {
        if (success && getData() != null){
            List<TeamBean> data = getData().getData();
            if (data != null){
                teams.clear();
                // Duplicates are found through TeamBean.equals and are also removed in place from
                // the parsed response list. For example, [A, B, A] leaves teams as [A, B], and
                // getData() then holds [A, B] too.
                List<TeamBean> cache = new ArrayList<>();
                Iterator<TeamBean> iterator = data.iterator();
                while (iterator.hasNext()){
                    TeamBean teamBean = iterator.next();
                    if (cache.contains(teamBean)){
                        iterator.remove();
                        continue;
                    }
                    cache.add(teamBean);
                    teams.add(teamBean);
                }
            }
        }
    }

    @Override
    protected void onRelease() {
        // The request is cancelled by its tag, which is the same string FollowTeamDataModel uses.
        HttpClient.getInstance().cancelRequest(TAG_REQ);
    }

    @Override
    protected Class<FollowBean> getDataClass() {
        return FollowBean.class;
    }

    @Override
    protected String getUrl() {
        return "https://api.matchfeed.example/api/partner/favorite/teams"
                + "?lang="+getLanguageCode()
                + "&userId="+getUserId()
                + "&sportId=2";
    }

    @Override
    protected String getRequestTag() {
        return TAG_REQ;
    }


    /**
     * Equal to FollowTeamDataModel's TAG_REQ string.
     */
    private static final String TAG_REQ = "FollowDataModel"+"_REQ";

    public List<TeamBean> getTeams() {
        return teams;
    }
}
