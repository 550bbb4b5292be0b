/*
 * Backs a list of theme categories: each row shows the entry's path as its name and loads its
 * cover through the shared image loader, using the entry's title as the source. Rows reuse their
 * views through a holder stored as the view's tag.
 */
package com.transsion.theme.theme.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.model.ThemeInfo;

import java.util.ArrayList;

public class ThemeSortAdapter extends BaseAdapter {

    private ArrayList<ThemeInfo> sortItems;
    private ImageLoader imageLoader;
    private Context context;

    /**
     * Starts with an empty list, so getCount is 0 until setSortItems is called.
     */
    public ThemeSortAdapter(Context context, ImageLoader imageLoader) {
        sortItems = new ArrayList<ThemeInfo>();
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public ThemeInfo getSortItem(int index) {
        return sortItems.get(index);
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the rows change only
     * when the caller notifies the adapter.
     */
    public void setSortItems(ArrayList<ThemeInfo> themes) {
        sortItems = themes;
    }

    @Override
    public int getCount() {
        return sortItems.size();
    }

    @Override
    public Object getItem(int i) {
        return sortItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they do not stay with an item when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewgroup) {
        View view = convertView;
        SortViewHolder holder;

        if (view == null) {
            // Inflated without a parent, so the root layout parameters in the XML are not resolved
            // against the list.
            view = LayoutInflater.from(context).inflate(R.layout.theme_item_sort_list, null);
            holder = new SortViewHolder();
            holder.coverView = (ThemeCoverView) view.findViewById(R.id.sort_cover);
            holder.nameView = (TextView) view.findViewById(R.id.sort_name);
            view.setTag(holder);
        } else {
            holder = (SortViewHolder) view.getTag();
        }

        ThemeInfo theme = sortItems.get(i);
        holder.nameView.setText(theme.getPath());

        imageLoader.loadUrl(theme.getTitle(), holder.coverView.getmCoverImageView());
        return view;
    }

    private class SortViewHolder {
        public ThemeCoverView coverView;
        public TextView nameView;
    }
}
