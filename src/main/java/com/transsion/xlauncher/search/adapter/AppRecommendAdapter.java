/*
 * Shows a list of recommended apps, each row with a title, a rounded remote icon and a get/install
 * label, and passes row taps to a registered listener. setItems copies the given beans into the
 * adapter's own list and asks the list view to redraw. getView then inflates or reuses a row,
 * clears a reused row in resetHolder and fills it in bindItem. getItem, getCount and getItemId all
 * read that same list, and the position doubles as the id.
 */
package com.transsion.xlauncher.search.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravotix.zeroscreen.glide.RoundedCornersTransformation;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppRecommendBean;
import app.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendAdapter extends BaseAdapter {

    /**
     * Picks the label in bindItem: true gives the get string, false gives the install string.
     */
    private boolean isGetButton = false;
    private List<AppRecommendBean> items = new ArrayList<>();
    protected Context context = null;

    public interface OnRecommendClickListener {
        void onRecommendClick(AppRecommendBean item, int pos);
    }

    /**
     * Optional; while it is null, tapping a row does nothing.
     */
    private OnRecommendClickListener listener;

    public AppRecommendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so a row is inflated and its child
        // views are looked up once and kept in a ViewHolder tag. A recycled row reads them back
        // from the tag instead.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.x_apps_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.x_item_tv);
            holder.icon = (ImageView) convertView.findViewById(R.id.x_item_iv);
            holder.container = (LinearLayout) convertView.findViewById(R.id.x_item_ll);
            holder.hotIcon = (ImageView) convertView.findViewById(R.id.x_item_iv_hot);
            holder.installText = (TextView) convertView.findViewById(R.id.x_item_install);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Clearing first keeps a recycled row from briefly showing the previous app's title
            // and icon while the new icon loads.
            resetHolder(holder);
        }
        AppRecommendBean item = getItem(position);
        if (bindItem(holder, item, position)) return convertView;
        return null;
    }

    private boolean bindItem(final ViewHolder holder, final AppRecommendBean item, final int position) {
        holder.title.setText(item.getTitle());
        // Glide refuses to start a load for a destroyed activity, so the icon load and the label
        // are skipped once the host is gone. The title, visibility and click handler are still
        // set.
        if (!SystemUtil.isActivityDestroyed(context)) {
            // The icon is center-cropped, then given corners rounded by the dp_12 dimension. The
            // blank drawable shows while loading and on failure, and dontAnimate avoids a fade on
            // recycled rows.
            Glide.with(context).asDrawable().load(item.getIconUrl())
                    .transform(new CenterCrop(), new RoundedCornersTransformation(context, holder.icon.getResources().getDimensionPixelSize(R.dimen.dp_12), 0))
                    .placeholder(R.drawable.zs_sa_blank)
                    .error(R.drawable.zs_sa_blank)
                    .dontAnimate()
                    .into(holder.icon);
            holder.installText.setText(getButtonText(context, isGetButton));
        }
        holder.installText.setVisibility(View.VISIBLE);
        holder.hotIcon.setVisibility(View.INVISIBLE);
        // The lambda captures this row's item and position, so setting a new handler on each bind
        // keeps a tap tied to the row now shown.
        holder.container.setOnClickListener(view -> onItemButtonClick(item, position, view));
        return true;
    }

    private String getButtonText(Context context, boolean isGetBtn) {
        if (isGetBtn) {
            return context.getResources().getString(R.string.xads_admob_ad_title_get);
        } else {
            return context.getResources().getString(R.string.xads_admob_ad_title_install);
        }
    }

    private void onItemButtonClick(AppRecommendBean item, int position, View v) {
        if (null != listener) {
            listener.onRecommendClick(item, position);
        }
    }

    /**
     * Uses the same guard as bindItem: the blank icon is set only while the context's activity is
     * alive.
     */
    private void resetHolder(ViewHolder holder) {
        holder.title.setText(null);
        if (!SystemUtil.isActivityDestroyed(context)) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.zs_sa_blank);
            holder.icon.setImageDrawable(drawable);
        }
    }

    static class ViewHolder {
        TextView title;
        ImageView icon;
        LinearLayout container;
        ImageView hotIcon;
        TextView installText;
    }

    public void setOnItemClickListener(OnRecommendClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AppRecommendBean getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1, as List.get
        // does.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int item) {
        return item;
    }

    /**
     * Copies the elements rather than keeping the caller's list, so later changes to that list do
     * not reach the adapter until setItems is called again. A null argument leaves the adapter
     * empty.
     */
    public void setItems(List<AppRecommendBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }
}
