/*
 * Draws the slider menu rows from a list set by setItems. Type 0 items get a row layout with an
 * icon and a title, and any other type gets a gap layout. getItemViewType returns each item's
 * type, so recycled views return to rows of the same layout and the ViewHolder cast in getView
 * only meets row views.
 */
package com.transsion.theme.slidermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.diy.ui.MenuItem;

import app.systembar.ScreenUtils;

import java.util.ArrayList;

public class SliderMenuAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<MenuItem> items;
    private int horizontalPadding;

    public SliderMenuAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The left waterfall edge size is added as horizontal padding to every row.
        horizontalPadding = ScreenUtils.getWaterfallLeftEdgeSize(context);
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem item = items.get(position);
        if(item.getType() == 0){
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(LayoutRes.th_slider_list_item, null);
                // Row views get the padding once, when inflated. Gap views get it again on every
                // bind.
                ScreenUtils.addHorizontalPadding(convertView, horizontalPadding);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(IdRes.item_icon);
                holder.name = (TextView) convertView.findViewById(IdRes.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setContentDescription(mContext.getResources().getText(item.getTitleRes()));
            holder.icon.setImageResource(item.getIconRes());
            holder.name.setText(item.getTitleRes());
        }else{
            if(convertView == null){
                convertView = mInflater.inflate(LayoutRes.th_slider_gap_item,null);
            }
            ScreenUtils.addHorizontalPadding(convertView, horizontalPadding);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // There are two layouts, so item types must be 0 or 1 for view recycling to work.
        return 2;
    }

    public void setItems(ArrayList<MenuItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }


    @Override
    public int getCount() {
        // Until setItems is called, the list reports no rows.
        if (items != null)
            return items.size();
        return 0;
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView name;
    }
}
