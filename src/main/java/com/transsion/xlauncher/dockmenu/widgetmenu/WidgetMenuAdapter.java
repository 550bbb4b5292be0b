package com.transsion.xlauncher.dockmenu.widgetmenu;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.widget.PendingAddWidgetInfo;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.dockmenu.BaseDockAdapter;

import java.util.ArrayList;

import shared.device.module.tasks.DelayHelper;

/**
 * The rows of the dock's widget menu: a widget, a shortcut activity, or an app that groups
 * several widgets. Previews load on the pool, staggered. A long press drags a widget out onto the
 * home screen; a tap on a group opens the sub menu with the app's widgets.
 */
public class WidgetMenuAdapter extends BaseDockAdapter implements View.OnLongClickListener {

    private final WidgetMenu menu;
    private final WidgetListBuilder builder = new WidgetListBuilder();
    private ArrayList<WidgetListItem> items = new ArrayList<>();
    /** The rows a sub menu shows; null for a menu that shows the model's widgets. */
    private ArrayList<Object> groupItems;

    public WidgetMenuAdapter(Context context, WidgetMenu menu) {
        this.menu = menu;
        resources = context.getResources();
    }

    /** Shows the widgets of one app (the sub menu). */
    public void setGroupItems(ArrayList<Object> groupItems) {
        this.groupItems = groupItems;
    }

    /** Builds the rows from the menu's widgets and starts loading their previews. */
    public void loadWidgets(Context context) {
        startLoading(context);
        ArrayList<Object> infos = groupItems != null ? groupItems : menu.getWidgetData();
        ArrayList<WidgetListItem> built = builder.buildItems(context, infos,
                groupItems != null ? null : menu.getSubWidgetData(),
                context.getString(R.string.x_widget_dims_format));
        items = built != null ? built : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void clear() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void destroy() {
        release();
        clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WidgetCell cell = (WidgetCell) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_menu_cell, parent, false);
        cell.setOnClickListener(this);
        cell.setOnLongClickListener(this);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final WidgetCell cell = (WidgetCell) holder.itemView;
        final WidgetListItem item = items.get(position);
        WidgetItemInfo info = new WidgetItemInfo();
        info.title = item.label;
        info.tag = item.info;
        info.items = item.packageItems;
        info.count = item.packageItems != null ? item.packageItems.size() : 1;
        cell.setWidgetItemInfo(info);
        cell.setTitle(item.label);
        cell.setPreview(null);
        Drawable cached = getCachedDrawable(item.id);
        if (cached != null) {
            cell.setPreview(cached);
            return;
        }
        final Context context = cell.getContext();
        final int size = cell.getPreviewHeight();
        final int count = getItemCount();
        final int delay = DelayHelper.nextDelay();
        runInThreadPool(() -> {
            if (delay > 0) {
                try {
                    Thread.sleep(Math.min(delay, 200));
                } catch (InterruptedException e) {
                    return;
                }
            }
            Drawable preview = loadPreview(context, item.info, size);
            postAndCache(() -> {
                if (cell.getWidgetItemInfo() != null && cell.getWidgetItemInfo().tag == item.info) {
                    cell.setPreview(preview);
                }
            }, item.id, preview, count);
        });
    }

    private Drawable loadPreview(Context context, Object info, int size) {
        if (info instanceof ResolveInfo) {
            return ((ResolveInfo) info).loadIcon(context.getPackageManager());
        }
        Bitmap bitmap = LauncherAppState.getInstance().getWidgetPreviewLoader().generatePreview(info, size, size);
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        WidgetItemInfo info = ((WidgetCell) v).getWidgetItemInfo();
        if (info != null && info.items != null && info.items.size() > 1) {
            menu.openSubMenu(info.items);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        WidgetCell cell = (WidgetCell) v;
        WidgetItemInfo info = cell.getWidgetItemInfo();
        if (info == null || !(info.tag instanceof LauncherAppWidgetProviderInfo)) {
            return false;
        }
        Drawable preview = cell.getPreviewImageView().getDrawable();
        if (preview == null) {
            return false;
        }
        int width = Math.max(1, preview.getIntrinsicWidth());
        int height = Math.max(1, preview.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        preview.setBounds(0, 0, width, height);
        preview.draw(new Canvas(bitmap));
        menu.startDrag(cell.getPreviewImageView(), bitmap,
                new PendingAddWidgetInfo((LauncherAppWidgetProviderInfo) info.tag), cell.getBound(), 0, 1f);
        return true;
    }
}
