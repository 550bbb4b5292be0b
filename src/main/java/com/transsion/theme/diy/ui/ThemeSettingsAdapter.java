/*
 * RecyclerView adapter that shows ThemeInfo rows in one of four layouts chosen by each item's
 * type: 0 and 3 get a title-and-summary row, 1 a row with a switch, 4 a version row stretched to a
 * height computed once, and any other value a plain text row. The constructor copies the given
 * list and measures the side padding and that height. onCreateViewHolder and onBindViewHolder
 * branch on the same type values, so a row is always bound by the holder class it was created
 * with. Clicks and toggles find their item at event time through getItem and the holder's layout
 * position, then call the item's Refreshable or ToggleListener.
 */
package com.transsion.theme.diy.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.SafeClickListener;

import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import java.util.ArrayList;

public class ThemeSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Despite the name, holds the value from getWaterfallLeftEdgeSize, which onCreateViewHolder
     * applies as horizontal padding to every new row.
     */
    private int tintColor = 0;
    /**
     * Height forced onto type-4 version rows on every bind; computed once in the constructor.
     */
    private int itemHeight;

    /**
     * The adapter's own copy of the rows; getItems returns this same list, so callers that change
     * it must notify the adapter themselves.
     */
    private ArrayList<ThemeInfo> items = new ArrayList<>();

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView contentText;

        public ContentViewHolder(View view) {
            super(view);

            contentText = view.findViewById(R.id.text_content);
            view.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The item is fetched when the click happens, by layout position, so the row
                    // acts on whatever item currently sits there rather than the one it was first
                    // bound to.
                    ThemeInfo them = getItem(ThemeSettingsAdapter.this, getLayoutPosition());
                    Refreshable holder = them.getHolder();
                    holder.refresh();
                }
            });
        }
    }

    private static class VersionViewHolder extends RecyclerView.ViewHolder {
        private TextView versionText;

        public VersionViewHolder(View view) {
            super(view);
            versionText = view.findViewById(R.id.theme_version);
        }
    }

    private class SwitchViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText;
        private Switch stateSwitch;

        public SwitchViewHolder(View view) {
            super(view);

            contentText = view.findViewById(R.id.text_content);
            stateSwitch = view.findViewById(R.id.state_switch);
            // Because setChecked in onBindViewHolder also fires this listener when it changes the
            // state, binding can write the item's own isUsing value back and call its
            // ToggleListener.
            stateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ThemeInfo them = getItem(ThemeSettingsAdapter.this, getLayoutPosition());
                    // The item's state is stored before its listener is told, so the listener sees
                    // the new value.
                    them.setUsing(isChecked);
                    ToggleListener switchBtn = them.getSelection();
                    if (switchBtn != null) {
                        switchBtn.onToggled(isChecked);
                    }
                }
            });
            // A tap anywhere on the row flips the switch.
            view.setOnClickListener(new ArrowWrapper(this));
        }

        private class ArrowWrapper implements View.OnClickListener {

            public ArrowWrapper(SwitchViewHolder switchViewHolder) {
            }

            @Override
            public void onClick(View v) {
                // Flipping through setChecked goes through the same change listener, so row taps
                // and direct switch taps share one path.
                stateSwitch.setChecked(!stateSwitch.isChecked());
            }
        }
    }

    private class SummaryViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView summaryText;

        public SummaryViewHolder(View view) {
            super(view);

            titleText = view.findViewById(R.id.text_content);
            summaryText = view.findViewById(R.id.text_summary);
            view.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    ThemeInfo them = getItem(ThemeSettingsAdapter.this, getLayoutPosition());
                    Refreshable holder = them.getHolder();
                    // Rows whose item has no Refreshable ignore the click.
                    if (holder != null) {
                        holder.refresh();
                    }
                }
            });
        }
    }

    public ThemeSettingsAdapter(Context context, ArrayList<ThemeInfo> items) {
        this.items.addAll(items);
        // Read once here; every row inflated later reuses it as side padding.
        tintColor = ItelUtils.getWaterfallLeftEdgeSize(context);
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int screenPadding = context.getResources().getDimensionPixelSize(
                R.dimen.fifty_four_dp);
        final int tabHeight = context.getResources().getDimensionPixelSize(R.dimen.fifty_eight_dp);
        final int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.twenty_dp);
        // Example: if the screen is 2000 px and the three dimensions resolve to 150, 160 and 60
        // px, the version row gets 2000 - 150 - 3*160 - 60 - 1 = 1309 px. The local itemHeight
        // above shadows this field.
        this.itemHeight = screenHeight - screenPadding - tabHeight * 3 - itemHeight - 1;
    }

    public ArrayList<ThemeInfo> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // These tests mirror onCreateViewHolder so each cast matches the holder created for the
        // type. getPath supplies the title and content description; getName fills the summary
        // line.
        if (items.get(position).getType() == 0 ||
                items.get(position).getType() == 3) {
            SummaryViewHolder viewHolder = (SummaryViewHolder) holder;
            viewHolder.itemView.setContentDescription(items.get(position).getPath());
            viewHolder.titleText.setText(items.get(position).getPath());
            viewHolder.summaryText.setText(items.get(position).getName());
        } else if (items.get(position).getType() == 1) {
            SwitchViewHolder viewHolder = (SwitchViewHolder) holder;
            viewHolder.itemView.setContentDescription(items.get(position).getPath());
            viewHolder.contentText.setText(items.get(position).getPath());
            viewHolder.stateSwitch.setChecked(items.get(position).isUsing());
        } else if (items.get(position).getType() == 4){
            VersionViewHolder versionViewHolder = ((VersionViewHolder) holder);
            // The height is overwritten on every bind, so a recycled version row always gets the
            // precomputed itemHeight.
            ViewGroup.MarginLayoutParams lp =
                    (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.height = itemHeight;
            holder.itemView.setLayoutParams(lp);
            versionViewHolder.versionText.setText(items.get(position).getPath());
        } else {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            viewHolder.itemView.setContentDescription(items.get(position).getPath());
            viewHolder.contentText.setText(items.get(position).getPath());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every branch applies the same tintColor padding; only the layout resource and holder
        // class differ.
        if (viewType == 0 || viewType == 3) {
            View view = CommonUtils.inflateLayout(parent, R.layout.theme_settings_with_summary,
                    parent, false);
            ItelUtils.applyHorizontalPadding(view, tintColor);
            return new SummaryViewHolder(view);
        } else if (viewType == 1) {
            View view = CommonUtils.inflateLayout(parent, R.layout.theme_settings_with_switch,
                    parent, false);
            ItelUtils.applyHorizontalPadding(view, tintColor);
            return new SwitchViewHolder(view);
        } else if (viewType == 4) {
            View view  = CommonUtils.inflateLayout(parent, R.layout.theme_settings_only_version,
                    parent, false);
            ItelUtils.applyHorizontalPadding(view, tintColor);
            return new VersionViewHolder(view);
        } else {
            View view = CommonUtils.inflateLayout(parent, R.layout.theme_settings_only_content,
                    parent, false);
            ItelUtils.applyHorizontalPadding(view, tintColor);
            return new ContentViewHolder(view);
        }
    }

    /**
     * Reads the adapter's list directly; a position outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    static ThemeInfo getItem(final ThemeSettingsAdapter adapter, final int position) {
        return adapter.items.get(position);
    }
}
