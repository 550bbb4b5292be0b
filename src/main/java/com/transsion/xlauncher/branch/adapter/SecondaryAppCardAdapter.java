/*
 * Fills the horizontal child row that BranchAppCardAdapter builds for each card with BranchEntity
 * name and image items. A tap reports search result code 3 even when locked, then opens the entity
 * with m(context) only when ScreenUtils.isUserLocked is false.
 */
package com.transsion.xlauncher.branch.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.report.SearchReportHelper;
import app.systembar.ScreenUtils;

import io.branch.search.ui.BranchEntity;

import java.util.List;

import app.ui.adapter.ItemAdapter;
import app.ui.adapter.ItemViewHolder;

public class SecondaryAppCardAdapter extends ItemAdapter<BranchEntity> {


    public SecondaryAppCardAdapter(Context context, List<BranchEntity> result, SearchReportHelper reportHelper) {
        super(result,  new ItemCallback<BranchEntity>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.x_az_branch_app_card_item_sec;
            }

            @Override
            public void onBindItem(BranchEntity branchEntity, ItemViewHolder itemViewHolder, int position, int count) {
                itemViewHolder.setText3(R.id.x_tv_search_name, branchEntity.k());
                branchEntity.c().a((ImageView) itemViewHolder.getView(R.id.x_iv_search_img));
            }

            @Override
            public void onItem(BranchEntity branchEntity, int position) {
                super.onItem(branchEntity, position);
                if (reportHelper!=null) {
                    reportHelper.searchResultClickReport("3");
                }
                if (ScreenUtils.isUserLocked(context)) {
                    return;
                }
                branchEntity.m(context);
            }
        }, 3);
    }
}
