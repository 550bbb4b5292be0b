package com.bravotix.zeroscreen.adpter.competition.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.activity.competition.MessageEvent;
import com.bravotix.zeroscreen.adpter.competition.recyclerview.FollowCompetitionAdapter;
import com.bravotix.zeroscreen.bean.competition.TeamBean;
import com.bravotix.zeroscreen.datamodel.competition.CompetitionBaseDataModel;
import com.bravotix.zeroscreen.datamodel.competition.FollowFootballDataModel;
import com.bravotix.zeroscreen.datamodel.competition.FollowBasketballDataModel;
import com.bravotix.zeroscreen.datamodel.competition.FollowTeamDataModel;
import com.bravotix.zeroscreen.util.EventCenter;
import com.transsion.itel.launcher.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.systembar.AppContextHolder;

/**
 * The pages of the team management screen: the followed teams, then the football and the
 * basketball teams to follow. All pages share one record of the followed teams.
 */
public class FollowCompetitionPagerAdapter extends FragmentPagerAdapter {
    static final int PAGE_MY_FOLLOW = 0;
    static final int PAGE_FOOTBALL = 1;
    static final int PAGE_BASKETBALL = 2;
    private static final int[] TITLES = {R.string.zs_competition_my_focus, R.string.zs_competition_football,
            R.string.zs_competition_basketball};
    /** The followed teams, with the follows and unfollows not yet confirmed by the server. */
    static FollowTeamDataModel sFollowModel;

    public FollowCompetitionPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return TeamsFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return AppContextHolder.getAppContext().getString(TITLES[position]);
    }

    static FollowTeamDataModel followModel() {
        if (sFollowModel == null) {
            sFollowModel = new FollowTeamDataModel();
        }
        return sFollowModel;
    }

    /** One page: a list of teams that loads from the sports server and follows the events. */
    public static class TeamsFragment extends Fragment implements CompetitionBaseDataModel.ReqFinishCallback {
        private static final String KEY_PAGE = "page";
        private int page;
        private CompetitionBaseDataModel<?> model;
        private FollowCompetitionAdapter adapter;
        private RecyclerView recyclerView;

        public static TeamsFragment newInstance(int page) {
            TeamsFragment fragment = new TeamsFragment();
            Bundle args = new Bundle();
            args.putInt(KEY_PAGE, page);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            page = getArguments() == null ? PAGE_MY_FOLLOW : getArguments().getInt(KEY_PAGE);
            recyclerView = new RecyclerView(inflater.getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            adapter = new FollowCompetitionAdapter(page == PAGE_MY_FOLLOW);
            adapter.setFollowDataModel(followModel());
            recyclerView.setAdapter(adapter);
            EventCenter.register(this);
            load();
            return recyclerView;
        }

        private void load() {
            if (page == PAGE_MY_FOLLOW) {
                model = followModel();
            } else if (model == null) {
                model = page == PAGE_FOOTBALL ? new FollowFootballDataModel() : new FollowBasketballDataModel();
            }
            model.setReqFinishCallback(this);
            model.connectServer();
        }

        @Override
        public void onReqFinish(boolean success) {
            if (!success || adapter == null) {
                return;
            }
            List<TeamBean> teams;
            if (model instanceof FollowTeamDataModel) {
                teams = ((FollowTeamDataModel) model).getFollowedTeams();
                ((FollowTeamDataModel) model).saveFollowIds();
            } else if (model instanceof FollowFootballDataModel) {
                teams = ((FollowFootballDataModel) model).getTeams();
            } else {
                teams = ((FollowBasketballDataModel) model).getTeams();
            }
            adapter.setTeamBeans(teams);
            adapter.notifyDataSetChanged();
            adapter.addOrRemoveLocalFollowed();
        }

        /**
         * A sport page changed a follow: the followed list loads again. The other way round, the
         * sport pages mark the team.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessage(MessageEvent event) {
            if (adapter == null) {
                return;
            }
            if (event.message == MessageEvent.Message.Refresh && page == PAGE_MY_FOLLOW) {
                load();
            } else if (event.message == MessageEvent.Message.RefreshOther && page != PAGE_MY_FOLLOW) {
                List<TeamBean> teams = model instanceof FollowFootballDataModel
                        ? ((FollowFootballDataModel) model).getTeams()
                        : model instanceof FollowBasketballDataModel ? ((FollowBasketballDataModel) model).getTeams() : null;
                if (teams != null) {
                    for (TeamBean team : teams) {
                        if (team.getTeamId() == event.teamId) {
                            team.setIsFollowed(event.isFollowed);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            EventCenter.unregister(this);
            if (model != null) {
                model.setReqFinishCallback(null);
                if (page == PAGE_MY_FOLLOW) {
                    followModel().saveFollowIds();
                } else {
                    model.release();
                    model = null;
                }
            }
            adapter = null;
        }
    }
}
