/*
 * Lays out DIY themes two per row for a list view: each adapter position is a row, and row n shows
 * themes 2n and 2n+1. The constructor computes one cover height from the screen width. getView
 * binds both halves of a recycled row through a ViewHolder. A click on either cell reads the theme
 * index from the cell's tag and opens the online details screen for that theme's id. Until
 * setThemes supplies a list, getCount reports no rows.
 */
package com.transsion.theme.diy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.theme.DimenRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.common.customview.RoundCornerImageView;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.glide.ImageLoader;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.theme.view.DiyThemeOnlineDetails;

import java.util.ArrayList;

public class DiyThemesAdapter extends BaseAdapter {
    /**
     * Flat list of themes, which getView reads two at a time per row.
     */
    private ArrayList<DiyTheme> themes;

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private int itemHeight;
    private Context context;

    public DiyThemesAdapter(Context context, ImageLoader imageLoader) {
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.context = context;
        int padding = context.getResources().getDimensionPixelSize(DimenRes.four_dp);
        int gap = context.getResources().getDimensionPixelSize(DimenRes.kika_list_cell_gap);
        // One cell's width is the screen width, less padding on both sides and the gap between the
        // two cells, then halved.
        int perWidth = (context.getResources().getDisplayMetrics().widthPixels - padding * 2 - gap) / 2;
        // The height keeps a 360:216 ratio. For example, a 1080 px screen with 12 px padding and a
        // 12 px gap gives (1080-24-12)/2 = 522, and 522*216/360 = 313 px.
        itemHeight = perWidth * 216 / 360;
    }

    /**
     * index is a theme index taken from a cell tag, not a row position.
     */
    private void openDetails(int index) {
        DiyTheme diy = getItem(index);
        Utilities.startResourceActivity(context, DiyThemeOnlineDetails.class, diy.getId(), false);
    }

    /**
     * Views for both cells of a row, looked up once at inflation and stored as the row's tag.
     */
    public class ViewHolder {
        public LinearLayout cell1;
        public LinearLayout cell2;
        public RelativeLayout icon1;
        public RelativeLayout icon2;
        public RoundCornerImageView cover1;
        public RoundCornerImageView cover2;
        public ImageView downloadIcon1;
        public ImageView downloadIcon2;
        public TextView nameText1;
        public TextView nameText2;
        public TextView authorText1;
        public TextView authorText2;
    }

    /**
     * Takes an index into the theme list, not the row position that getView receives; openDetails
     * calls it with a cell's tag index.
     */
    @Override
    public DiyTheme getItem(int position) {
        return themes.get(position);
    }

    /**
     * Stores the reference only; getCount and getView read rows from this list each time they run.
     */
    public void setThemes(ArrayList<DiyTheme> themes) {
        this.themes = themes;
    }

    // Two themes are shown per row
    @Override
    public int getCount() {
        if (themes != null) {
            // Rounds up so an odd last theme still gets its own row: 5 themes give 3 rows.
            return (themes.size() % 2 == 0) ? themes.size() / 2 : themes.size() / 2 + 1;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Binds only when the row's first theme index is in range; otherwise convertView is
        // returned as passed in.
        if (themes.size() > 0 && position * 2 < themes.size()) {
            if (convertView == null) {
                convertView = inflater.inflate(LayoutRes.diy_themes_item_layout, null);
                holder = new ViewHolder();

                holder.cell1 = (LinearLayout) convertView.findViewById(IdRes.diy_themes_cell01);
                holder.cell2 = (LinearLayout) convertView.findViewById(IdRes.diy_themes_cell02);
                holder.icon1 = (RelativeLayout) convertView.findViewById(IdRes.diy_themes_icon01);
                holder.icon2 = (RelativeLayout) convertView.findViewById(IdRes.diy_themes_icon02);
                holder.cover1 = (RoundCornerImageView) convertView.findViewById(IdRes.diy_themes_iv01);
                holder.cover2 = (RoundCornerImageView) convertView.findViewById(IdRes.diy_themes_iv02);
                holder.downloadIcon1 = (ImageView) convertView.findViewById(IdRes.diy_themes_dl01);
                holder.downloadIcon2 = (ImageView) convertView.findViewById(IdRes.diy_themes_dl02);
                holder.nameText1 = (TextView) convertView.findViewById(IdRes.diy_themes_name01);
                holder.nameText2 = (TextView) convertView.findViewById(IdRes.diy_themes_name02);
                holder.authorText1 = (TextView) convertView.findViewById(IdRes.diy_themes_author01);
                holder.authorText2 = (TextView) convertView.findViewById(IdRes.diy_themes_author02);

                // A recycled view carries this holder, so the findViewById lookups run once per
                // inflated row.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind, not only for new rows, so recycled rows also get the computed
            // height.
            holder.icon1.getLayoutParams().height = itemHeight;
            holder.icon2.getLayoutParams().height = itemHeight;

            int index1 = position * 2;
            if (index1 < themes.size()) {
                DiyTheme theme1 = themes.get(index1);

                // The download badge is shown only when ThemePathUtils.hasZthFile returns true for
                // this theme's name and id.
                boolean hasThmFile = ThemePathUtils.hasZthFile(theme1.getName(), theme1.getId());
                if (hasThmFile) {
                    holder.downloadIcon1.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon1.setVisibility(View.GONE);
                }
                holder.nameText1.setText(theme1.getName());
                holder.authorText1.setText(theme1.getAuthor());
                imageLoader.loadRounded(theme1.getImageUrl(), holder.cover1, true);
                holder.cell1.setVisibility(View.VISIBLE);
                // The theme index is stored on the cell and read at click time, so a recycled row
                // opens the theme it was last bound to.
                holder.cell1.setTag(index1);
                holder.cell1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        openDetails(index);
                    }
                });
            } else {
                // INVISIBLE keeps the cell's space in the row, unlike GONE.
                holder.cell1.setVisibility(View.INVISIBLE);
            }

            int index2 = position * 2 + 1;
            if (index2 < themes.size()) {
                DiyTheme theme2 = themes.get(index2);

                boolean hasThmFile2 = ThemePathUtils.hasZthFile(theme2.getName(), theme2.getId());
                if (hasThmFile2) {
                    holder.downloadIcon2.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon2.setVisibility(View.GONE);
                }
                holder.nameText2.setText(theme2.getName());
                holder.authorText2.setText(theme2.getAuthor());
                imageLoader.loadRounded(theme2.getImageUrl(), holder.cover2, true);
                holder.cell2.setVisibility(View.VISIBLE);
                holder.cell2.setTag(index2);
                holder.cell2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        openDetails(index);
                    }
                });
            } else {
                // Reached on the last row when the theme count is odd. Hiding the cell stops a
                // recycled row from still showing its previous second theme.
                holder.cell2.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

}
