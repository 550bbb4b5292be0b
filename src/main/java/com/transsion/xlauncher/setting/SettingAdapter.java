package com.transsion.xlauncher.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

import java.util.ArrayList;
import java.util.List;

/** The new settings grid: one cell per entry, titled by the entry's type. */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.Holder> {
    public static final int TYPE_WIDGET = 1;
    public static final int TYPE_CALENDAR = 2;
    public static final int TYPE_NOTIFICATION = 3;
    public static final int TYPE_DESKTOP_GRID = 4;
    public static final int TYPE_APP_DRAWER = 5;
    public static final int TYPE_DRAWER_LAYOUT = 6;
    public static final int TYPE_WALLPAPER_SCROLL = 7;
    public static final int TYPE_DESKTOP_TRANSITION = 8;
    public static final int TYPE_SCROLL_BEHAVIOR = 9;

    private final Context context;
    private final List<SettingItem> items = new ArrayList<>();

    public SettingAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SettingItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    static int titleOf(int type) {
        switch (type) {
            case TYPE_WIDGET:
                return R.string.xos_new_setting_widget;
            case TYPE_CALENDAR:
                return R.string.xos_new_setting_calendar;
            case TYPE_NOTIFICATION:
                return R.string.xos_new_setting_notification;
            case TYPE_DESKTOP_GRID:
                return R.string.xos_new_setting_desktop_grid;
            case TYPE_APP_DRAWER:
                return R.string.xos_new_setting_app_drawer;
            case TYPE_DRAWER_LAYOUT:
                return R.string.xos_new_setting_drawer_layout;
            case TYPE_WALLPAPER_SCROLL:
                return R.string.xos_new_setting_wallpaper_scroll;
            case TYPE_DESKTOP_TRANSITION:
                return R.string.xos_new_setting_desktop_transition;
            case TYPE_SCROLL_BEHAVIOR:
                return R.string.xos_new_setting_scroll_behavior;
            default:
                throw new IllegalArgumentException("unknown setting entry " + type);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.xos_new_setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.title.setText(titleOf(items.get(position).getType()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.new_setting_item_title);
        }
    }
}
