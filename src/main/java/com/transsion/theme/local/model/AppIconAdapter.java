/*
 * Adapts a list of AppInfos to icon-and-name rows for an AdapterView, inflating a row once and
 * reusing it through a holder stored in the view tag. setApps replaces the list and redraws. A
 * null list passed to the constructor becomes an empty list.
 */
package com.transsion.theme.local.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.uiengine.theme.utils.AppInfos;

import java.util.ArrayList;
import java.util.List;

public class AppIconAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AppInfos> apps;

    public AppIconAdapter(Context context, List<AppInfos> apps) {
        inflater = LayoutInflater.from(context);
        this.apps = apps;
        if(this.apps == null) {
            this.apps = new ArrayList<>();
        }
    }

    /**
     * Unlike the constructor, this does not check for null, so the list passed in must not be null
     * because getCount calls size() on it.
     */
    public void setApps(List<AppInfos> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    /**
     * Returns null for every position, and the item id is the position itself.
     */
    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AppIconHolder iconHolder;
        if (view == null) {
            // With a null parent, the LayoutParams of the row layout's root are not applied.
            view = inflater.inflate(LayoutRes.diy_icon_item, null);
            iconHolder = new AppIconHolder();
            iconHolder.iconView = (ImageView) view.findViewById(IdRes.apps_image);
            iconHolder.nameView = (TextView) view.findViewById(IdRes.apps_textview);
            view.setTag(iconHolder);
        } else {
            iconHolder = (AppIconHolder) view.getTag();
        }
        AppInfos infos = apps.get(position);
        // A prepared bitmap is used first; without one, the drawable in the icon field is shown.
        Bitmap icon_bitmap = infos.getIcon_bitmap();
        if (icon_bitmap == null) {
            iconHolder.iconView.setImageDrawable(infos.icon);
        } else {
            iconHolder.iconView.setImageBitmap(icon_bitmap);
        }
        iconHolder.nameView.setText(infos.appName);
        return view;
    }

    class AppIconHolder {
        private ImageView iconView;
        private TextView nameView;
    }
}
