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

import com.bravotix.zeroscreen.adpter.competition.recyclerview.CompetitionAdapter;
import com.bravotix.zeroscreen.bean.competition.CompetitionBean;
import com.bravotix.zeroscreen.datamodel.competition.CompetitionBaseDataModel;
import com.bravotix.zeroscreen.datamodel.competition.MoreMatchDataModel;
import com.bravotix.zeroscreen.util.DateFormatUtils;
import com.transsion.itel.launcher.R;

import app.systembar.AppContextHolder;

/**
 * The pages of the match list screen: the football and the basketball matches of a chosen day.
 */
public class CompetitionDetailListPagerAdapter extends FragmentPagerAdapter {
    private static final String[] SPORT_IDS = {"1", "2"};
    private static final int[] TITLES = {R.string.zs_competition_football, R.string.zs_competition_basketball};

    public CompetitionDetailListPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return MatchesFragment.newInstance(SPORT_IDS[position]);
    }

    @Override
    public int getCount() {
        return SPORT_IDS.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return AppContextHolder.getAppContext().getString(TITLES[position]);
    }

    /** The matches of one sport, today's first; choosing a date tab loads that day's. */
    public static class MatchesFragment extends Fragment implements CompetitionBaseDataModel.ReqFinishCallback,
            CompetitionAdapter.OnClickDateSelectListener {
        private static final String KEY_SPORT = "sport";
        private MoreMatchDataModel model;
        private CompetitionAdapter adapter;

        public static MatchesFragment newInstance(String sportId) {
            MatchesFragment fragment = new MatchesFragment();
            Bundle args = new Bundle();
            args.putString(KEY_SPORT, sportId);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            RecyclerView recyclerView = new RecyclerView(inflater.getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            adapter = new CompetitionAdapter(inflater.getContext());
            adapter.setOnClickDateSelectListener(this);
            recyclerView.setAdapter(adapter);
            model = new MoreMatchDataModel();
            model.setSportId(getArguments() == null ? SPORT_IDS[0] : getArguments().getString(KEY_SPORT, SPORT_IDS[0]));
            load(DateFormatUtils.getDatePattern("yyyy-MM-dd", 2));
            return recyclerView;
        }

        private void load(String date) {
            model.setDate(date);
            model.setReqFinishCallback(this);
            model.connectServer();
        }

        @Override
        public void OnClickDateSelect(String date, int position) {
            load(DateFormatUtils.getDatePattern("yyyy-MM-dd", position));
        }

        @Override
        public void onReqFinish(boolean success) {
            if (adapter == null) {
                return;
            }
            CompetitionBean bean = success ? model.getData() : null;
            adapter.setData(bean == null ? null : bean.getData());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (model != null) {
                model.release();
            }
            adapter = null;
        }
    }
}
