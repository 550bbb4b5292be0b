/*
 * Lists icon pack entries, each row showing the entry's icon and name. A holder that stores itself
 * as the view's tag lets rows be reused. The list stays null until setItems, and the count is 0
 * until then.
 */
package com.transsion.theme.diy.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.uiengine.theme.plugin.AppInfo;

import java.util.ArrayList;

public class IconPackAdapter extends BaseAdapter {

    private ArrayList<AppInfo> items;
    private LayoutInflater inflater;

    public IconPackAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public AppInfo getAppInfo(int position) {
        return items.get(position);
    }

    /**
     * This does not redraw, so callers must call notifyDataSetChanged after swapping the list.
     */
    public void setItems(ArrayList<AppInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so the view renders empty before setItems.
        return items != null ? items.size() : 0;

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        AppInfo item = items.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.theme_icon_pack_item, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.icon.setImageDrawable(item.icon);
        viewHolder.title.setText(item.name);
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView title;

        /**
         * Tagging the view here is what lets getView's else branch recover the holder.
         */
        public ViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.item_icon);
            title = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(this);
        }
    }
}
