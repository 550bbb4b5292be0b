/*
 * Shows BranchEntity link cards with an image, a name from k() and an optional description from
 * b(). A tap reports module code 8 and opens the entity with m(context) unless
 * ScreenUtils.isUserLocked is true.
 */
package com.transsion.xlauncher.branch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.report.SearchReportHelper;
import app.systembar.ScreenUtils;

import io.branch.search.ui.BranchEntity;

import java.util.List;

import app.ui.adapter.ItemAdapter;
import app.ui.adapter.ItemViewHolder;

public class AppLinkCardAdapter extends ItemAdapter {

    public AppLinkCardAdapter(Context context, List list, SearchReportHelper reportHelper) {
        super(list, new ItemCallback<BranchEntity>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.az_app_link_card_item;
            }

            @Override
            public void onBindItem(BranchEntity branchEntity, ItemViewHolder itemViewHolder, int position, int count) {
                branchEntity.c().a((ImageView) itemViewHolder.getView(R.id.x_iv_search_img));
                itemViewHolder.setText3(R.id.x_tv_search_name, branchEntity.k());
                String desc = branchEntity.b();
                TextView desTv = (TextView) itemViewHolder.getView(R.id.x_tv_search_des);
                // An empty description hides its view, and the explicit VISIBLE brings it back
                // when a recycled holder had hidden it.
                if (TextUtils.isEmpty(desc)) {
                    desTv.setVisibility(View.GONE);
                } else {
                    desTv.setVisibility(View.VISIBLE);
                    desTv.setText(desc);
                }
            }

            @Override
            public void onItem(BranchEntity branchEntity, int position) {
                super.onItem(branchEntity, position);
                // Locked taps stop here, after super.onItem but before the report and m(context).
                if (ScreenUtils.isUserLocked(context)) {
                    return;
                }
                if (reportHelper!=null) {
                    reportHelper.mouldClickReport("8");
                }
                branchEntity.m(context);
            }
        }, 4);
    }



}
