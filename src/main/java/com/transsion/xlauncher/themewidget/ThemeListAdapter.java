/*
 * Shows themes as horizontal cells whose size computeLayout derives from the screen width,
 * resources and the number of items. THEME rows show a name, an in-use mark and a preview loaded
 * through the callback; SETTINGS rows show a "more" label with its first letter capitalized and a
 * fixed image. A click on a cell's image area reads the ThemeItem stored in that area's tag: a
 * settings item sends a ThemeSettingsJumpTask to the TaskRunner, and any other item calls
 * showThemeDetail. setListener has to receive a ThemeWidgetPanel before theme rows are bound or
 * clicked, because the callback is cast to that class.
 */
package com.transsion.xlauncher.themewidget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

import app.util.CommonUtils;
import analytics.BundleBuilder;
import app.analytics2.LauncherPreAnalytics;
import app.launcher.util.ItelUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter to show all themes as recycleView list.
 */
public class ThemeListAdapter extends BaseThemeAdapter<ThemeItem> {
    private static class CellHolder extends PreviewHolder {
        public View previewLayout;
        public TextView nameView;
        public ImageView usingIcon;
        private View imageLayout;

        public CellHolder(@NonNull View itemView) {
            super(itemView);
            previewLayout = itemView.findViewById(R.id.layout_preview);
            // Each cell gets its own background from createPreviewBackground.
            previewLayout.setBackground(ThemeWidgetPanel.createPreviewBackground());
            nameView = itemView.findViewById(R.id.item_name);
            usingIcon = itemView.findViewById(R.id.item_using);
            imageLayout = itemView.findViewById(R.id.layout_image);
        }
    }

    /**
     * Field initializers run after the base constructor has set context, so dimenToPixels works
     * here and these values are ready when the constructor calls computeLayout.
     */
    private int itemPadding = dimenToPixels(R.dimen.theme_widget_list_item_padding);
    private int itemPaddingLarge = dimenToPixels(R.dimen.theme_widget_list_item_padding_large);
    private int itemSpacing;
    private int cellWidth = dimenToPixels(R.dimen.theme_widget_cell_width);
    /**
     * Read from an integer resource in computeLayout; a value of 3 switches to the width-sharing
     * layout.
     */
    private int displayNum;
    private int availableWidth;
    private ThemeAdapterCallback adapterCallback;

