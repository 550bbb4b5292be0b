/*
 * Binds each BranchResultHolder as a main app card. The card has an install marker chosen by
 * BranchHelper.shouldShowInstall and a horizontal row of the holder's children, shown through a
 * new SecondaryAppCardAdapter. A card tap reports code 2 and opens the holder's entity with
 * m(context) unless ScreenUtils.isUserLocked is true. The footer view passes its clicks to the
 * listener given to the constructor.
 */
package com.transsion.xlauncher.branch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.branch.BranchHelper;
import com.transsion.xlauncher.search.bean.BranchResultHolder;
import com.transsion.xlauncher.search.report.SearchReportHelper;
import app.systembar.ScreenUtils;

import io.branch.search.ui.BranchEntity;

import java.util.List;

import app.ui.adapter.ItemAdapter;
import app.ui.adapter.ItemViewHolder;

public class BranchAppCardAdapter extends ItemAdapter<BranchResultHolder> {

    public BranchAppCardAdapter(Context context, List<BranchResultHolder> list, SearchReportHelper reportHelper, View.OnClickListener listener){
        super(list, new ItemCallback<BranchResultHolder>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.x_az_branch_app_card_item;
            }

            @Override
            public void onBindItem(BranchResultHolder resultHolder, ItemViewHolder itemViewHolder, int position, int count) {
                if (!(resultHolder instanceof BranchResultHolder)){
                    return;
                }
                BranchEntity entity = resultHolder.getEntity();
                entity.c().a((ImageView) itemViewHolder.getView(R.id.x_iv_search_img));
                itemViewHolder.setText3(R.id.x_tv_search_name, entity.k());
                // Visibility is set both ways, so a recycled holder does not keep a marker from an
                // earlier entity.
                if (BranchHelper.shouldShowInstall(context, entity)) {
                    itemViewHolder.getView(R.id.x_item_install).setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.getView(R.id.x_item_install).setVisibility(View.GONE);
                }
                RecyclerView recyclerView = (RecyclerView) itemViewHolder.getView(R.id.recycle);
                RecyclerView.LayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                // The child row is set up only when not locked; it is then hidden when there are
                // no children or when entity.l() is true.
                if (!ScreenUtils.isUserLocked(context)) {

                    if (resultHolder.getChildren() == null || resultHolder.getChildren().isEmpty() || entity.l()) {
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setLayoutManager(manager);
                        // A new layout manager and adapter are made on each bind, sharing
                        // reportHelper so that child taps report too.
                        SecondaryAppCardAdapter adapter = new SecondaryAppCardAdapter(context, resultHolder.getChildren(),reportHelper);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onItem(BranchResultHolder resultHolder, int position) {
                super.onItem(resultHolder, position);
                // The report runs before the lock check, so locked taps are still reported but
                // open nothing.
                if (reportHelper!=null) {
                    reportHelper.searchResultClickReport("2");
                }
                if (ScreenUtils.isUserLocked(context)) {
                    return;
                }
                resultHolder.getEntity().m(context);
            }

            @Override
            public void onFooterBind(View view, int position) {
                super.onFooterBind(view, position);
                if (view != null) {
                    // Footer clicks go to the listener from the constructor rather than through
                    // onItem.
                    view.setOnClickListener(listener);
                }
            }
        }, 5);
    }


}
