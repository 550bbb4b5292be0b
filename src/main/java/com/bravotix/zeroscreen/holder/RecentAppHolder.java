/*
 * Binds one recent-app tile. The icon comes from the dynamic icon, else the photo, else a blank
 * drawable, and the title shows only when the info says so. A click reports the tap, then launches
 * the app's intent unless a check below stops it.
 */
package com.bravotix.zeroscreen.holder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.launcherclient.RecentAppInfo;
import com.bravotix.zeroscreen.data_report.CardReport;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.transsion.core.utils.ToastUtil;

import com.transsion.itel.launcher.R;
import platform.core.common.apps.AppBlockManager;

public class RecentAppHolder extends RecyclerView.ViewHolder {
    private final ImageView icon;
    private final TextView title;
    private final int appBounds;


    public RecentAppHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        appBounds = itemView.getResources().getDimensionPixelSize(R.dimen.zs_recent_app_bounds);
    }

    public void bindView(RecentAppInfo recentAppInfo, int index) {
        this.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (recentAppInfo.getDynamicIcon() != null) {
            Bitmap iconBitmap = recentAppInfo.getDynamicIcon();
            this.icon.setImageBitmap(iconBitmap);
        } else if (recentAppInfo.getPhoto() != null) {
            this.icon.setImageBitmap(recentAppInfo.getPhoto());
        } else {
            this.icon.setImageDrawable(this.icon.getResources().getDrawable(R.drawable.zs_sa_blank));
        }

        if (recentAppInfo.isHasTitle()) {
            title.setVisibility(View.VISIBLE);
            // A null name becomes a single space, so the visible title line is kept.
            title.setText(recentAppInfo.getName() == null ? " " : recentAppInfo.getName());
        } else {
            title.setVisibility(View.GONE);
        }

        // The listener captures this bind's item and index; positions are reported as index plus
        // one.
        itemView.setOnClickListener(v -> dispatchItemClick(recentAppInfo, index, v));
    }

    private void dispatchItemClick(RecentAppInfo item, int index, View v) {
        onItemClick(v, item, index);
    }

    private void onItemClick(View v, RecentAppInfo recentAppInfo, int index) {
        ZSAthenaImpl.reportAthenaRecentAppClick(v.getContext(), index + 1);
        CardReport.Report report = CardReport.ofParam("recent_cl").putOfferName(recentAppInfo.getPackageName()).putPosition(index + 1);
        if (!TextUtils.isEmpty(recentAppInfo.getAbTest())) {
            report.putObject("ABTESTID", recentAppInfo.getAbTestId());
        }
        // The report is sent before the intent checks, so taps on items that cannot launch are
        // still counted.
        report.report();
        Intent targetIntent = recentAppInfo.getIntent();
        // Nothing is launched without an intent or without an explicit component.
        if (targetIntent == null) {
            return;
        }
        if (targetIntent.getComponent() == null) {
            return;
        }
        // Items with weight 1 are dropped when AppBlockManager says to block their package.
        if (recentAppInfo.getWeight() == 1 && AppBlockManager.getInstance().shouldBlock(2, recentAppInfo.getPackageName())) {
            return;
        }
        // Any launch exception shows a not-found toast instead of propagating.
        try {
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseCardUtils.startActivity(v.getContext(), v, targetIntent);
        } catch (Exception e) {
            ToastUtil.showToast(v.getContext().getString(R.string.zs_search_activity_not_found));
        }
    }

}
