/*
 * Holds cricket team and match state for a team-selection screen and a scores card, fed from
 * remote lists and from two preference keys. Parsing runs on the shared executor, and results go
 * as Messages to SportMatchHandler on the main looper. A message with what 200 carries teams to
 * deliverTeams, and what 300 carries filtered matches to callback.getDataSuccess. callback is set
 * by loadSportData or requestMonthlyScores and must be set before any method that casts it to
 * ISportCallBack. Team choices live in selectedTeamIds as string ids and in favouriteTeams;
 * setTeamFavourite and saveSelectedTeams write them back, and loadSavedTeams and hasSelectedTeams
 * read them.
 */
package com.bravotix.zeroscreen.datamodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.CricketInfo;
import com.bravotix.zeroscreen.bean.SportMatchBean;
import com.bravotix.zeroscreen.bean.SportTeamBean;
import com.bravotix.zeroscreen.bean.crickcet.NewCrickcetBean;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.callback.ISportCallBack;
import com.bravotix.zeroscreen.feeds.newsMapping.GsonUtil;
import com.bravotix.zeroscreen.main.SmartDataManager;
import com.bravotix.zeroscreen.main.SmartSceneHelper;
import com.bravotix.zeroscreen.util.FormatCurrentDate;
import com.bravotix.zeroscreen.util.HttpRequestUtil;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportDataModel extends BaseDataModel {
    /**
     * Team ids are held as strings, so they are compared with String.valueOf of int ids and
     * removed by value.
     */
    private List<String> selectedTeamIds =new ArrayList<>();
    private List<SportMatchBean> matches = new ArrayList<>();
    private List<SportTeamBean> allTeams = new ArrayList<>();
    /**
     * The subset of teams marked favourite, rebuilt from the saved list or changed one team at a
     * time by the favourite setters; its size is what setSelectedCount reports.
     */
    private List<SportTeamBean> favouriteTeams = new ArrayList<>();
    /**
     * Set by loadSportData and requestMonthlyScores; each call replaces the previous listener, so
     * only the latest caller hears later results.
     */
    private IDataCallBack<Object> callback;
    private boolean loading;
    /**
     * Bound to the main looper, so every posted result reaches the callbacks on the UI thread,
     * whichever thread posted it.
     */
    private SportMatchHandler handler;
    private SmartSceneHelper.SmartHelperCallBack smartCallBack;
    private int language;
    private CricketInfo cricketInfo;

    public SportDataModel(Context context) {
        handler = new SportMatchHandler(Looper.getMainLooper(), this);
        cricketInfo = new CricketInfo();
        cricketInfo.cardId = 1006;
    }

    @Override
    public Object connectServer() {
        return null;
    }

    @Override
    public Object getData() {
        // Returns the card holder built in the constructor, the same object on every call.
        return cricketInfo;
    }

    @Override
    public <T> void connectServer(Context context, IDataCallBack<T> callBack) {
    }


    /**
     * Hands the match list to the ISportCallBack at once on the calling thread, then reads both
     * preference keys on the executor. A saved team list rebuilds allTeams and favouriteTeams from
     * each bean's favourite flag and posts the favourites with what 200. With no saved list the
     * teams are fetched from the server, and that parse posts allTeams instead.
     */
    private void loadSavedTeams(Context context){
        ((ISportCallBack)callback).getMatches(matches);
        Utils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String sportConfig = ZsSpUtil.getString(KEY_ALL_TEAMS_LIST, "");
                String selectedTeams = ZsSpUtil.getString(KEY_SELECTED_ID, "");
                // The held ids are cleared first, as in hasSelectedTeams, so a second load does
                // not append them again.
                if(!TextUtils.isEmpty(selectedTeams)){
                    List<String> objects = GsonUtil.fromJsonList(selectedTeams, String.class);
                    selectedTeamIds.clear();
                    selectedTeamIds.addAll(objects);
                }
                ZLog.d("CricketDataModel","SportConfigBean selectedTeams from sp::" + selectedTeamIds + "-----" + sportConfig);
                if(!TextUtils.isEmpty(sportConfig)){
                    List<SportTeamBean> sportConfigs = GsonUtil.fromJsonList(sportConfig, SportTeamBean.class);
                    allTeams.clear();
                    favouriteTeams.clear();
                    allTeams.addAll(sportConfigs);
                    for (SportTeamBean allTeam : allTeams) {
                        if(allTeam.isFavourite()){
                            favouriteTeams.add(allTeam);
                            ZLog.d("onBindViewHolder","getTeamBadge=" + allTeam.getTeamBadge());
                        }
                    }
                    postToHandler(favouriteTeams,200);
                }else {
                    requestTeams();
                }
            }
        });
    }


    /**
     * Fetches the team catalogue without parameters; both failure paths are empty, so the callback
     * hears nothing and the screen keeps what it had.
     */
    public void requestTeams() {
        String url = "https://api.sportskeeda.com/v2/events/cricket/teams";
        HttpRequestUtil.sendGetRequest(url,null, new IDataCallBack<String>() {
            @Override
            public void getDataSuccess(String response) {
                parseMatchResponse(response);
            }

            @Override
            public void getDataFailed(int errorCode) {

            }

            @Override
            public void getDataFailed(String errorMsg) {

            }
        });

    }

    /**
     * Entry for the team screen; the callback must implement ISportCallBack, because
     * loadSavedTeams casts it.
     */
    public void loadSportData(IDataCallBack callBack, Context context){
        callback = callBack;
        loadSavedTeams(context);
    }

    /**
     * Entry for the scores card; here the callback only needs IDataCallBack, as the what 300 path
     * calls getDataSuccess directly.
     */
    public void requestMonthlyScores(IDataCallBack callBack, String month){
        callback = callBack;
        requestMatchesByMonth(month);
    }

    /**
     * The params map stays empty and the month is passed separately to sendGetRequest. The body is
     * read as a JSON array of NewCrickcetBean, and parsing and filtering both run on the executor;
     * parse errors are only logged.
     */
    public void requestMatchesByMonth(String month) {
        String url = "https://api.sportskeeda.com/v2/events/cricket/by_month";
        Map<String, String> params = new HashMap<>();

        HttpRequestUtil.sendGetRequest(url, params, new IDataCallBack<String>() {
            @Override
            public void getDataSuccess(String response) {

                Utils.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                List<NewCrickcetBean> crickcetBeans = GsonUtil.fromJsonList(response, NewCrickcetBean.class);
                                onScoresReceived(crickcetBeans);
                            }
                        } catch (Exception e) {
                            ZLog.d("getScoreData:", "parse response data error" + e);
                        }
                    }
                });
            }

            @Override
            public void getDataFailed(int errorMsg) {
                // The int failure is passed on as 0 and also clears loading, while the string
                // variant forwards the message unchanged.
                if(callback!=null) {
                    callback.getDataFailed(0);
                }
                loading = false;
            }

            @Override
            public void getDataFailed(String errorMsg) {
                if(callback!=null) {
                    callback.getDataFailed(errorMsg);
                }
            }
        }, month);
    }

    /**
     * Ids 0 and 1 answer from memory with favouriteTeams or allTeams; any other id fetches that
     * competition's competitors with the current language and replaces allTeams. Those fetched
     * teams go to getTeams directly from the HTTP callback rather than through the handler. Parse
     * errors and failures leave the screen without an answer.
     */
    public void loadCompetitionTeams(int competitionId) {
        ZLog.i("SportConfigBean getTeams:", competitionId + "****");
        if (competitionId == 0) {
            ((ISportCallBack)callback).getTeams(favouriteTeams);
        } else if(competitionId == 1){
            ((ISportCallBack)callback).getTeams(allTeams);
        }else {
            String url = "http://test.365scores.com/Data/Entities/Competitors/?catalog=true&CompetitionID=" + competitionId + "&lang=" + language;
            HttpRequestUtil.sendGetRequest(url, null, new IDataCallBack<String>() {
                @Override
                public void getDataSuccess(String data) {
                    try {
                        List<SportTeamBean> sportTeamBeans = GsonUtil.fromJsonList(data, SportTeamBean.class);

                        allTeams.clear();
                        allTeams.addAll(sportTeamBeans);
                        ZLog.d("CricketDataModel","SportConfigBean teams list=" + sportTeamBeans.size());
                        ((ISportCallBack)callback).getTeams(allTeams);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void getDataFailed(int errorMsg) {

                }

                @Override
                public void getDataFailed(String errorMsg) {

                }
            });
        }
    }


    /**
     * Preference key for the chosen team ids, written with List.toString, so ids "12" and "34"
     * become "[12, 34]".
     */
    public static final String KEY_SELECTED_ID = "sport_selected_id";

    /**
     * Preference key for the full team list as JSON; the favourite flag inside each bean is what
     * loadSavedTeams uses to rebuild favouriteTeams.
     */
    public static final String KEY_ALL_TEAMS_LIST = "sport_all_team_list";
    /**
     * Compares as a string because ids are stored that way; an id not yet loaded from preferences
     * reads as false.
     */
    public boolean isTeamSelected(int teamId){
        return selectedTeamIds.contains(String.valueOf(teamId));
    }

    /**
     * Replaces the held teams, so a second call does not add them again. The parse runs on the
     * executor, and the teams are then posted to the handler with what 200.
     */
    public void parseMatchResponse(String response) {

        Utils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each SportMatchBean brings its own team list and the lists are concatenated,
                    // so a team in two matches appears twice.
                    List<SportMatchBean> sportConfigs = GsonUtil.fromJsonList(response, SportMatchBean.class);
                    allTeams.clear();
                    for (int i = 0; i < sportConfigs.size(); i++) {
                        allTeams.addAll(sportConfigs.get(i).getTeams());
                    }
                    ZLog.d("CricketDataModel","SportConfigBean SportMatchBean from server::" + allTeams.size());
                    // The live allTeams list is posted, not a copy, so the handler sees any later
                    // change to it.
                    postToHandler(allTeams,200);
                } catch (Exception e) {
                    ZLog.d("CricketDataModel", "parse teams response error" + e);
                }
            }
        });
    }

    /**
     * Example: 10 matches, 4 inside the week, one of them with a selected team, posts that 1; if
     * none of the 4 has a selected team, all 4 are posted. A null or empty input posts nothing, so
     * the callback is not called, while an input with no match in the week still posts an empty
     * list.
     */
    public void onScoresReceived(List<NewCrickcetBean> matches) {

        if (matches != null && matches.size() > 0) {

            // hasSelectedTeams reloads the ids from preferences first, so a choice saved by
            // setTeamFavourite counts here.
            List<NewCrickcetBean> recentWeekDaySports = filterRecentWeek(matches);

            // 优先处理用户设置的Sports
            if (hasSelectedTeams()) {
                List<NewCrickcetBean> sportlist = filterBySelectedTeams(recentWeekDaySports);
                // The selection narrows the list only when something is left; otherwise the whole
                // week is shown rather than an empty card.
                if (sportlist.size() > 0) {
                    recentWeekDaySports=sportlist;
                }
            }

            postToHandler(recentWeekDaySports,300);
            long end_time = System.currentTimeMillis();
            ZLog.i("getScoreData:","recentWeekDaySports size=" + recentWeekDaySports.size());
        }
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep the model alive;
     * once the model is collected, messages are dropped.
     */
    public static class SportMatchHandler extends Handler {
        private WeakReference<SportDataModel> modelRef;
        public SportMatchHandler(Looper mainLooper, SportDataModel sportDataModel) {
            super(mainLooper);
            modelRef = new WeakReference<>(sportDataModel);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(modelRef == null || modelRef.get() == null){
                return;
            }
            SportDataModel dataModel = modelRef.get();
            // loading is cleared for every what, including 404, which does nothing else.
            dataModel.loading = false;
            // The cast is unchecked, so it does not fail for what 300, whose list holds
            // NewCrickcetBean; that case is cast again below.
            List<SportTeamBean> data = (List<SportTeamBean>) msg.obj;
            if(msg.what == 200){
                dataModel.deliverTeams(data);
                SmartSceneHelper.SmartHelperCallBack smartCallBack = dataModel.smartCallBack;
            }else if(msg.what == 404){

            }else if(msg.what == 300){
                List<NewCrickcetBean> matchesL = (List<NewCrickcetBean>) msg.obj;
                if(dataModel.callback!=null){
                    dataModel.callback.getDataSuccess(matchesL);
                }
            }
        }
    }

    /**
     * Writes both keys only when allTeams holds teams, so an empty list never overwrites a saved
     * catalogue. The ids go in as List.toString, e.g. [12, 34], which loadSavedTeams and
     * hasSelectedTeams read back with GsonUtil.fromJsonList.
     */
    public void saveSelectedTeams() {
        if(allTeams.size()!=0) {
            String temp = GsonUtil.toJsonList(allTeams);
            ZLog.d("CricketDataModel","SportConfigBean save selectedTeams::" + temp);
            ZsSpUtil.putStringApply(KEY_ALL_TEAMS_LIST, temp);
            ZsSpUtil.putStringApply(KEY_SELECTED_ID, selectedTeamIds.toString());
        }
    }

    /**
     * 过滤出今天起七天内的比赛
     * @param matches
     */
    private List<NewCrickcetBean> filterRecentWeek(List<NewCrickcetBean> matches) {
        // The window runs from the date 0 days ahead to the date 7 days ahead; whether each end
        // counts is decided by FormatCurrentDate.isRecentDay.
        Date today = FormatCurrentDate.getAfterDayDate(0);
        Date after_7_day = FormatCurrentDate.getAfterDayDate(7);
        List<NewCrickcetBean> recentWeekDaySports = new ArrayList<>();
        for (NewCrickcetBean match : matches) {
            if (FormatCurrentDate.isRecentDay(match.getDate(), today, after_7_day)) {
                recentWeekDaySports.add(match);
            }
        }
        return recentWeekDaySports;
    }

    /**
     * 根据选中的队伍过滤比赛
     * @param matches
     */
    private List<NewCrickcetBean> filterBySelectedTeams(List<NewCrickcetBean> matches) {
        // Changes the matches it keeps: each kept match's scores are replaced by only the entries
        // with a selected team. Example: scores A-B and C-D with C selected leave the match
        // holding just C-D, and a match with no such entry is dropped.
        List<NewCrickcetBean> sportlist = new ArrayList<>();
        if (matches != null && matches.size() > 0) {
            for (NewCrickcetBean match : matches) {
                List<NewCrickcetBean.ScoresBean> scoresBeans = match.getScores();
                if (scoresBeans != null && scoresBeans.size() > 0) {
                    List<NewCrickcetBean.ScoresBean> sports = new ArrayList<>();
                    for (NewCrickcetBean.ScoresBean scoresBean : scoresBeans) {
                        //判断本场比赛中我们设置的队伍是否存在
                        if (matchesSelectedTeam(selectedTeamIds, scoresBean)) {
                            sports.add(scoresBean);
                        }
                    }
                    if (sports.size() > 0) {
                        match.setScores(sports);
                        sportlist.add(match);
                    }
                }
            }
        }
        return sportlist;
    }

    /**
     * 判断该场比赛是否有设置的球队
     * @param selectedTeams
     * @param score
     */
    private boolean matchesSelectedTeam(List<String> selectedTeams, NewCrickcetBean.ScoresBean score) {
        // A provider id on either side counts, and a null entry never matches.
        return score != null && (selectedTeams.contains(String.valueOf(score.getT1ProviderId()))
                || selectedTeams.contains(String.valueOf(score.getT2ProviderId())));
    }

    /**
     * 判断之前有无设置的队伍
     */
    private boolean hasSelectedTeams() {

        // Reloads the ids from preferences, replacing the in-memory list; with nothing saved, the
        // ids already in memory decide the answer.
        String selectedTeams = ZsSpUtil.getString(KEY_SELECTED_ID, "");
        if(!TextUtils.isEmpty(selectedTeams)){
            selectedTeamIds.clear();
            List<String> objects = GsonUtil.fromJsonList(selectedTeams, String.class);
            selectedTeamIds.addAll(objects);
        }

        return selectedTeamIds != null && selectedTeamIds.size() > 0;
    }

    /**
     * Sends the object as msg.obj to the main-looper handler, and what picks the branch in
     * SportMatchHandler.handleMessage.
     */
    private void postToHandler(Object data, int what){
        if(handler!=null) {
            Message message = new Message();
            message.obj = data;
            message.what = what;
            handler.sendMessage(message);
        }
    }

    /**
     * Unchecking removes the first favourite with that id, along with its id string. Checking
     * builds a new bean and adds it without a duplicate check, so checking twice adds two entries.
     * Nothing is saved here; saveSelectedTeams or setTeamFavourite must persist the change.
     */
    public void updateTeamFavourite(boolean isChecked,int teamId,String teamName){
        if(!isChecked){
            for (SportTeamBean sportTeamBean : favouriteTeams) {
                if(sportTeamBean.getTeamId() == teamId){
                    favouriteTeams.remove(sportTeamBean);
                    // String.valueOf makes this remove(Object), so the id is removed by value
                    // rather than teamId being taken as an index. The break right after is needed,
                    // because going on with the for-each after removing from favouriteTeams would
                    // throw ConcurrentModificationException.
                    selectedTeamIds.remove(String.valueOf(teamId));
                    break;
                }
            }
        }else {
            SportTeamBean sportTeamBean = new SportTeamBean();
            sportTeamBean.setTeamId(teamId);
            sportTeamBean.setTeamName(teamName);
            sportTeamBean.setFavourite(true);
            favouriteTeams.add(sportTeamBean);
            selectedTeamIds.add(String.valueOf(teamId));
        }
        ZLog.d("CricketDataModel","SportConfigBean save selectedTeams::" + selectedTeamIds.toString());
        ((ISportCallBack)callback).setSelectedCount(favouriteTeams.size());
    }


    /**
     * The same toggle as updateTeamFavourite but with the caller's own bean; it also tells
     * SmartDataManager whether any favourite remains and saves the ids right away.
     */
    public void setTeamFavourite(boolean isChecked, SportTeamBean sportTeamBean){

        if(!isChecked){
            for (SportTeamBean fTeam : favouriteTeams) {
                if(fTeam.getTeamId() == sportTeamBean.getTeamId()){
                    favouriteTeams.remove(fTeam);
                    selectedTeamIds.remove(String.valueOf(sportTeamBean.getTeamId()));
                    break;
                }
            }
        }else {
            favouriteTeams.add(sportTeamBean);
            selectedTeamIds.add(String.valueOf(sportTeamBean.getTeamId()));
        }
        SmartDataManager.getInstance().setUpdateCricketData(!favouriteTeams.isEmpty());
        ZLog.d("CricketDataModel","SportConfigBean save selectedTeams::" + selectedTeamIds.toString());
        ((ISportCallBack)callback).setSelectedCount(favouriteTeams.size());
        ZsSpUtil.putStringApply(KEY_SELECTED_ID, selectedTeamIds.toString());
    }

    /**
     * Sends the favourite count and then the list, both to the ISportCallBack held in callback,
     * which must already be set.
     */
    public void deliverTeams(List<SportTeamBean> data){
        ((ISportCallBack)callback).setSelectedCount(favouriteTeams.size());
        ((ISportCallBack)callback).getTeams(data);
    }

}
