/*
 * Supplies the drawer ListView with two kinds of rows, chosen by each MenuItem's type: type 0 rows
 * show an icon and a title, and every other type gets a gap layout. Rows reuse recycled views.
 * Both kinds receive horizontal padding equal to the left waterfall edge size, which the
 * constructor measures once.
 */
package com.transsion.theme.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.diy.ui.MenuItem;

import app.launcher.util.ItelUtils;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MenuItem> items;
    private int padding;

    private class ViewHolder {
        private ImageView icon;
        private TextView name;

        private ViewHolder() {
        }
    }

    public MenuAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.padding = ItelUtils.getWaterfallLeftEdgeSize(context);
    }

    /**
     * ListView requires every value from getItemViewType to lie in 0..1 with this count, so item
     * types must stay 0 or 1.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public void setItems(ArrayList<MenuItem> items) {
        this.items = items;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public int getItemViewType(int position) {
        return this.items.get(position).getType();
    }

    /**
     * Returns 0 before setItems, so an adapter without items shows no rows; setItems keeps the
     * caller's list itself, so later changes to that list show up here.
     */
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        MenuItem item = this.items.get(position);
        if (item.getType() == 0) {
            // Padding and the holder are set only on inflation; a recycled view keeps both,
            // because ListView hands back views of the same type for reuse.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.th_slider_list_item, null);
                ItelUtils.applyHorizontalPadding(convertView, this.padding);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            convertView.setContentDescription(this.context.getResources().getText(item.getTitleRes()));
            viewHolder.icon.setImageResource(item.getIconRes());
            viewHolder.name.setText(item.getTitleRes());
        } else {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.th_slider_gap_item, null);
            }
            // Gap rows get padding on every bind, whether the view is recycled or new.
            ItelUtils.applyHorizontalPadding(convertView, this.padding);
        }
        return convertView;
    }
}
