/*
 * Sends one POST that adds or removes a team from the user's favorites, depending on the follow
 * flag. It reports the result to FavoriteFinishCallback together with that flag and the team id.
 * The result counts as success only if the response parsed into a non-null BaseBean.
 */
package com.bravotix.zeroscreen.datamodel.competition;

import com.bravotix.zeroscreen.bean.competition.BaseBean;

public class FavoriteDataModel extends CompetitionBaseDataModel<BaseBean>{

    private FavoriteFinishCallback callback;
    private final boolean follow;
    private int teamId;

    public FavoriteDataModel(boolean follow, int teamId, FavoriteFinishCallback callback) {
        this.callback = callback;
        this.teamId = teamId;
        this.follow = follow;
    }

    @Override
    protected void onFinish(boolean success) {
        if (callback != null){
            callback.onReqFinish(success && getData() != null, follow, teamId);
        }
    }

    @Override
    protected void onRelease() {
        // After release the result is dropped, because onFinish checks for null.
        callback = null;
    }

    @Override
    protected Class<BaseBean> getDataClass() {
        return BaseBean.class;
    }

    @Override
    protected String getUrl() {
        // The user id and team id go in the query string; isPost makes doRequest send a POST with
        // a null body.
        return (follow ?
                "https://api.matchfeed.example/api/partner/favorite/add?"
                : "https://api.matchfeed.example/api/partner/favorite/remove?")
                + "userId=" + getUserId()
                + "&teamId=" + teamId;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    /**
     * Extends ReqFinishCallback, so the same object can also be registered through
     * setReqFinishCallback for the plain success flag.
     */
    public interface FavoriteFinishCallback extends ReqFinishCallback {
        void onReqFinish(boolean success, boolean follow, int teamId);
    }
}
