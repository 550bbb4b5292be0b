/*
 * Adapts a list of AppInfo entries to icon-and-name rows for an AdapterView, reusing rows through
 * a holder kept in the view tag. The list is unset until setItems is called, and getCount reports
 * zero while it is null.
 */
package com.transsion.theme.local.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.uiengine.theme.plugin.AppInfo;

import java.util.ArrayList;

public class ThemeIconPackAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<AppInfo> items;

    public ThemeIconPackAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public AppInfo getItem(int position) {
        // Unlike getCount, this and getView index the list directly, so setItems must have been
        // called first.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Stores the caller's list as given and does not notify observers itself.
     */
    public void setItems(ArrayList<AppInfo> items) {
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AppInfo info = items.get(position);
        IconPackHolder holder;
        if (view == null) {
            view = inflater.inflate(LayoutRes.theme_icon_pack_item, null);
            holder = new IconPackHolder(view);
        } else {
            holder = (IconPackHolder) view.getTag();
        }
        holder.iconView.setImageDrawable(info.icon);
        holder.nameView.setText(info.name);
        return view;
    }

    private class IconPackHolder {
        ImageView iconView;
        TextView nameView;

        /**
         * The holder sets itself as the view's tag, and getView reads it back when a row is
         * recycled.
         */
        public IconPackHolder(View view) {
            iconView = (ImageView) view.findViewById(IdRes.item_icon);
            nameView = (TextView) view.findViewById(IdRes.item_name);
            view.setTag(this);
        }
    }

}
