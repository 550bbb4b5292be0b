/*
 * Renders shortcut search results as icon-and-label rows and launches the one that is tapped.
 * getView reuses a recycled row through the ViewHolder stored in its tag, blanks it, and then
 * fills it from the SearchShortcutInfo at that position. For the image it uses the badge first,
 * then the icon, then a blank drawable. The click listener captures that item, posts an analytics
 * event, records a recent-app click, and starts the item's intent, either directly for the current
 * user or through LauncherAppsCompat for another profile.
 */
package com.transsion.xlauncher.search.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import analytics.AthenaTracker;
import analytics.BundleBuilder;

import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.recentwidget.RecentWidgetUtils;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.bean.SearchShortcutInfo;

import app.launcher.util.AppHelper;

/**
 * Lists shortcut results. Every item must be a SearchShortcutInfo, or getView throws
 * ClassCastException.
 */
public class AppAdapter extends BaseListAdapter {

    /**
     * Pixel edge length applied to a badge drawable's bounds; read once from a dimension resource
     * in the constructor.
     */
    private int iconSize;

    public AppAdapter(Context context) {
        super(context);
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.sa_dynamic_icon_size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated and its three child views are cached in a ViewHolder set as the
        // tag, so later reuse skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.x_apps_item, null);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.x_item_tv);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.x_item_iv);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.x_item_ll);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row still shows the previous item's text and icon; clearing both first
            // means a null item below shows blank content instead of stale content.
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.text.setText(null);
            Drawable blankDrawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.zs_sa_blank);
            viewHolder.icon.setImageDrawable(blankDrawable);
        }
        final SearchShortcutInfo item = (SearchShortcutInfo) getItem(position);
        // The badge takes priority over the plain icon, and only the badge gets explicit bounds,
        // iconSize by iconSize.
        if (item != null && item.getBadge() != null) {
            Drawable drawable = item.getBadge();
            drawable.setBounds(0, 0, iconSize, iconSize);
            viewHolder.icon.setImageDrawable(drawable);
        } else if (item != null && item.getIcon() != null) {
            viewHolder.icon.setImageDrawable(item.getIcon());
        } else {
            Drawable blankDrawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.zs_sa_blank);
            viewHolder.icon.setImageDrawable(blankDrawable);
        }

        if (item != null) {
            viewHolder.text.setText(item.getName());
        } else {
            viewHolder.text.setText("");
        }
        // Each bind installs a new listener that captures the current item, so a recycled row
        // always launches what it currently shows.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item != null) {
                    BundleBuilder builder = BundleBuilder.create();
                    builder.putString("source", "3");
                    AthenaTracker.postEvent(1034, "search_click", builder.getBundle());
                    RecentWidgetUtils.logRecentAppClick(4);
                    Intent intent = item.getIntent();
                    if (intent != null) {
                        final ComponentName component =
                                intent.getComponent();
                        // An intent without an explicit component is not launched, and nothing is
                        // shown to the user.
                        if (component != null) {
                            try {
                                LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);
                                UserHandleCompat user = item.getUser();
                                // A null user or the current user starts the activity with the
                                // plain context plus FLAG_ACTIVITY_NEW_TASK, which Android
                                // requires when starting from a non-activity context. Any other
                                // profile goes through startActivityForProfile with the component
                                // and the intent's source bounds.
                                if (user == null || user.equals(UserHandleCompat.myUserHandle())) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else {
                                    launcherApps.startActivityForProfile(
                                            component,
                                            user,
                                            intent.getSourceBounds(), null);
                                }
                            } catch (Exception ignored) {
                                // Any exception from either start path, such as a missing target
                                // activity, is caught here and reported only as a not-found toast.
                                AppHelper.showToastResId(context, R.string.zs_search_activity_not_found, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so that rebinding does not search the view tree again.
     */
    static class ViewHolder {
        ImageView icon;
        TextView text;
        LinearLayout container;
    }
}
