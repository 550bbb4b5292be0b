/*
 * Binds instant-app search results into CardViewHolder rows. It applies the adapter's shared
 * binding first, then sets the icon size, shows the tag view and highlights the name. Each bound
 * item's push ID is recorded once in pushIds until clearPushIds empties the list. A row tap tracks
 * S51 when the available ROM size check passes, and otherwise shows a space warning toast.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.adapter.AppCardAdapter;
import com.transsion.xlauncher.search.bean.AppResultItem;
import lib.common.module.base.util.DeviceUtils;
import lib.common.module.base.util.ToastUtils;
import lib.common.module.stats.StatsTracker;

import java.util.ArrayList;
import java.util.List;

public class SaResultInstantAppsCardView extends SaResultCardView {
    /**
     * Distinct push IDs of bound items, kept in the order they were first bound; rebinding a row
     * does not add its ID again.
     */
    private List<Integer> pushIds = new ArrayList<>();

    public SaResultInstantAppsCardView(Context context) {
        this(context, null);
    }

    public SaResultInstantAppsCardView(Context context, AttributeSet attrs) {
        // Type 9 is above 0 and is not 10, so this card is expandable.
        super(context, attrs, 9, null);
    }

    protected int[] getCardNameAndDrawableId() {
        return new int[]{R.string.h5_center_title, R.drawable.x_ic_search_instant_apps};
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, MessageInfo info) {
        if (info instanceof AppResultItem && holder instanceof AppCardAdapter.CardViewHolder) {
            FlashApp appInfo = (FlashApp) info;
            AppCardAdapter.CardViewHolder viewHolder = (AppCardAdapter.CardViewHolder) holder;
            // The shared binding runs first, and the lines below then set the icon size, tag and
            // title over it.
            bindItem(viewHolder, appInfo);
            ViewGroup.LayoutParams iconParams = viewHolder.iconView.getLayoutParams();
            iconParams.width = iconParams.height = context.getResources().getDimensionPixelSize(R.dimen.search_img_size);
            viewHolder.tagView.setVisibility(VISIBLE);
            viewHolder.titleView.setText(highlightText(appInfo.getName(), appInfo.getInput().toString()));
            viewHolder.itemLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    long availableRomSize = DeviceUtils.getAvailableRomSize();

                    // The size is divided by 1024 * 1024 with integer division before it is
                    // compared with 100. Example: 150 * 1048576 gives 150 and is tracked, while
                    // 100 * 1048576 gives exactly 100 and shows the warning.
                    if (availableRomSize / (1024 * 1024) > 100) {
                        StatsTracker.getInstance(v.getContext()).track("S51");
                    } else if (v.getContext() != null) {
                        ToastUtils.show(v.getContext(), R.string.space_warning, 0);
                    }
                }
            });
            int id = appInfo.getPushId();
            if (!pushIds.contains(id)) {
                pushIds.add(id);
            }
        }
    }

    public void clearPushIds() {
        pushIds.clear();
    }
}
