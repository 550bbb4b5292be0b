/*
 * Binds a settings search result into a CardViewHolder row: a title only, a fixed-size icon taken
 * from a resource id, and a tap that passes the work to SettingsInfo.launch. bindView does nothing
 * unless the item is a SettingsInfo and the holder is a CardViewHolder, so any other pair leaves
 * the row as it was.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.adapter.AppCardAdapter;
import com.transsion.xlauncher.search.bean.SettingsInfo;

public class SaResultSettingsCardView extends SaResultCardView {

    public SaResultSettingsCardView(Context context) {
        this(context, null);
    }

    public SaResultSettingsCardView(Context context, AttributeSet attrs) {
        super(context, attrs, 5, null);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, MessageInfo item) {
        if (item instanceof SettingsInfo && holder instanceof AppCardAdapter.CardViewHolder) {
            final SettingsInfo settingsInfo = (SettingsInfo) item;
            AppCardAdapter.CardViewHolder viewHolder = (AppCardAdapter.CardViewHolder) holder;
            viewHolder.extraView.setVisibility(View.GONE);

            // Visibility is reset on each bind because a recycled row may come from a card that
            // showed its subtitle or badge.
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.subtitleView.setVisibility(View.GONE);
            viewHolder.badgeView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = viewHolder.iconView.getLayoutParams();
            // A missing LayoutParams is tolerated here; the icon then keeps its current size.
            if (layoutParams != null) {
                // getDimensionPixelOffset truncates the dimension to whole pixels, where
                // getDimensionPixelSize would round it.
                layoutParams.height = layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.search_settings_item_icon_size);
            }
            viewHolder.iconView.setImageResource(settingsInfo.getIconResId());
            // The setting's name is highlighted where it matches the typed input.
            viewHolder.titleView.setText(highlightText(
                settingsInfo.getName(),
                settingsInfo.getInput().toString()));
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingsInfo.launch(context);
                }
            });
        }
    }

    @Override
    protected int[] getCardNameAndDrawableId() {
        return new int[]{R.string.launcher_search_title_settings, R.drawable.launcher_ic_settings};
    }
}
