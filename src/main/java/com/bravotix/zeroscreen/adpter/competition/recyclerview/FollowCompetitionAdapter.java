/*
 * Shows a RecyclerView list of sports teams with follow toggles, in one of two modes fixed at
 * construction. The "my follow" list adds live-match and recent-match badges, and shows a single
 * prompt row when it is empty. The full team list ends with a "no more" footer row. Tapping a
 * follow icon flips the team's state locally at once, posts a refresh event whose type depends on
 * the mode, and sends an add or remove request through a FavoriteDataModel. Only one request runs
 * at a time; when it finishes, the adapter updates the shared FollowTeamDataModel and asks it for
 * the next pending add or remove id.
 */
package com.bravotix.zeroscreen.adpter.competition.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.activity.competition.MessageEvent;
import com.bravotix.zeroscreen.bean.competition.TeamBean;
import com.bravotix.zeroscreen.glide.GlideHelper;
import com.bravotix.zeroscreen.util.EventCenter;
import com.bravotix.zeroscreen.util.Utils;
import com.transsion.core.utils.ToastUtil;

import com.transsion.itel.launcher.R;
import com.bravotix.zeroscreen.datamodel.competition.FavoriteDataModel;
import com.bravotix.zeroscreen.datamodel.competition.FollowTeamDataModel;
import app.systembar.AppContextHolder;
import app.systembar.NetworkUtils;
import app.systembar.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowCompetitionAdapter extends RecyclerView.Adapter implements FavoriteDataModel.FavoriteFinishCallback{
    /**
     * Team rows. setTeamBeans replaces them in place and the field is never reassigned, so it
     * stays non-null.
     */
    List<TeamBean> mTeamBeans = new ArrayList<>();
    private static final String TAG = "FollowCompetitionAdapter";
    //我的关注
    private FollowTeamDataModel mFollowDataModel;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any value
     * other than the first three gets the plain empty-data layout.
     */
    private static final int TYPE_NO_FOLLOWED_TEAM = 101;
    private static final int TYPE_ALL_TEAM = 102;
    private static final int TYPE_NO_MORE_TEAM = 103;
    private static final int TYPE_NONE = 104;
    /**
     * True for the followed-teams list and false from the no-argument constructor; it decides row
     * count, view types, badge visibility and which refresh event is posted.
     */
    private boolean mIsMyFollow;

    public FollowCompetitionAdapter(boolean isMyFollow) {
        this.mIsMyFollow = isMyFollow;
    }

    /**
     * Leaves mIsMyFollow false, giving the full-list mode with a footer row.
     */
    public FollowCompetitionAdapter() {
    }

    /**
     * The single in-flight add or remove request: non-null while a request is running, then
     * released and cleared in onReqFinish.
     */
    private FavoriteDataModel mAddOrRemoveDataModel;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ALL_TEAM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_competition, parent, false);
            return new FollowCompetitionHolder(view);
        } else if (viewType == TYPE_NO_FOLLOWED_TEAM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goto_follow_team, parent, false);
            return new GoToFollowHolder(view);
        } else if (viewType == TYPE_NO_MORE_TEAM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_more_data, parent, false);
            return new NoMoreDataHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_data, parent, false);
            return new BaseViewHolder<>(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FollowCompetitionHolder) {
            // In full-list mode the extra last position is the footer, so this stops get() from
            // reading past the end if that position ever reaches a team holder.
            if (position == mTeamBeans.size()) {
                //没有更多数据了
                return;
            }
            TeamBean teamBean = mTeamBeans.get(position);
            FollowCompetitionHolder viewHolder = (FollowCompetitionHolder) holder;
            // Listeners are set on every bind because holders are recycled and each listener must
            // capture the current teamBean.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //赛程详情页
                    FollowTeamDataModel.openClubLandingPage(v.getContext(), teamBean.getTeamId());
                }
            });
            GlideHelper.loadImage(viewHolder.mIvTeamLogo.getContext(), teamBean.getTeamLogo(), R.drawable.shield, viewHolder.mIvTeamLogo);
            viewHolder.mTvTeamName.setText(teamBean.getTeamName());
            // 0 means not followed and 1 means followed; any other value leaves whatever icon the
            // recycled view last showed.
            if (teamBean.getIsFollowed() == 0) {
                GlideHelper.loadImage(viewHolder.mIvFollow.getContext(), R.drawable.icon_team_not_follow, R.drawable.icon_team_not_follow, viewHolder.mIvFollow);
            } else if (teamBean.getIsFollowed() == 1) {
                GlideHelper.loadImage(viewHolder.mIvFollow.getContext(), R.drawable.icon_team_followed, R.drawable.icon_team_not_follow, viewHolder.mIvFollow);
            }
            viewHolder.mFlFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleFollowClick(teamBean, viewHolder, v);
                }
            });

            // In my-follow mode the live badge shows only with at least one live match, and the
            // recent badge fills the count into the format string, e.g. 3 recent matches puts 3
            // into it; the full list hides both.
            if (mIsMyFollow) {
                viewHolder.mRlRace.setVisibility(View.VISIBLE);
                viewHolder.mRlGames.setVisibility(View.VISIBLE);
                if (teamBean.getMatchLiveCount() > 0) {
                    viewHolder.mRlRace.setVisibility(View.VISIBLE);
                    String race = AppContextHolder.getAppContext().getString(R.string.zs_competition_race_in_process);
                    viewHolder.mTvRace.setText(race);
                } else {
                    viewHolder.mRlRace.setVisibility(View.GONE);
                }
                if (teamBean.getMatchRecentCount() > 0) {
                    viewHolder.mRlGames.setVisibility(View.VISIBLE);
                    String game = AppContextHolder.getAppContext().getString(R.string.zs_competition_recent_macth);
                    viewHolder.mTvGames.setText(String.format(game, teamBean.getMatchRecentCount()));
                } else {
                    viewHolder.mRlGames.setVisibility(View.GONE);
                }
            }else {
                viewHolder.mRlRace.setVisibility(View.GONE);
                viewHolder.mRlGames.setVisibility(View.GONE);
            }
        }
    }

    static class NoMoreDataHolder extends BaseViewHolder {
        public NoMoreDataHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the empty my-follow list; its button posts a GoToFollow event rather than calling
     * back into the adapter.
     */
    private static class GoToFollowHolder extends RecyclerView.ViewHolder {//去关注 holder

        public GoToFollowHolder(View itemView) {
            super(itemView);
            TextView textView = itemView.findViewById(R.id.tv_go_to_follow);
            textView.setOnClickListener(v -> {
                EventCenter.postEvent(new MessageEvent(MessageEvent.Message.GoToFollow));
            });
        }
    }

    private static class FollowCompetitionHolder extends BaseViewHolder {
        private final FrameLayout mFlFollow;
        public final ImageView mIvTeamLogo;
        public final TextView mTvTeamName;
        public final ImageView mIvFollow;

        public final RelativeLayout mRlRace;
        public final TextView mTvRace;
        public final RelativeLayout mRlGames;
        public final TextView mTvGames;

        public FollowCompetitionHolder(View itemView) {
            super(itemView);
            mIvTeamLogo = itemView.findViewById(R.id.iv_team_logo);
            mTvTeamName = itemView.findViewById(R.id.tv_team_name);
            mFlFollow = itemView.findViewById(R.id.fl_follow);
            mIvFollow = itemView.findViewById(R.id.iv_follow);
            mRlRace = itemView.findViewById(R.id.rl_race);
            mTvRace = itemView.findViewById(R.id.tv_race);
            mRlGames = itemView.findViewById(R.id.rl_games);
            mTvGames = itemView.findViewById(R.id.tv_games);
        }
    }

    @Override
    public int getItemCount() {
        // Example: my-follow with 0 teams gives 1 (the prompt row) and with 3 teams gives 3; the
        // full list with 0 teams gives 0 and with 3 teams gives 4, the fourth being the footer.
        if (mIsMyFollow) {
            if (mTeamBeans == null) {
                return 0;
            } else if (mTeamBeans.size() == 0) {
                return 1;
            } else {
                return mTeamBeans.size();
            }
        } else {
            if (mTeamBeans == null || mTeamBeans.size() == 0) {
                return 0;
            } else {
                return mTeamBeans.size() + 1;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // In my-follow mode every position of a non-empty list is a team row, and the one row of
        // an empty list is the prompt.
        if (mIsMyFollow) {
            if (mTeamBeans == null) {
                return TYPE_NONE;
            } else if (mTeamBeans.size() > 0) {
                return TYPE_ALL_TEAM;
            } else if (mTeamBeans.size() == 0) {
                return TYPE_NO_FOLLOWED_TEAM;
            }
        } else {
            if (mTeamBeans == null) {
                return TYPE_NONE;
            } else if (mTeamBeans.size() > 0) {
                // Full list with 3 teams: positions 0 to 2 are team rows and position 3 is the
                // no-more footer.
                if (position == mTeamBeans.size()) {
                    return TYPE_NO_MORE_TEAM;
                } else {
                    return TYPE_ALL_TEAM;
                }
            } else {
                return TYPE_NONE;
            }
        }
        return TYPE_NONE;
    }

    /**
     * A null list is ignored and keeps the old rows; otherwise the contents are copied in. The
     * adapter is not notified here, so new rows appear only after the caller triggers a refresh.
     */
    public void setTeamBeans(List<TeamBean> teamBeans) {
        if (teamBeans != null) {
            this.mTeamBeans.clear();
            this.mTeamBeans.addAll(teamBeans);
        }
    }

    /**
     * 处理关注队伍点击事件
     */
    private void handleFollowClick(TeamBean teamBean, FollowCompetitionHolder viewHolder, View v) {
        // Repeated taps and an offline state are rejected before any local state changes.
        if (Utils.isDoubleClick()) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(v.getContext())) {
            ToastUtils.showShortToast(v.getContext(), v.getResources().getString(R.string.open_network));
            return;
        }
        if (teamBean.getIsFollowed() == 0) {//点击了未关注状态
            // The follow limit is checked only when a follow model has been set, and only when
            // following; unfollowing has no limit.
            if (mFollowDataModel != null && !mFollowDataModel.canFollowMore()) {
                ToastUtil.showToast(v.getResources().getString(R.string.sport_manage_followed_limit));
                return;
            }
            // The icon, the bean and the toast change before the server request is sent, so the UI
            // shows the new state at once.
            GlideHelper.loadImage(viewHolder.mIvFollow.getContext(), R.drawable.icon_team_followed, R.drawable.icon_team_not_follow, viewHolder.mIvFollow);
            teamBean.setIsFollowed(1);
            ToastUtil.showToast(AppContextHolder.getAppContext().getString(R.string.zs_competition_follow_success));
            // Runs after setIsFollowed so the posted event carries the new state.
            refreshFollow(teamBean);
            onAddFollowed(teamBean.getTeamId());
        } else if (teamBean.getIsFollowed() == 1) {
            //点击了已关注状态
            GlideHelper.loadImage(viewHolder.mIvFollow.getContext(), R.drawable.icon_team_not_follow, R.drawable.icon_team_not_follow, viewHolder.mIvFollow);
            ToastUtil.showToast(AppContextHolder.getAppContext().getString(R.string.zs_competition_cancel_follow));
            teamBean.setIsFollowed(0);
            refreshFollow(teamBean);
            onRemoveFollowed(teamBean);
        }
    }

    /**
     * Posts RefreshOther from the my-follow list and Refresh from the full list, each with the
     * team's current follow flag and id.
     */
    private void refreshFollow(TeamBean teamBean) {
        if (mIsMyFollow) {
            EventCenter.postEvent(new MessageEvent(MessageEvent.Message.RefreshOther, teamBean.getIsFollowed(), teamBean.getTeamId()));
        } else {
            EventCenter.postEvent(new MessageEvent(MessageEvent.Message.Refresh, teamBean.getIsFollowed(), teamBean.getTeamId()));
        }
    }

    /**
     * Sends the remove request, then removes the team from the follow model if one is set.
     */
    public void onRemoveFollowed(TeamBean teamBean) {
        addOrRemoveFollowed(false, teamBean.getTeamId());
        if (mFollowDataModel != null) {
            mFollowDataModel.unfollowTeam(teamBean);
        }
    }

    private void onAddFollowed(int teamId) {
        addOrRemoveFollowed(true, teamId);
        if (mFollowDataModel != null) {
            mFollowDataModel.markTeamFollowed(teamId);
        }
    }

    /**
     * If a request is already running, nothing is sent here; after that request finishes,
     * addOrRemoveLocalFollowed asks the follow model for a pending id.
     */
    private void addOrRemoveFollowed(boolean added, int teamId) {
        if (mAddOrRemoveDataModel == null) {
            mAddOrRemoveDataModel = new FavoriteDataModel(added, teamId, this);
            mAddOrRemoveDataModel.connectServer();
        }
    }

    public void setFollowDataModel(FollowTeamDataModel mFollowDataModel) {
        this.mFollowDataModel = mFollowDataModel;
    }

    /**
     * This single-argument callback does nothing here; results are handled by the three-argument
     * overload.
     */
    @Override
    public void onReqFinish(boolean success) {
    }

    @Override
    public void onReqFinish(boolean success, boolean added, int teamId) {
        // Clearing the field lets addOrRemoveFollowed start the next request; this happens whether
        // the request succeeded or failed.
        if (mAddOrRemoveDataModel != null) {
            mAddOrRemoveDataModel.release();
            mAddOrRemoveDataModel = null;
        }
        // On failure only the request is released, and the local toggle stays as set; on success
        // the follow model is updated and the next pending change is started.
        if (success) {
            if (mFollowDataModel == null) {
                return;
            }
            if (added) {
                mFollowDataModel.addFollowedAfterReq(teamId);
            } else {
                mFollowDataModel.removeFollowedAfterReq(teamId);
            }
            addOrRemoveLocalFollowed();
        }
    }

    /**
     * Starts at most one request, and a pending add takes precedence over a pending remove; -1
     * means nothing of that kind. Example: with an add of 7 and a remove of 9 both pending, only
     * the add of 7 is sent now.
     */
    public void addOrRemoveLocalFollowed() {
        if (mFollowDataModel == null) {
            return;
        }
        int addTeamId = mFollowDataModel.getAddFollowTeamId();
        if (addTeamId != -1) {
            addOrRemoveFollowed(true, addTeamId);
            return;
        }
        int removeTeamId = mFollowDataModel.getRemoveFollowTeamId();
        if (removeTeamId != -1) {
            addOrRemoveFollowed(false, removeTeamId);
        }
    }
}
