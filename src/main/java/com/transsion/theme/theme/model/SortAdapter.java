/*
 * Feeds a list of StringPairBean entries into an AdapterView. Each row shows the entry's title, an
 * image loaded from its URL through ImageLoader, and a background shape picked from a fixed set of
 * nine. setSorts hands in the list, and getCount, getItem and getView read it. Each row keeps a
 * holder in its tag, so its child views are looked up only when the row is first inflated.
 */
package com.transsion.theme.theme.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.theme.DrawableRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.common.m.StringPairBean;
import com.transsion.theme.glide.ImageLoader;

import java.util.ArrayList;

public class SortAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<StringPairBean> sorts = new ArrayList<StringPairBean>();
    private ImageLoader imageLoader;

    public SortAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public StringPairBean getItem(int position) {
        return sorts.get(position);
    }

    /**
     * Keeps the passed list itself rather than a copy and does not notify, so the caller has to
     * call notifyDataSetChanged before the list redraws.
     */
    public void setSorts(ArrayList<StringPairBean> sorts) {
        this.sorts = sorts;
    }

    @Override
    public int getCount() {
        return sorts.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortViewHolder viewHolder = null;
        // A new row is inflated and its three children are found once. A recycled row gets the
        // same holder back from its tag.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(LayoutRes.theme_item_sort_list, null);
            viewHolder = new SortViewHolder();
            viewHolder.coverView = convertView.findViewById(IdRes.sort_cover);
            viewHolder.nameView = convertView.findViewById(IdRes.sort_name);
            viewHolder.background = convertView.findViewById(IdRes.cover_color_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SortViewHolder) convertView.getTag();
        }
        // Backgrounds cycle through the nine shapes by position. Position 10 gives 10 % 9 = 1, the
        // second shape, the same one position 1 uses.
        viewHolder.background.setBackground(this.context.getResources().getDrawable(this.coverBackgrounds[position % 9]));
        StringPairBean sort = sorts.get(position);
        viewHolder.nameView.setText(sort.getTitle());
        imageLoader.loadNoAnimation(sort.getUrl(), viewHolder.coverView);
        return convertView;
    }

    private class SortViewHolder {
        public ImageView coverView;
        public RelativeLayout background;
        public TextView nameView;
    }

    private int[] coverBackgrounds = new int[]{
            DrawableRes.shape_theme_sort_cover_bg01,
            DrawableRes.shape_theme_sort_cover_bg02,
            DrawableRes.shape_theme_sort_cover_bg03,
            DrawableRes.shape_theme_sort_cover_bg04,
            DrawableRes.shape_theme_sort_cover_bg05,
            DrawableRes.shape_theme_sort_cover_bg06,
            DrawableRes.shape_theme_sort_cover_bg07,
            DrawableRes.shape_theme_sort_cover_bg08,
            DrawableRes.shape_theme_sort_cover_bg09,
    };
}
