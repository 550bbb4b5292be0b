/*
 * Renders promotion entries as icon-and-name rows, reusing recycled rows through a ViewHolder tag.
 * Each item is cast to CustomPlanBean and shows its material name and drawable.
 */
package com.transsion.xlauncher.search.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.distribution.recommend.CustomPlanBean;

/**
 * 专题推广适配
 */
public class PromotionAdapter extends BaseListAdapter {

    public PromotionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row caches its text and image views in its tag, so reuse skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.x_app_promotion_item, null);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.x_item_tv);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.x_item_iv);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row is set to the blank drawable first; the item's own drawable then
            // replaces it below.
            viewHolder = (ViewHolder) convertView.getTag();
            Drawable blankDrawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.zs_sa_blank);
            viewHolder.icon.setImageDrawable(blankDrawable);
        }
        // Items must be non-null CustomPlanBean objects: any other type fails at this cast, and a
        // null item fails on the next line.
        CustomPlanBean item = (CustomPlanBean) getItem(position);
        viewHolder.text.setText(item.getMaterialName());
        viewHolder.icon.setImageDrawable(item.getDrawable());
        return convertView;
    }

    /**
     * Holds only icon and text, because promotion rows have no click container.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
