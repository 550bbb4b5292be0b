/*
 * A RecyclerView adapter that lists widget entries, with an optional header view at position 0,
 * and in display mode 1 shows only the entries whose titles contain the filter text, with the
 * match tinted in the accent colour. Icons come from the inherited cache keyed by each item's
 * count. On a miss, loadIcon runs on BackgroundExecutor and posts the result back through the
 * inherited handler. buildSpecialItems adds two synthetic category entries, which setFilter can
 * put into search results and which open a category when clicked. updateWidgetData merges fresh
 * lists into the current one by package name.
 */
package com.transsion.xlauncher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherIconCache;
import com.android.launcher3.Utilities;
import com.android.launcher3.model.FolderDataSet;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.theme.common.ThemeUtils;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.widgetslib.util.DensityUtils;
import com.transsion.xlauncher.dockmenu.AsyncIconAdapter;
import com.transsion.xlauncher.dockmenu.widgetmenu.WidgetItemInfo;

import app.util.CommonUtils;
import analytics.WidgetAthenaUtils;

import java.util.ArrayList;

/**
 * The fields iconHelper, resources, launcher and handler, and the methods init and
 * getCachedDrawable, are used here but declared in AsyncIconAdapter.
 */
public class WidgetListAdapter extends AsyncIconAdapter {
    /**
     * The click handler casts this to WidgetSettingItemClickListener to reach its dialog.
     */
    private OnItemClickListener clickListener;

    /**
     * Stays null until the first updateWidgetData call; while it is null, getItemCount reports 0
     * even when a header is set.
     */
    private ArrayList<WidgetItemInfo> widgetData;
    /**
     * Rebuilt by setFilter, and only in mode 1.
     */
    private ArrayList<WidgetItemInfo> filteredItems = new ArrayList<>();
    // 1 is the search mode, in which filteredItems are shown
    private int displayMode;
    /**
     * When non-null, the header takes adapter position 0 and shifts every data index by one.
     */
    private View headerView;

    /**
     * onBindViewHolder lowercases this in mode 1, so it must be non-null before binding in that
     * mode.
     */
    private String filterText;
    private ForegroundColorSpan highlightSpan;

    /**
     * Created by buildSpecialItems only when smart-advice items exist, so it may stay null.
     */
    private WidgetItemInfo smartAdviceItem;
    private WidgetItemInfo systemToolItem;
    /**
     * Stays null if LauncherAppState has no instance; loadIcon then goes straight to the theme
     * icon.
     */
    private LauncherIconCache iconProvider;

    int itemOffset;

    public WidgetListAdapter(Launcher launcher) {
        iconHelper = LauncherAppState.getIconHelper();
        resources = launcher.getResources();
        this.launcher = launcher;
        int filterColor = DensityUtils.getAccentColor(launcher);
        highlightSpan = new ForegroundColorSpan(filterColor);
        init(launcher);
        LauncherAppState launcherAppState = LauncherAppState.getInstanceOrNull();
        if (launcherAppState != null) {
            iconProvider = launcherAppState.getIconProvider();
        }
    }

