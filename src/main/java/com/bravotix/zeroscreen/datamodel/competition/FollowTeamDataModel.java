/*
 * Loads every team (empty sportId) and keeps two lists: allTeams and the teams shown as followed.
 * Follow and unfollow changes made locally are kept as two queues of pending team-id strings. The
 * constructor loads them from preferences, and saveFollowIds stores them back, but only when it is
 * called. While an id is pending it overrides the server's isFollowed flag when the list reloads.
 * The getAdd/RemoveFollowTeamId methods return the next pending id, and the
 * add/removeFollowedAfterReq methods drop it once the caller is done with it.
 */
package com.bravotix.zeroscreen.datamodel.competition;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bravotix.zeroscreen.bean.competition.FollowBean;
import com.bravotix.zeroscreen.bean.competition.TeamBean;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import app.net.http.HttpClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FollowTeamDataModel extends CompetitionBaseDataModel<FollowBean> {

    public static void openClubLandingPage(Context context, int teamId){
        // Opens the club page for one team through a VIEW intent with NEW_TASK, so a non-Activity
        // context can start it.
        String url = "https://m.matchfeed.example/fragment/hz/cy/club_landing_page/?h5=1"
                +"&lang="+getLanguageCode()+"&teamId="+teamId
                +"&timeZone="+getTimeZoneString();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseCardUtils.startActivity(context, intent);
    }

    private final List<TeamBean> followedTeams = new ArrayList<>();
    private final List<TeamBean> allTeams = new ArrayList<>();

    /**
     * Pending ids, stored as strings. addOrRemoveTeamId moves an id from one queue to the other,
     * so each id sits in at most one queue.
     */
    private final List<String> addFollowTeamIds = new ArrayList<>();
    private final List<String> removeFollowTeamIds = new ArrayList<>();

    public FollowTeamDataModel(){
        loadSavedIds(addFollowTeamIds, "add_follow_team_ids");
        loadSavedIds(removeFollowTeamIds, "remove_follow_team_ids");
    }

    /**
     * Splits the saved string on commas and skips empty pieces. Both "7,9," and ",7,,9" load as
     * ["7", "9"].
     */
    private void loadSavedIds(List<String> ids, String key){
        ids.clear();
        String savedIds = ZsSpUtil.getString(key);
        if (TextUtils.isEmpty(savedIds)){
            return;
        }
        ZLog.d("FollowDataModel", key+" init:"+savedIds);
        String[] split = savedIds.split(",");
        for (String s : split) {
            if (!TextUtils.isEmpty(s)){
                ids.add(s);
            }
        }
    }

    /**
     * Writes each id followed by a comma, so ["7", "9"] is saved as "7,9,". An empty queue removes
     * the key instead of saving an empty string.
     */
    private void saveIds(List<String> ids, String key){
        if (ids.isEmpty()){
            ZsSpUtil.removeApply(key);
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String id : ids) {
            builder.append(id);
            builder.append(",");
        }
        String s = builder.toString();
        ZLog.d("FollowDataModel", key+" save:"+s);
        ZsSpUtil.putStringApply(key, s);
    }

    public void removeFollowedAfterReq(int teamId){
        String tId = String.valueOf(teamId);
        ZLog.d("FollowDataModel", "removeFollowedAfterReq:"+tId);
        // Changes only memory; the queue is persisted by the next saveFollowIds call.
        removeFollowTeamIds.remove(tId);
    }

    /**
     * Returns the first pending unfollow id, or -1 when the queue is empty or its first entry is
     * not an integer.
     */
    public int getRemoveFollowTeamId(){
        if (!removeFollowTeamIds.isEmpty()){
            try {
                String s = removeFollowTeamIds.get(0);
                ZLog.d("FollowDataModel", "getRemoveFollowedTeamId:"+s);
                return Integer.parseInt(s);
            } catch (Throwable ignore) {}
        }
        return -1;
    }

    public void addFollowedAfterReq(int teamId){
        String tId = String.valueOf(teamId);
        ZLog.d("FollowDataModel", "addFollowedAfterReq:"+tId);
        addFollowTeamIds.remove(tId);
    }

    public int getAddFollowTeamId(){
        if (!addFollowTeamIds.isEmpty()){
            try {
                String s = addFollowTeamIds.get(0);
                ZLog.d("FollowDataModel", "getAddFollowedTeamId:"+s);
                return Integer.parseInt(s);
            } catch (Throwable ignore) {}
        }
        return -1;
    }

    public void saveFollowIds(){
        saveIds(addFollowTeamIds, "add_follow_team_ids");
        saveIds(removeFollowTeamIds, "remove_follow_team_ids");
    }

    /**
     * Marks the team unfollowed, drops it from the followed list, and moves its id into the
     * pending-unfollow queue, out of the pending-follow queue.
     */
    public void unfollowTeam(TeamBean teamBean){
        teamBean.setIsFollowed(0);
        followedTeams.remove(teamBean);
        addOrRemoveTeamId(removeFollowTeamIds, addFollowTeamIds, teamBean.getTeamId());
    }

    /**
     * Acts only on the first team in allTeams with this id. It does nothing before the first load
     * or for an unknown id, and it does not check canFollowMore.
     */
    public void markTeamFollowed(int teamId){
        if (allTeams.size() == 0){
            return;
        }
        for (TeamBean teamBean : allTeams) {
            if (teamBean.getTeamId() == teamId){
                teamBean.setIsFollowed(1);
                if (!followedTeams.contains(teamBean)){
                    followedTeams.add(teamBean);
                }
                addOrRemoveTeamId(addFollowTeamIds, removeFollowTeamIds, teamId);
                break;
            }
        }
    }

    /**
     * Adds the id to the first queue once and removes it from the second. For example, following 5
     * after unfollowing it gives add ["5"] and a remove queue without "5".
     */
    private void addOrRemoveTeamId(List<String> addAndOtherIds, List<String> removeAndOtherIds, int teamId){
        String tId = String.valueOf(teamId);
        ZLog.d("FollowDataModel", "addOrRemoveTeamId:"+tId);

        if (!addAndOtherIds.contains(tId)){
            addAndOtherIds.add(tId);
        }
        if (!removeAndOtherIds.isEmpty()){
            removeAndOtherIds.remove(tId);
        }
    }

    @Override
    protected void onFinish(boolean success) {
        if (success && getData() != null){
            List<TeamBean> data = getData().getData();
            if (data != null){
                allTeams.clear();
                // allTeams gets its own copy taken before duplicate removal, so it keeps any
                // duplicates from the response.
                allTeams.addAll(data);

                followedTeams.clear();
                List<TeamBean> cache = new ArrayList<>();
                Iterator<TeamBean> iterator = data.iterator();
                while (iterator.hasNext()){
                    TeamBean teamBean = iterator.next();
                    if (cache.contains(teamBean)){
                        iterator.remove();
                        continue;
                    }
                    cache.add(teamBean);
                    addToFollowList(teamBean);
                }
            }
        }
    }

    /**
     * A pending change beats the server flag. A team the server lists as followed but that is
     * queued for unfollow is shown with isFollowed set to 0. A team the server lists as not
     * followed but that is queued for follow is shown with 1 and added to the followed list.
     */
    private void addToFollowList(TeamBean teamBean) {
        String tId = String.valueOf(teamBean.getTeamId());
        if (teamBean.getIsFollowed() == 1){
            if (!removeFollowTeamIds.isEmpty() && removeFollowTeamIds.contains(tId)){
                ZLog.d("FollowDataModel", "addToFollow remove:"+tId);
                teamBean.setIsFollowed(0);
                return;
            }
            followedTeams.add(teamBean);
            return;
        }
        if (!addFollowTeamIds.isEmpty() && addFollowTeamIds.contains(tId)){
            ZLog.d("FollowDataModel", "addToFollow add:"+tId);
            teamBean.setIsFollowed(1);
            followedTeams.add(teamBean);
        }
    }

    @Override
    protected void onRelease() {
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
                + "&sportId=";
    }

    @Override
    protected String getRequestTag() {
        return TAG_REQ;
    }

    private static final String TAG_REQ = "FollowDataModel"+"_REQ";

    public List<TeamBean> getFollowedTeams() {
        return followedTeams;
    }

    public List<TeamBean> getAllTeams() {
        return allTeams;
    }

    public int getFollowedCount(){
        return followedTeams.size();
    }

    /**
     * Followed teams are capped at 12. Callers need to check this before marking a team followed.
     */
    public boolean canFollowMore(){
        return getFollowedCount() < 12;
    }
}
