/*
 * Adapter for a grid-like row of hot app shortcuts, showing at most 12 entries from the caller's
 * list with an icon, a title and a "get" button. The caller supplies ROW_COUNT, and each bind
 * hides the divider at the end of every row and on the last shown item. A tap on the icon, title
 * or button fires a tracking GET if the app has a tracking URL. It then hands a store URL, the
 * position, the app's flag and the caller's bottom flag to the shared HotAppClickListener.
 */
package com.bravotix.zeroscreen.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.bean.HotAppBean;
import com.bravotix.zeroscreen.glide.GlideHelper;
import com.bravotix.zeroscreen.util.HttpRequestUtil;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.core.utils.ScreenUtil;

import com.transsion.itel.launcher.R;
import java.util.HashMap;
import java.util.List;

public class HotAppSecondAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HotAppBean.Apps> mHotApps;
    private Context mContext;
    /**
     * Items per row, used only to decide where dividers are hidden; it must be non-zero or the
     * modulo in onBindViewHolder throws ArithmeticException.
     */
    private int ROW_COUNT;
    /**
     * Cap on displayed items: getItemCount never exceeds this even when mHotApps is longer.
     */
    private static final int APP_MAX_LENGTH = 12;
    private HotAppAdapter.HotAppClickListener clickListener;
    /**
     * Passed through unchanged to every onHotAppClick call, so the listener can tell which
     * placement the click came from.
     */
    private boolean isCoverBottom = false;


    public HotAppSecondAdapter(Context context, List<HotAppBean.Apps> mHotApps,
           HotAppAdapter.HotAppClickListener hotAppClickListener, int row_count, boolean bottom) {
        this.mHotApps = mHotApps;
        this.mContext = context;
        this.clickListener = hotAppClickListener;
        this.ROW_COUNT = row_count;
        isCoverBottom = bottom;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecentAppHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hot_app_second_item, parent, false));
    }

    /**
     * Sets every item to the screen width less 54 dp converted to pixels, e.g. 1080 px minus 108
     * px at a density of 2 gives 972 px; position does not affect the result.
     */
    private void reSizeItemWidth(RecentAppHolder recentAppHolder, int position) {
        int screenWidth = Utils.getScreenWidth();
        RelativeLayout llItem = recentAppHolder.rlItem;
        ViewGroup.LayoutParams lp = llItem.getLayoutParams();
        lp.width = screenWidth - ScreenUtil.dip2px(54);
        llItem.setLayoutParams(lp);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < 0) return;
        RecentAppHolder recentAppHolder = (RecentAppHolder) holder;
        reSizeItemWidth(recentAppHolder, position);
        ImageView ivRecentApp = recentAppHolder.icon;
        TextView tvRecentApp = recentAppHolder.tvName;
        TextView tvRecentAppDriver = recentAppHolder.tvDriver;
        if (tvRecentAppDriver == null) {
            ZLog.e("HotAppSecondAdapter", "tvDriver is null error");
        } else {
            // Do not display the divider at the end of each row
            if (position == getItemCount() - 1 || (position + 1) % ROW_COUNT == 0) {
                tvRecentAppDriver.setVisibility(View.GONE);
            } else {
                tvRecentAppDriver.setVisibility(View.VISIBLE);
            }
        }


        // Icon and title are read by the bind-time position, while the click handler below
        // re-reads the adapter position at tap time so a moved item still opens its own app.
        GlideHelper.loadRoundedCornerImage(mContext, mHotApps.get(position).getUrlImg(), R.color.grey_light, R.dimen.dimen_12, ivRecentApp);
        tvRecentApp.setText(mHotApps.get(position).getTitle());
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    String url = mHotApps.get(adapterPosition).getMarket_url();
                    // With no market URL, a store deep link is built from the package name.
                    if (TextUtils.isEmpty(url)) {
                        url = "market://details?id=" + mHotApps.get(adapterPosition).getAndroidPackage();
                    }
                    // click monitoring
                    String track_click = mHotApps.get(adapterPosition).getUrlApp();
                    // The tracking hit is sent before the listener runs and only when a tracking
                    // URL exists.
                    if (!TextUtils.isEmpty(track_click)) {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("User-Agent", Utils.ua());
                        HttpRequestUtil.sendTrackGetRequest(track_click, headers);
                    }

                    clickListener.onHotAppClick(url, adapterPosition, mHotApps.get(adapterPosition).isFbAddHotApps(), isCoverBottom);
                }
            }
        };

        // All three views share one listener, so each behaves the same on a tap.
        ivRecentApp.setOnClickListener(onClickListener);
        tvRecentApp.setOnClickListener(onClickListener);
        recentAppHolder.tvGet.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // Example: 20 apps give 12 items, 5 apps give 5, an empty list gives 0.
        return Math.min(mHotApps.size(), APP_MAX_LENGTH);
    }

    public int getROW_COUNT() {
        return this.ROW_COUNT;
    }


    /**
     * Caches the item's views once per inflation so binding does not search the view tree again.
     */
    public class RecentAppHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView tvName;
        private TextView tvGet;
        private TextView tvDriver;
        private RelativeLayout rlItem;

        public RecentAppHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_recent_app);
            tvName = itemView.findViewById(R.id.tv_recent_app);
            tvDriver = itemView.findViewById(R.id.tv_recent_app_driver);
            tvGet = itemView.findViewById(R.id.tv_recent_app_get);
            rlItem = itemView.findViewById(R.id.ll_recent_app);

        }
    }
}