    /**
     * A tag is either an AppWidgetProviderInfo or a ResolveInfo; any other type fails the cast on
     * the next branch.
     */
    private ComponentName toComponentName(Object object) {
        if (object instanceof AppWidgetProviderInfo) {
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) object;
            return info.provider;
        }
        ResolveInfo resolveInfo = (ResolveInfo) object;
        String className = resolveInfo.activityInfo.name;
        String packageName = resolveInfo.activityInfo.packageName;
        return new ComponentName(packageName, className);
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public int getItemCount() {
        if (widgetData == null) {
            return 0;
        }
        // With a header, two matches give 3 rows; five full entries give 6 rows.
        if (displayMode == 1) {
            return filteredItems.size() + (headerView != null ? 1 : 0);
        }
        int size = widgetData.size();
        if (headerView != null) {
            size += 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and 1 is a widget row; onCreateViewHolder depends on the same
        // mapping.
        if (headerView != null && position == 0) {
            return 0;
        }
        return 1;
    }

    public WidgetItemInfo getSmartAdviceItem() {
        return smartAdviceItem;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (headerView != null && position == 0) {
            return;
        }
        // Uses the holder's layout position rather than the position argument, then removes the
        // header offset.
        int pos = holder.getLayoutPosition();
        if (headerView != null) {
            pos--;
        }
        if (displayMode == 1) {
            // A stale position past the end of the active list is skipped without binding.
            if (filteredItems == null || pos >= filteredItems.size()) {
                return;
            }
        } else {
            if (widgetData == null || pos >= widgetData.size()) {
                return;
            }
        }

        final int p = pos;
        final WidgetItemInfo item;
        if (displayMode == 1) {
            item = filteredItems.get(p);
        } else {
            item = widgetData.get(p);
        }
        WidgetViewHolder viewHolder = (WidgetViewHolder) holder;
        // The special items use counts -1 and -2, so these act as their cache keys.
        Drawable drawable = getCachedDrawable(item.count);
        if (drawable != null) {
            viewHolder.previewImage.setImageDrawable(drawable);
        } else {
            final ImageView iconView = viewHolder.previewImage;
            // The default resource is only used by loadIcon for items without a tag; everything
            // other than the smart-advice item gets the system-tools image.
            int defaultIcon = smartAdviceItem == item ? R.drawable.ai_tips_small : R.drawable.system_tools_small;
            BackgroundExecutor.EXECUTOR.execute(() -> loadIcon(item, defaultIcon, iconView));
        }

        if (item.title != null) {
            String title = item.title.toString();
            CommonUtils.logBuilderInt(CommonUtils.newBuilderThreeStrings("onBindViewHolder: title = ", title, "---------mStatus = "), displayMode);
            if (displayMode == 1) {
                // For the title "Clock Widget" and the filter "wid", start is 6 and end is 9, so
                // "Wid" is tinted.
                int start = title.toLowerCase().indexOf(filterText.toLowerCase());
                int end = start + filterText.length();

                SpannableString filterSs = new SpannableString(title);
                filterSs.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewHolder.titleView.setText(filterSs);
            } else {
                viewHolder.titleView.setText(item.title);
            }
        }

        // The listener captures p and item at bind time, and a fresh listener replaces the old one
        // on each bind.
        if (clickListener != null) {
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetSettingItemClickListener listener = (WidgetSettingItemClickListener) clickListener;
                    Logger.logDebug("onItemClick: position = " + p + "---" + item.tag);
                    // An animationState of -1 ignores the click, but the click is still reported
                    // to analytics below.
                    if (listener.dialog.animationState == -1) {
                        Logger.logDebug("onItemClick: return when in animation.");
                    } else if (item.tag != null) {
                        WidgetSettingDialog.showWidgetItem(listener.dialog, item);
                    } else if (listener.dialog.adapter.getSmartAdviceItem() != null
                            && listener.dialog.adapter.getSmartAdviceItem() == item) {
                        WidgetSettingDialog dialog = listener.dialog;
                        dialog.showCategory(R.string.smart_advice, dialog.launcher.folderDataSet.getSmartAdviceItems());
                    } else if (listener.dialog.adapter.getSystemToolItem() != null
                            && listener.dialog.adapter.getSystemToolItem() == item) {
                        WidgetSettingDialog dialog = listener.dialog;
                        dialog.showCategory(R.string.system_tool, dialog.launcher.folderDataSet.getSystemToolItems());
                    }
                    WidgetAthenaUtils.reportItemClick();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == 0) {
            return new HeaderViewHolder(headerView);
        }
        // A new item row is inflated for each holder created.
        View root = CommonUtils.inflateLayout(parent, R.layout.layout_widget_list_item, parent, false);
        return new WidgetViewHolder(root);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears the image and text so a recycled row does not show the previous item while a new
        // icon loads.
        if (holder instanceof WidgetViewHolder) {
            WidgetViewHolder viewHolder = (WidgetViewHolder) holder;
            viewHolder.previewImage.setImageDrawable(null);
            viewHolder.titleView.setText(null);
        } else {
            super.onViewRecycled(holder);
        }
    }

    public WidgetItemInfo getSystemToolItem() {
        return systemToolItem;
    }

    /**
     * Must run before a search can match the system-tool title, since setFilter adds
     * systemToolItem without a null check. The smart-advice entry is created only when its list is
     * non-empty; the system-tool entry is always rebuilt.
     */
    public void buildSpecialItems(FolderDataSet dataSet) {
        if (dataSet.getSmartAdviceItems().size() > 0) {
            smartAdviceItem = new WidgetItemInfo();
            smartAdviceItem.items = dataSet.getSmartAdviceItems();
            smartAdviceItem.title = new SpannableString(resources.getString(R.string.smart_advice));
            smartAdviceItem.count = -1;
        }
        systemToolItem = new WidgetItemInfo();
        systemToolItem.items = dataSet.getSystemToolItems();
        systemToolItem.title = new SpannableString(resources.getString(R.string.system_tool));
        systemToolItem.count = -2;
    }

    public void loadIcon(WidgetItemInfo itemInfo, int defaultIcon, ImageView iv) {
        Bitmap bitmap = null;
        // For a tagged item, the launcher icon cache is tried for the current user first, and the
        // theme icon is used when that bitmap is not valid.
        if (itemInfo.tag != null) {
            if (iconProvider != null) {
                ComponentName componentName = toComponentName(itemInfo.tag);
                String[] constants = Utilities.EMPTY_STRING_ARRAY;
                bitmap = iconProvider.getIcon(componentName,
                        FrameworkInvoker.getUser(android.os.Process.myUserHandle().hashCode()));
            }

            if (!ThemeUtils.isValidBitmap(bitmap)) {
                bitmap = XThemeAgent.getInstance().getThemeIcon(launcher, toComponentName(itemInfo.tag));
            }
        } else {
            // The resource image is shrunk by the padding on each side and drawn centred on a
            // transparent canvas of the original size. With a 100x100 image and w = 8, a 84x84
            // copy is drawn at (8, 8).
            Bitmap scaleBitmap = BitmapFactory.decodeResource(resources, defaultIcon);
            int w = launcher.getResources().getDimensionPixelSize(R.dimen.widget_preview_bitmap_padding);
            int width = scaleBitmap.getWidth();
            int height = scaleBitmap.getHeight();
            Bitmap mask = Bitmap.createScaledBitmap(scaleBitmap, width - w * 2,
                    height - w * 2, true);
            if (mask != null) {
                bitmap = Bitmap.createBitmap(width, height, mask.getConfig());
                bitmap.eraseColor(launcher.getColor(R.color.transparent));
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(mask, w, w, null);
                if (!mask.isRecycled()) {
                    mask.recycle();
                }
            }
        }

        // loadIcon runs on a background thread, so applying the drawable is posted to the handler.
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            handler.post(new WidgetBitmapRunnable(this, bitmap, itemInfo, drawable, iv));
        }
    }

