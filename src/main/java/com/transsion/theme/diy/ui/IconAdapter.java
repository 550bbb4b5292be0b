/*
 * Feeds a list of app entries to an AdapterView, one row per entry showing its icon and name. Row
 * views are reused through a view holder kept in each view's tag.
 */
package com.transsion.theme.diy.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.uiengine.theme.utils.AppInfos;

import java.util.ArrayList;
import java.util.List;

public class IconAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<AppInfos> apps = null;

    /**
     * Starts with an empty list, so the adapter shows nothing until setApps is called.
     */
    public IconAdapter(Context context, List<AppInfos> apps) {
        this.inflater = LayoutInflater.from(context);
        this.apps = new ArrayList<>();
    }

    /**
     * Replaces the list reference and redraws; the list must be non-null, because getCount calls
     * size on it.
     */
    public void setApps(List<AppInfos> appList) {
        this.apps = appList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout and stores its holder in the tag; a reused row takes the
        // holder back from the tag and skips findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.diy_icon_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.apps_image);
            holder.label = (TextView) view.findViewById(R.id.apps_textview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AppInfos appInfos = apps.get(position);
        // The entry's bitmap is preferred; its drawable icon is used only when there is no bitmap.
        Bitmap appBitmap = appInfos.getIcon_bitmap();
        if (appBitmap == null) {
            holder.icon.setImageDrawable(appInfos.icon);
        } else {
            holder.icon.setImageBitmap(appBitmap);
        }
        holder.label.setText(appInfos.appName);
        return view;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView label;
    }
}
