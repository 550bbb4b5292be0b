/*
 * Lays out suggested apps as image-and-name items bound from BranchEntity c() and k(). A tap
 * reports module code 7 and opens the entity with m(context), unless ScreenUtils.isUserLocked is
 * true, in which case only super.onItem runs.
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

public class AppsSuggestCardAdapter  extends ItemAdapter {

    public AppsSuggestCardAdapter(Context context , List apps, SearchReportHelper reportHelper) {
        super(apps, new ItemCallback<BranchEntity>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.az_apps_suggest_item;
            }

            @Override
            public void onBindItem(BranchEntity branchEntity, ItemViewHolder itemViewHolder, int position, int count) {
                branchEntity.c().a((ImageView) itemViewHolder.getView(R.id.x_item_iv));
                itemViewHolder.setText3(R.id.x_item_tv, branchEntity.k());
            }

            @Override
            public void onItem(BranchEntity branchEntity, int position) {
                super.onItem(branchEntity, position);
                if (ScreenUtils.isUserLocked(context)) {
                    return;
                }
                if (reportHelper!=null) {
                    reportHelper.mouldClickReport("7");
                }
                branchEntity.m(context);
            }
        }, 8);
    }



}