    /**
     * Matching is a case-insensitive substring test; a null or empty filter leaves the result list
     * empty. setDisplayMode(1) must come first, or only the stored text changes.
     */
    public void setFilter(String filter) {
        filterText = filter;
        CommonUtils.logBuilderInt(CommonUtils.newBuilderThreeStrings("setFilter: filter = ", filter, ";status = "), displayMode);
        if (displayMode == 1 && widgetData != null) {
            filteredItems.clear();
            if (filter != null && filter.length() > 0) {
                for (WidgetItemInfo info : widgetData) {
                    if (info.title != null && info.title.toString().toLowerCase().contains(filter.toLowerCase())) {
                        filteredItems.add(info);
                    }
                }
                String specialTitle = filter.toLowerCase();
                // The special entries are matched against their resource titles rather than item
                // titles, and are added after the regular matches.
                if (resources.getString(R.string.smart_advice).toLowerCase().contains(specialTitle) && smartAdviceItem != null) {
                    filteredItems.add(smartAdviceItem);
                }
                if (resources.getString(R.string.system_tool).toLowerCase().contains(specialTitle)) {
                    filteredItems.add(systemToolItem);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only an insertion at 0 is announced, so calling this again with a header already set does
     * not add a second row.
     */
    public void setHeaderView(View view) {
        headerView = view;
        notifyItemInserted(0);
    }

    public void setItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Changing the mode does not refresh the list; setFilter's notifyDataSetChanged does.
     */
    public void setDisplayMode(int status) {
        displayMode = status;
    }

    /**
     * The first call, or a call made when the current list is empty, adopts newData as the list
     * itself. After that, each old entry is paired with the first new entry from the same package.
     * That entry's items replace the old items when the sizes differ, and the paired entry is
     * removed from newData, which mutates the caller's list. For example, old [A, B] and new [A,
     * C] leave newData as [C], which is then appended, giving [A, B, C].
     */
    public void updateWidgetData(ArrayList<WidgetItemInfo> newData) {
        if (widgetData != null) {
            StringBuilder sb = CommonUtils.newBuilderWithString("updateWidgetData mWidgetData  = ");
            CommonUtils.logListSize(widgetData, sb);
        }

        if (widgetData != null && widgetData.size() > 0) {
            for (int i = 0; i < widgetData.size(); i++) {
                int index = -1;
                for (int j = 0; j < newData.size(); j++) {
                    Object oldObject = widgetData.get(i).tag;
                    Object newObject = newData.get(j).tag;
                    boolean isNotSame = true;
                    // Tags of different kinds never match, so a provider and an activity from one
                    // package stay as separate entries.
                    if (oldObject instanceof AppWidgetProviderInfo && newObject instanceof AppWidgetProviderInfo) {
                        AppWidgetProviderInfo oldInfo = (AppWidgetProviderInfo) oldObject;
                        AppWidgetProviderInfo newInfo = (AppWidgetProviderInfo) newObject;
                        isNotSame = !oldInfo.provider.getPackageName().equals(newInfo.provider
                                .getPackageName());
                    } else if (oldObject instanceof ResolveInfo && newObject instanceof ResolveInfo) {
                        ResolveInfo oldInfo = (ResolveInfo) oldObject;
                        ResolveInfo newInfo = (ResolveInfo) newObject;
                        isNotSame = !oldInfo.activityInfo.packageName.equals(newInfo
                                .activityInfo.packageName);
                    }

                    if (!isNotSame) {
                        index = j;
                        if (widgetData.get(i).items != null && newData.get(j).items != null && widgetData.get(i).items.size()
                                != newData.get(j).items.size()) {
                            // widget count
                            widgetData.get(i).items = newData.get(j).items;
                        }
                        break;
                    }
                }

                if (index >= 0) {
                    newData.remove(index);
                }
            }

            // Replacing only the items of existing entries does not trigger a refresh; only
            // appended entries do.
            if (newData.size() > 0) {
                widgetData.addAll(newData);
                notifyDataSetChanged();
            }
        } else {
            widgetData = newData;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the root view, used for click handling, together with the preview and title views of a
     * widget row.
     */
    private static class WidgetViewHolder extends RecyclerView.ViewHolder {
        private ImageView previewImage;
        private TextView titleView;
        public View rootView;

        public WidgetViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            previewImage = itemView.findViewById(R.id.widget_cell_preview);
            titleView = itemView.findViewById(R.id.widget_cell_title);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Declares no methods; it only serves as the type of the stored listener.
     */
    interface OnItemClickListener {

    }
}
