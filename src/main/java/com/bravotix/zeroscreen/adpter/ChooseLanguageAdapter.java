/*
 * Lists the news languages to choose from. Tapping a row stores its code and applies it to news
 * mapping, then refreshes the zero-screen view, closes the language popup and reports the click.
 * The list passed to the constructor is used directly, and updateList refills it in place.
 */
package com.bravotix.zeroscreen.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.bean.LanguageBean;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.feeds.newsMapping.NewsMappingHelper;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import com.transsion.itel.launcher.R;
import java.util.List;

public class ChooseLanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LanguageBean> mData;
    private final Context mContext;
    private final ZeroScreenView mZeroScreenView;

    public ChooseLanguageAdapter(Context context, List<LanguageBean> listItems, ZeroScreenView zeroScreenView) {
        mData = listItems;
        mContext = context;
        mZeroScreenView = zeroScreenView;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only ever creates LanguageNameHolder.
        TextView tvName = ((LanguageNameHolder) holder).tvName;
        LanguageBean languageBean = mData.get(position);
        tvName.setText(languageBean.getDesc());
        // The state is captured at bind time, so a click sets the opposite of the state seen when
        // the row was last bound.
        boolean isSelect = languageBean.isSelect();
        // The top row gets its own background drawable, and all other rows share a second one.
        tvName.setBackgroundResource(position == 0
                ? R.drawable.zs_language_first_selecter
                : R.drawable.zs_language_second_selecter);
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageBean.setSelect(!isSelect);
                ZsSpUtil.putStringApply("user_select_language", languageBean.getCode());
                NewsMappingHelper.INSTANCE.setLanguage(languageBean.getCode());
                // The language is stored and set on NewsMappingHelper before the refresh, so the
                // refresh and the navigation request use the new code.
                mZeroScreenView.clickRefresh(3);
                mZeroScreenView.requestNavigation(true);
                mZeroScreenView.closeLanguagePop();
                ZSAthenaImpl.reportAthenaNewsLanguageClick(mContext, languageBean.getCode());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return new LanguageNameHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.zs_choose_language_item, parent, false));
    }

    public static class LanguageNameHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;

        public LanguageNameHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tv_language_name);
        }
    }

    /**
     * The constructor's list object is cleared and refilled, so any other holder of that list sees
     * the change too.
     */
    public void updateList(List<LanguageBean> newDataList) {
        mData.clear();
        mData.addAll(newDataList);
        notifyDataSetChanged();
    }
}
