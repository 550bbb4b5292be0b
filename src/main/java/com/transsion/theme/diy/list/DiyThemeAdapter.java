/*
 * Lays out a flat list of ThemeItem entries as rows of two cells in a list view. The constructor
 * works out one cell height from the screen width, padding and a width-to-height ratio from
 * resources; setItems replaces the list; getCount turns the item count into a row count; getView
 * maps row n to items 2n and 2n+1 and fills or hides each cell. Each shown cell's tag holds its
 * flat item index, which the click handler passes to openDetail to open the online details screen
 * for that item's id.
 */
package com.transsion.theme.diy.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.util2.ScreenWidthAdapter;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.theme.model.ThemeUtils;
import com.transsion.theme.theme.view.DiyThemeOnlineDetails;

import java.util.ArrayList;

public class DiyThemeAdapter extends ScreenWidthAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Flat list that is never reassigned, so the row math in getCount and getView reads it
     * directly; setItems copies into it rather than keeping the caller's list.
     */
    private ArrayList<ThemeItem> items = new ArrayList<>();
    /**
     * Pixel height given to both icon containers in every row; fixed at construction.
     */
    private int itemHeight;

    public DiyThemeAdapter(Context context, ImageLoader imageLoader) {
        super(context);

        inflater = LayoutInflater.from(context);

        this.imageLoader = imageLoader;
        this.context = context;

        Resources resources = context.getResources();
        int baseWidth = resources.getInteger(R.integer.diy_list_cover_width);
        int baseHeight = resources.getInteger(R.integer.diy_list_cover_height);

        int screenPadding = resources.getDimensionPixelSize(R.dimen.theme_common_screen_padding);
        int itemMargin = resources.getDimensionPixelSize(R.dimen.theme_common_item_padding);
        // Two cells share the width left after padding on both screen sides and one gap between
        // them. E.g. screen width 1080, padding 24, margin 12: (1080 - 48 - 12) / 2 = 510.
        int itemWidth =  (this.screenWidth - screenPadding * 2 - itemMargin) / 2;
        // Multiplying before dividing keeps integer precision; with a ratio of 3 wide to 5 high,
        // 510 * 5 / 3 = 850.
        this.itemHeight = itemWidth * baseHeight / baseWidth;
    }

    /**
     * Clears and refills the same list; a null argument throws from addAll.
     */
    public void setItems(ArrayList<ThemeItem> list) {
        if (!items.isEmpty()) {
            items.clear();
        }

        items.addAll(list);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }

        // Rounds up to whole rows: 5 items give 3 rows, the last holding one cell.
        return (items.size() % 2 == 0) ? items.size() / 2 : items.size() / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Static helper used by the cells' click listeners; position is a flat item index, not a row.
     */
    static void openDetail(DiyThemeAdapter adapter, int position) {
        ThemeItem item = adapter.items.get(position);
        Utilities2.startDetailActivity(adapter.context, DiyThemeOnlineDetails.class, item.getId(), false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (items.size() <= 0) {
            return convertView;
        }

        // First item of this row; e.g. row 2 shows items 4 and 5.
        int index = position * 2;
        if (index >= items.size()) {
            return convertView;
        }

        ViewHolder holder;

        // A new row view is inflated once and its twelve child views cached in a ViewHolder tag;
        // recycled rows reuse that holder instead of looking the views up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.diy_themes_item_layout, null);
            holder = new ViewHolder();

            holder.cell1 = convertView.findViewById(R.id.diy_themes_cell01);
            holder.cell2 = convertView.findViewById(R.id.diy_themes_cell02);

            holder.icon1 = convertView.findViewById(R.id.diy_themes_icon01);
            holder.icon2 = convertView.findViewById(R.id.diy_themes_icon02);

            holder.cover1 = convertView.findViewById(R.id.diy_themes_iv01);
            holder.cover2 = convertView.findViewById(R.id.diy_themes_iv02);

            holder.download1 = convertView.findViewById(R.id.diy_themes_dl01);
            holder.download2 = convertView.findViewById(R.id.diy_themes_dl02);

            holder.name1 = convertView.findViewById(R.id.diy_themes_name01);
            holder.name2 = convertView.findViewById(R.id.diy_themes_name02);

            holder.author1 = convertView.findViewById(R.id.diy_themes_author01);
            holder.author2 = convertView.findViewById(R.id.diy_themes_author02);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, for new and recycled rows alike, so both cells match the computed
        // height.
        holder.icon1.getLayoutParams().height = itemHeight;
        holder.icon2.getLayoutParams().height = itemHeight;

        if (index < items.size()) {
            ThemeItem item = items.get(index);
            // The download mark shows only when ThemeUtils finds a file for this item's name and
            // id.
            if (ThemeUtils.hasZthFile(item.getName(), item.getId())) {
                holder.download1.setVisibility(View.VISIBLE);
            } else {
                holder.download1.setVisibility(View.GONE);
            }
            holder.name1.setText(item.getName());
            holder.author1.setText(item.getAuthor());
            imageLoader.loadUrlWithColor(item.getCoverUrl(), holder.cover1.getmCoverImageView(), item.getPlaceholder());
            holder.cell1.setVisibility(View.VISIBLE);
            // Stores the flat index on the cell so the listener opens the item of the current
            // binding, not the one the recycled view first showed.
            holder.cell1.setTag(index);
            holder.cell1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    DiyThemeAdapter.openDetail(DiyThemeAdapter.this, index);
                }
            });
        } else {
            holder.cell1.setVisibility(View.INVISIBLE);
        }

        // Second cell shows the next item; with an odd count the last row has none, and its cell
        // is hidden with INVISIBLE so it still keeps its space.
        ++index;
        if (index < items.size()) {
            ThemeItem item = items.get(index);
            if (ThemeUtils.hasZthFile(item.getName(), item.getId())) {
                holder.download2.setVisibility(View.VISIBLE);
            } else {
                holder.download2.setVisibility(View.GONE);
            }
            holder.name2.setText(item.getName());
            holder.author2.setText(item.getAuthor());
            imageLoader.loadUrlWithColor(item.getCoverUrl(), holder.cover2.getmCoverImageView(), item.getPlaceholder());
            holder.cell2.setVisibility(View.VISIBLE);
            holder.cell2.setTag(index);
            holder.cell2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    DiyThemeAdapter.openDetail(DiyThemeAdapter.this, index);
                }
            });
        } else {
            holder.cell2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public class ViewHolder {
        public LinearLayout cell1;
        public LinearLayout cell2;
        public RelativeLayout icon1;
        public RelativeLayout icon2;
        public ThemeCoverView cover1;
        public ThemeCoverView cover2;
        public ImageView download1;
        public ImageView download2;
        public TextView name1;
        public TextView name2;
        public TextView author1;
        public TextView author2;
    }
}
