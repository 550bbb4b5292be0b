/*
 * Shows a list of theme setting rows in a RecyclerView and picks each row's layout from the item's
 * getCount() value: 0 and 3 give a title-and-summary row, 1 gives a switch row, 4 gives a version
 * row, and any other value gives a plain text row. The constructor copies the given list and reads
 * two values once, a padding size that every inflated row gets through addHorizontalPadding and a
 * fixed height for the version row. onCreateViewHolder and bindItem must map view types to holder
 * classes the same way, because bindItem casts the holder. Summary and plain rows run the item's
 * getCover() action when clicked, and switch rows write the new state back with setUsing before
 * passing it to getPreview().
 */
package com.transsion.theme.local.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.systembar.ScreenUtils;

import com.transsion.theme.DimenRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.common.DebouncedClickListener;

import java.util.ArrayList;

public class ThemeSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list, filled by copying the constructor argument, so later changes to the
     * caller's list are not seen here; getItems hands out this same list.
     */
    private ArrayList<ThemeItem> items = new ArrayList<>();

    /**
     * Read once at construction from ScreenUtils.getWaterfallLeftEdgeSize and passed to
     * addHorizontalPadding for every row created.
     */
    private int themeMode;
    // Height given to the version row so that it fills the rest of the screen
    private int itemHeight;

    public ThemeSettingsAdapter(Context context, ArrayList<ThemeItem> list) {
        items.addAll(list);
        themeMode = ScreenUtils.getWaterfallLeftEdgeSize(context);
        // Screen height minus the fifty_four_dp size, one fifty_eight_dp size for each other row,
        // the twenty_dp size and one pixel. For example, with 2400 px height, 162, 174 and 60 px
        // sizes and 5 items: 2400 - 162 - 4*174 - 60 - 1 = 1481. An empty list makes the
        // multiplier -1, so one row size is added instead of subtracted.
        itemHeight = context.getResources().getDisplayMetrics().heightPixels // 屏幕高度
                - context.getResources().getDimensionPixelSize(DimenRes.fifty_four_dp)
                - (list.size() - 1) * context.getResources().getDimensionPixelSize(DimenRes.fifty_eight_dp)
                - context.getResources().getDimensionPixelSize(DimenRes.twenty_dp)
                - 1;
    }

    /**
     * Throws for an index outside the list; view type lookup and binding both go through it.
     */
    private ThemeItem getItem(int position) {
        return items.get(position);
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        // These branches must match the ones in onCreateViewHolder, or the holder casts below
        // fail.
        if (getItemViewType(position) == 0 || getItemViewType(position) == 3) {
            SummaryViewHolder h = (SummaryViewHolder) holder;
            h.itemView.setContentDescription(getItem(position).getName());
            h.titleText.setText(getItem(position).getName());
            h.summaryText.setText(getItem(position).getPath());
        } else if (getItemViewType(position) == 1) {
            SwitchViewHolder h = (SwitchViewHolder) holder;
            h.itemView.setContentDescription(getItem(position).getName());
            h.titleText.setText(getItem(position).getName());
            h.binding = true;
            h.stateSwitch.setChecked(getItem(position).isUsingTheme());
            h.binding = false;
        } else if (getItemViewType(position) == 4) {
            VersionViewHolder h = (VersionViewHolder) holder;
            // The version row's height is reapplied on every bind, so a recycled view always gets
            // itemHeight.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.height = itemHeight;
            holder.itemView.setLayoutParams(lp);
            h.versionText.setText(getItem(position).getName());
        } else {
            ContentViewHolder h = (ContentViewHolder) holder;
            h.itemView.setContentDescription(getItem(position).getName());
            h.contentText.setText(getItem(position).getName());
        }
    }

    public ArrayList<ThemeItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's getCount() value is used directly as the view type; values other than 0, 1, 3
        // and 4 fall through to the plain content layout.
        return getItem(position).getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0 || viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.theme_settings_with_summary, parent, false);
            ScreenUtils.addHorizontalPadding(view, themeMode);
            return new SummaryViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.theme_settings_with_switch, parent, false);
            ScreenUtils.addHorizontalPadding(view, themeMode);
            return new SwitchViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.theme_settings_only_version, parent, false);
            ScreenUtils.addHorizontalPadding(view, themeMode);
            return new VersionViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.theme_settings_only_content, parent, false);
            ScreenUtils.addHorizontalPadding(view, themeMode);
            return new ContentViewHolder(view);
        }
    }

    /**
     * The click listener looks up the item by getLayoutPosition() when the click happens, so it
     * acts on the row's current item. It does nothing when getCover() is null.
     */
    private class SummaryViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView summaryText;

        public SummaryViewHolder(View view) {
            super(view);
            titleText = view.findViewById(IdRes.text_content);
            summaryText = view.findViewById(IdRes.text_summary);
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View view) {
                    ClickAction listener = getItem(getLayoutPosition()).getCover();
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }
    }

    private class SwitchViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private Switch stateSwitch;
        /**
         * True only while bindItem calls setChecked, so the listener can tell a restored state
         * from a user toggle.
         */
        private boolean binding;

        public SwitchViewHolder(View view) {
            super(view);
            titleText = view.findViewById(IdRes.text_content);
            stateSwitch = view.findViewById(IdRes.state_switch);
            // This also fires when setChecked in bindItem changes a recycled switch; such calls
            // are ignored while binding is set.
            stateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (binding) {
                        return;
                    }
                    // The new state is stored on the item before the listener is told, so a later
                    // rebind shows the same value.
                    ThemeItem themeItem = getItem(getLayoutPosition());
                    themeItem.setUsing(isChecked);
                    SwitchListener switchListener = themeItem.getPreview();
                    if (switchListener != null) {
                        switchListener.onChanged(isChecked);
                    }
                }
            });
            // Tapping anywhere on the row flips the switch, which then runs the checked-change
            // listener above. A row tap and a switch tap therefore follow the same path.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stateSwitch.setChecked(!stateSwitch.isChecked());
                }
            });
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText;

        public ContentViewHolder(View view) {
            super(view);
            contentText = view.findViewById(IdRes.text_content);
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    getItem(getLayoutPosition()).getCover().onClick();
                }
            });
        }
    }

    /**
     * Only displays text; this row has no click handling.
     */
    private static class VersionViewHolder extends RecyclerView.ViewHolder {

        private TextView versionText;

        public VersionViewHolder(View view) {
            super(view);
            versionText = view.findViewById(IdRes.theme_version);
        }
    }
}