    public ThemeListAdapter(
            ArrayList<ThemeItem> items, Context context, TaskRunner runner) {
        super(items, context, runner);
        // Runs once with the initial items; call it again after the item count changes, because
        // the widths depend on items.size().
        computeLayout();
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int pos) {
        ThemeItem item = items != null ? items.get(pos) : null;
        CellHolder ch = (CellHolder) holder;
        // onItemClick reads this tag to find which item was tapped.
        ch.imageLayout.setTag(item);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        lp.width = itemWidth;
        if (ItelUtils.isRtlLocale()) {
            // The gap goes on the trailing side (left in RTL, right otherwise) and is twice
            // itemSpacing, for example 12 -> 24 px; the last cell gets none.
            lp.leftMargin = pos == getItemCount() - 1 ? 0 : itemSpacing * 2;
        } else {
            lp.rightMargin = pos == getItemCount() - 1 ? 0 : itemSpacing * 2;
        }
        holder.itemView.setLayoutParams(lp);

        FrameLayout.LayoutParams plp = (FrameLayout.LayoutParams) ch.preview.getLayoutParams();
        plp.height = itemHeight;
        ch.preview.setLayoutParams(plp);

        if (item.getType() == ThemeItem.Type.THEME) {
            // set item title
            ch.nameView.setText(item.getName());

            // load preview
            ch.preview.setImageDrawable(ThemeWidgetPanel.createPreviewBackground());
            ((ThemeWidgetPanel) adapterCallback).loadPreview(item, ch.preview, itemWidth, itemHeight);

            // show using mark
            ch.usingIcon.setVisibility(item.isInUse() ? View.VISIBLE : View.GONE);
        } else {
            // 'more' item
            String more = context.getResources().getString(R.string.h5_center_more);
            if (!TextUtils.isEmpty(more)) {
                String str = more.toLowerCase(Locale.ROOT);
                // Lowercases the string and then uppercases its first character, so "MORE" becomes
                // "More"; a one-character string is uppercased as a whole.
                String lowerStr =
                        (str.length() == 1)
                                ? str.toUpperCase(Locale.ROOT)
                                : CommonUtils.concatTwoStrings(
                                str.substring(0, 1).toUpperCase(Locale.ROOT),
                                str.substring(1));
                more = lowerStr;
            }
            ch.nameView.setText(more);
            ch.preview.setImageResource(R.drawable.ic_theme_prview_more_theme);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View v = CommonUtils.inflateLayout(parent, R.layout.theme_widget_list_cell, parent, false);
        CellHolder holder = new CellHolder(v);
        // Only the image area responds to clicks, not the whole cell.
        holder.imageLayout.setOnClickListener(this::onItemClick);
        return holder;
    }

    /**
     * Compute adapter itemWidth and itemHeight according to available space and theme list number.
     */
    public void computeLayout() {
        Context context = this.context;
        // Screen width minus the panel margin and the side padding, each counted on both sides.
        availableWidth = ItelUtils.getScreenWidth(context)
                - dimenToPixels(R.dimen.lau_bottom_sheet_panel_margin) * 2
                - dimenToPixels(R.dimen.theme_widget_left_right_padding) * 2;
        displayNum = context.getResources().getInteger(R.integer.theme_widget_list_display_num);
        if (displayNum == 3) {
            itemSpacing = itemPadding;
            boolean shorterThanMax = items.size() == displayNum;
            // When the list holds exactly the display count, cells share the available width.
            itemWidth = shorterThanMax ? (availableWidth - (items.size() - 1) * 2 * itemSpacing) / items.size()
                    : cellWidth;
        } else {
            // Fixed cell width; spacing depends on the list size.
            itemWidth = cellWidth;
            // With a display count other than 3, the larger padding is used only when the item
            // count equals that count.
            itemSpacing = items.size() == displayNum ? itemPaddingLarge : itemPadding;
        }
        // Gives a 9:16 portrait cell with integer truncation; for example, 304 * 16 / 9 = 540.
        itemHeight = itemWidth * 16 / 9;
    }

    public void onItemClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof ThemeItem) {
            ThemeItem themeItem = (ThemeItem) tag;
            if (themeItem.getType() == ThemeItem.Type.SETTINGS) {
                if (listener != null) {
                    // With no TaskRunner the settings click does nothing.
                    listener.execute(new ThemeSettingsJumpTask(this));
                }
            } else {
                ((ThemeWidgetPanel) adapterCallback).showThemeDetail(themeItem);
            }
        }
    }

    public void reportExposure() {
        // Reports one fewer than the item count; for example, 5 items report 4, and a list of 0 or
        // 1 items reports 0.
        int count = items != null && items.size() > 1 ? items.size() - 1 : 0;
        BundleBuilder b = BundleBuilder.create();
        b.putString("pg_type", "1");
        b.putString("num", String.valueOf(count));
        b.putString("entr_type", "2");
        LauncherPreAnalytics.postAthenaEvent(
                "launcher_thm_list_ex", b.getBundle());
    }

    @Override
    public int getItemViewType(int pos) {
        ThemeItem item = items != null ? items.get(pos) : null;
        // The view type equals the item's type value (1 or 2), which matches how bindItem
        // branches.
        return item.getType();
    }

    /**
     * Must be a ThemeWidgetPanel, because bindItem and onItemClick cast it to that class.
     */
    public void setListener(ThemeAdapterCallback listener) {
        this.adapterCallback = listener;
    }

    interface ThemeAdapterCallback {
        void loadPreview(ThemeItem item, ImageView preview, int targetWidth, int targetHeight);
    }
}
