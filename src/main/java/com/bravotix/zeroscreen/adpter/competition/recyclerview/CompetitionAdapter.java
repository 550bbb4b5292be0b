/*
 * Drives the match-schedule RecyclerView. Position 0 is always a date TabLayout. With matches, it
 * is followed by a match-count row, one card per DataBean and a closing no-more row; an empty or
 * null list gives only a no-data row after the tabs. getItemViewType derives each row's type from
 * its position and the size of datas, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder shifts positions by two to index datas. Data arrives through setData, and
 * date-tab picks are reported through OnClickDateSelectListener.
 */
package com.bravotix.zeroscreen.adpter.competition.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.bravotix.zeroscreen.bean.competition.DataBean;
import com.bravotix.zeroscreen.glide.GlideHelper;
import com.bravotix.zeroscreen.util.DateFormatUtils;

import com.transsion.itel.launcher.R;
import com.bravotix.zeroscreen.datamodel.competition.CompetitionDataModel;
import app.systembar.AppContextHolder;
import app.systembar.NetworkUtils;
import app.systembar.ToastUtils;

import java.util.List;

/**
 * Description: 赛程列表适配器
 */
public class CompetitionAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    // 日期选择TabLayout的Tab数量
    private static final int TAB_SIZE = 9;

    // 赛程比赛状态:比赛尚未开始，比赛正在进行中，比赛已经结束
    private static final int STATUS_NOT_START = 1;
    /**
     * These values are compared with DataBean.getStatus in CompetitionHolder.bindView to pick the
     * state text, visibility and colors.
     */
    private static final int STATUS_ONGOING = 2;
    private static final int STATUS_ENDED = 3;

    // 赛程卡片View类型
    private static final int TYPE_COMPETITION_DATE = 100;       // 日期选择View
    /**
     * onCreateViewHolder maps each of these types to its own layout; when datas is non-null, any
     * other type falls through to a match card.
     */
    private static final int TYPE_NUMBER_OF_COMPETITION = 101;  // 赛程总场数View
    private static final int TYPE_COMPETITION_ITEM = 102;       // 赛程Item
    private static final int TYPE_NO_MORE_DATA = 103;           // 无更多View
    private static final int TYPE_NO_DATA = 104;                // 无数据View

    // 赛程数据源
    private List<DataBean> datas;

    // 点击切换赛程日期事件接口回调
    private OnClickDateSelectListener mOnClickDateSelectListener;

    // 赛程总场数View
    static class NumberOfCompetitionHolder extends BaseViewHolder {
        public TextView mTvMatchNumber;

        public NumberOfCompetitionHolder(View itemView) {
            super(itemView);
            mTvMatchNumber = itemView.findViewById(R.id.tv_match_number);
        }
    }

    // 无更多View
    static class NoMoreDataHolder extends BaseViewHolder {
        public NoMoreDataHolder(View itemView) {
            super(itemView);
        }
    }

    // 赛程日期选择View
    public class CompetitionDateSelectHolder extends BaseViewHolder {

        /**
         * Non-static holder: it reads the adapter's mContext and mOnClickDateSelectListener, so it
         * can only be created from an adapter instance.
         */
        public TabLayout mTlDateSelect;

        public CompetitionDateSelectHolder(View itemView) {
            super(itemView);
            mTlDateSelect = itemView.findViewById(R.id.tl_date_select);

            // Nine tabs: indexes 1, 2 and 3 get the yesterday, today and tomorrow strings, and
            // indexes 0 and 4 to 8 get an "MM-dd" label from DateFormatUtils, with the index as
            // its second argument.
            for (int i = 0; i < TAB_SIZE; i++) {
                if (i == 1) {
                    mTlDateSelect.addTab(mTlDateSelect.newTab().setText(AppContextHolder.getAppContext().getString(R.string.time_yesterday)));
                } else if (i == 2) {
                    mTlDateSelect.addTab(mTlDateSelect.newTab().setText(AppContextHolder.getAppContext().getString(R.string.zs_today)));
                } else if (i == 3) {
                    mTlDateSelect.addTab(mTlDateSelect.newTab().setText(AppContextHolder.getAppContext().getString(R.string.zs_competition_tomorrow)));
                } else {
                    mTlDateSelect.addTab(mTlDateSelect.newTab().setText(DateFormatUtils.getDatePattern("MM-dd", i)));
                }
            }

            // Today is selected before the listener is attached, so this first selection does not
            // reach OnClickDateSelect; every later pick does.
            mTlDateSelect.getTabAt(2).select();
            mTlDateSelect.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Without a network a toast is shown, but the selection is still passed on
                    // below.
                    if (!NetworkUtils.isNetworkConnected(mContext)) {
                        ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_netWork));
                    }

                    // For tabs 1 to 3 the text passed on is the localized yesterday, today or
                    // tomorrow word, not an MM-dd date.
                    if (mOnClickDateSelectListener != null) {
                        // text为Tab文本，因此在这里取出Tab文本，得到日期
                        mOnClickDateSelectListener.OnClickDateSelect((String) tab.getText(), tab.getPosition());
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    // 赛程Item
    public class CompetitionHolder extends BaseViewHolder<DataBean> {

        private final TextView mTvCompetitionName;
        private final ImageView mIvHomeTeamLogo;
        private final TextView mTvHomeTeamName;
        private final TextView mTvHomeTeamScore;
        private final ImageView mIvHomeTeamFollowed;
        private final TextView mTvAwayTeamScore;
        private final TextView mTvCompetitionState;
        private final ImageView mIvAwayTeamLogo;
        private final TextView mTvAwayTeamName;
        private final ImageView mIvAwayTeamFollowed;
        private final RelativeLayout mRlScore;
        private final View mViewLine;
        private final TextView mTvCompetitionTime;

        public CompetitionHolder(View itemView) {
            super(itemView);
            mTvCompetitionName = itemView.findViewById(R.id.tv_competition_name);
            mIvHomeTeamLogo = itemView.findViewById(R.id.iv_home_team_logo);
            mTvHomeTeamName = itemView.findViewById(R.id.tv_home_team_name);
            mTvHomeTeamScore = itemView.findViewById(R.id.tv_home_team_score);
            mIvHomeTeamFollowed = itemView.findViewById(R.id.iv_home_team_followed);
            mTvAwayTeamScore = itemView.findViewById(R.id.tv_away_team_score);
            mTvCompetitionState = itemView.findViewById(R.id.tv_competition_state);
            mIvAwayTeamLogo = itemView.findViewById(R.id.iv_away_team_logo);
            mTvAwayTeamName = itemView.findViewById(R.id.tv_away_team_name);
            mIvAwayTeamFollowed = itemView.findViewById(R.id.iv_away_team_followed);
            mRlScore = itemView.findViewById(R.id.rl_score);
            mViewLine = itemView.findViewById(R.id.view_line);
            mTvCompetitionTime = itemView.findViewById(R.id.tv_competition_time);
        }

        /**
         * Opens the landing page with only the match id.
         */
        private void openCompetitionDetail(DataBean dataBean, View view) {
            CompetitionDataModel.openMatchLandingPage(CompetitionAdapter.this.mContext, dataBean.getId());
        }

        /**
         * Each argument is a color resource id, resolved through the adapter's application
         * context; Context.getColor(int) needs API 23 or later.
         */
        private void changeStyle(int homeTeamScoreColor,
                                 int awayTeamScoreColor,
                                 int viewLineColor,
                                 int homeTeamNameColor,
                                 int awayTeamNameColor) {
            mTvHomeTeamScore.setTextColor(mContext.getColor(homeTeamScoreColor));
            mTvAwayTeamScore.setTextColor(mContext.getColor(awayTeamScoreColor));
            mViewLine.setBackgroundColor(mContext.getColor(viewLineColor));
            mTvHomeTeamName.setTextColor(mContext.getColor(homeTeamNameColor));
            mTvAwayTeamName.setTextColor(mContext.getColor(awayTeamNameColor));
        }

        @Override
        protected void bindView(DataBean dataBean) {
            mTvCompetitionName.setText(dataBean.getTournamentName());
            // Both logos first load in color, with R.drawable.shield passed along to GlideHelper.
            GlideHelper.loadImage(itemView.getContext(), dataBean.getHomeTeamLogo(), R.drawable.shield, mIvHomeTeamLogo);
            GlideHelper.loadImage(itemView.getContext(), dataBean.getAwayTeamLogo(), R.drawable.shield, mIvAwayTeamLogo);
            mTvHomeTeamName.setText(dataBean.getHomeTeamName());
            mTvAwayTeamName.setText(dataBean.getAwayTeamName());
            mTvHomeTeamScore.setText(String.valueOf(dataBean.getHomeTeamScore()));
            mTvAwayTeamScore.setText(String.valueOf(dataBean.getAwayTeamScore()));

            // Not-started and ongoing matches use the same colors; the only difference is that
            // ongoing ones show the score block and hide the kickoff time.
            if (dataBean.getStatus() == STATUS_NOT_START) {
                // 比赛尚未开始
                mTvCompetitionState.setText(mContext.getString(R.string.zs_competition_not_start));
                mRlScore.setVisibility(View.GONE);
                mTvCompetitionTime.setVisibility(View.VISIBLE);
                mTvCompetitionTime.setText(DateFormatUtils.getDateFormat(dataBean.getMatchTime()));
                changeStyle(R.color.zs_competition_tab_layout_select,
                        R.color.zs_competition_tab_layout_select,
                        R.color.zs_competition_tab_layout_select,
                        R.color.zs_competition_title_color,
                        R.color.zs_competition_title_color);
            } else if (dataBean.getStatus() == STATUS_ONGOING) {
                // 比赛已经开始
                mTvCompetitionState.setText(mContext.getString(R.string.zs_competition_in_progress));
                mRlScore.setVisibility(View.VISIBLE);
                mTvCompetitionTime.setVisibility(View.GONE);
                changeStyle(R.color.zs_competition_tab_layout_select,
                        R.color.zs_competition_tab_layout_select,
                        R.color.zs_competition_tab_layout_select,
                        R.color.zs_competition_title_color,
                        R.color.zs_competition_title_color);
            } else if (dataBean.getStatus() == STATUS_ENDED) {
                // 比赛已经结束
                mTvCompetitionState.setText(mContext.getString(R.string.zs_competition_completed));
                mRlScore.setVisibility(View.VISIBLE);
                mTvCompetitionTime.setVisibility(View.GONE);
                // Ended matches reload both logos through loadGrayImage into the same ImageViews
                // that were filled in color at the top of this method.
                GlideHelper.loadGrayImage(mIvHomeTeamLogo.getContext(), dataBean.getHomeTeamLogo(), R.drawable.shield, mIvHomeTeamLogo);
                GlideHelper.loadGrayImage(mIvAwayTeamLogo.getContext(), dataBean.getAwayTeamLogo(), R.drawable.shield, mIvAwayTeamLogo);
                // Finished matches give one color to all five styled parts.
                changeStyle(R.color.zs_competition_state_text,
                        R.color.zs_competition_state_text,
                        R.color.zs_competition_state_text,
                        R.color.zs_competition_state_text,
                        R.color.zs_competition_state_text);
            }

            // Visibility is set in both branches so a recycled card does not keep the follow badge
            // of a previous match.
            if (dataBean.isHomeTeamFollow()) {
                mIvHomeTeamFollowed.setVisibility(View.VISIBLE);
            } else {
                mIvHomeTeamFollowed.setVisibility(View.GONE);
            }

            if (dataBean.isAwayTeamFollow()) {
                mIvAwayTeamFollowed.setVisibility(View.VISIBLE);
            } else {
                mIvAwayTeamFollowed.setVisibility(View.GONE);
            }

            // Each bind replaces the click listener, so the card always opens the DataBean bound
            // last.
            itemView.setOnClickListener(view -> openCompetitionDetail(dataBean, view));
        }
    }

    @Override
    public int getItemCount() {
        // Example: null or empty datas gives 2 rows, the tabs and the no-data row; five matches
        // give 8 rows.
        if (datas == null || datas.size() == 0) {
            // 如果数据源为null或者等于0，代表无赛程，则展示一个无赛程View，底部展示无更多View
            return 2;
        }
        // 3是多余的View总数，这里固定为日期选择View，赛程总场数View，底部无更多Item，总共3个View
        return datas.size() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (datas == null || datas.size() == 0) {
            // With no data getItemCount is 2, so only positions 0 and 1 reach this branch.
            if (position == 0) {
                return TYPE_COMPETITION_DATE;
            } else if (position == 1) {
                return TYPE_NO_DATA;
            } else {
                return TYPE_NO_MORE_DATA;
            }
        } else {
            // 第一个item是日期选择卡片,第二个item是赛程总场数卡片,最后一个是底部无更多卡片,中间是赛程卡片
            if (position == 0) {
                return TYPE_COMPETITION_DATE;
            } else if (position == 1) {
                return TYPE_NUMBER_OF_COMPETITION;
            } else if (position == getItemCount() - 1) {
                return TYPE_NO_MORE_DATA;
            }
            return TYPE_COMPETITION_ITEM;
        }
    }

    // 点击切换赛程日期事件回调
    public interface OnClickDateSelectListener {
        void OnClickDateSelect(String date, int position);
    }

    private Context mContext;

    /**
     * Keeps the application context; with a null argument mContext stays null and
     * onCreateViewHolder returns null for every row.
     */
    public CompetitionAdapter(Context mContext) {
        if (mContext != null) {
            this.mContext = mContext.getApplicationContext();
        }
    }

    /**
     * Stores the caller's list reference as is and does not notify the RecyclerView, so the caller
     * has to trigger the refresh after setting data.
     */
    public void setData(List<DataBean> data) {
        this.datas = data;
    }

    public void setOnClickDateSelectListener(OnClickDateSelectListener onClickDateSelectListener) {
        this.mOnClickDateSelectListener = onClickDateSelectListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The card at position 2 binds datas.get(0); with five matches, position 6 binds
        // datas.get(4).
        if (holder instanceof CompetitionHolder) {
            if (datas == null) {
                return;
            }
            // position从0开始,0和1都是额外添加的View,比如日期选择,数量统计
            ((CompetitionHolder) holder).bindView(datas.get(position - 2));
        }

        // The count row exists only when datas is non-empty, so datas.size() here is at least 1
        // and fills the format argument of zs_competition_total_match.
        if (holder instanceof NumberOfCompetitionHolder) {
            // 赛程总场数View
            ((NumberOfCompetitionHolder) holder).mTvMatchNumber.setText(String.format(mContext.getString(R.string.zs_competition_total_match), datas.size()));
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // mContext is null only when the constructor received a null context.
        if (mContext == null) {
            return null;
        } else {
            // The holder also depends on datas: when it is null, every type other than the date
            // row inflates the no-data layout as a plain BaseViewHolder, which onBindViewHolder
            // never binds.
            if (datas != null) {
                if (viewType == TYPE_COMPETITION_DATE) {
                    return new CompetitionDateSelectHolder(LayoutInflater.from(mContext).inflate(R.layout.item_competition_date, parent, false));
                } else if (viewType == TYPE_NUMBER_OF_COMPETITION) {
                    return new NumberOfCompetitionHolder(LayoutInflater.from(mContext).inflate(R.layout.item_number_of_competition, parent, false));
                } else if (viewType == TYPE_NO_MORE_DATA) {
                    return new NoMoreDataHolder(LayoutInflater.from(mContext).inflate(R.layout.item_no_more_data, parent, false));
                } else if (viewType == TYPE_NO_DATA) {
                    // 数据源为空列表时展示无数据View
                    return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_competition_no_data, parent, false));
                } else {
                    // Any other type, normally TYPE_COMPETITION_ITEM, becomes a match card.
                    return new CompetitionHolder(LayoutInflater.from(mContext).inflate(R.layout.item_competition, parent, false));
                }
            } else {
                if (viewType == TYPE_COMPETITION_DATE) {
                    return new CompetitionDateSelectHolder(LayoutInflater.from(mContext).inflate(R.layout.item_competition_date, parent, false));
                } else {
                    return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_competition_no_data, parent, false));
                }
            }
        }
    }
}
