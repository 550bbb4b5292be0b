/*
 * Dialog that lists shortcuts in a vertical grid so the user can pick apps. In selectable mode
 * each tap toggles an item and the title shows a selected/total count; otherwise a tap moves a
 * single selection and enables the confirm button. The constructor builds the adapter, divider and
 * layout manager, and onCreate inflates the views and sizes the list to a fixed number of rows.
 * Title and count updates write titleView, so they need onCreate to have run first. Confirming
 * hands the selected shortcuts to the OnSelectListener and then dismisses.
 */
package com.transsion.xlauncher.folder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherIconCache;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import app.folder.dialog.CustomWidthDialog;
import app.folder.dialog.ThemedDialog;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;

import java.util.ArrayList;

public class FolderSelectDialog extends CustomWidthDialog implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Number of cells per row; it is also multiplied by columns to size the recycled view pool.
     */
    private static final int SPAN_COUNT = 4;
    private View contentView;
    private TextView titleView;
    private TextView negativeButton;
    private TextView positiveButton;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private DividerDecoration dividerDecoration;
    private int dividerHeight;
    private int dividerColor;
    /**
     * True gives multi-select with a counted title and long-press select-all; false gives single
     * choice, where the confirm button stays disabled until the first tap.
     */
    private boolean selectable;
    private final int spanCount;
    /**
     * Count of rows the list is sized to show, 3 in landscape and 4 otherwise; onCreate multiplies
     * the row height by it.
     */
    private final int columns;
    private OnSelectListener onSelectListener;
    /**
     * Only when this is set does onTouchEvent also pass touches to dismissIfOutside.
     */
    private boolean selectionEnabled = false;
    /**
     * Builds only non-view state; the views themselves are created in onCreate, which is where the
     * layout manager, adapter and divider built here get attached.
     */
    public FolderSelectDialog(@NonNull final Context context, @Nullable final ArrayList<ShortcutInfo> data, @Nullable final ArrayList<ShortcutInfo> otherData, final boolean selectable, final int iconStyle) {
        super(context, ThemedDialog.getDialogStyle(context));
        final Resources resources = context.getResources();
        this.dividerColor = ContextCompat.getColor(context, R.color.divider_color);
        this.dividerHeight = resources.getDimensionPixelOffset(R.dimen.divider_height);
        this.spanCount = FolderSelectDialog.SPAN_COUNT;
        this.columns = (Utilities.isLandscape(context.getResources()) ? 3 : 4);
        this.dividerDecoration = new DividerDecoration();
        this.selectable = selectable;
        this.adapter = new ItemAdapter(context, data, otherData);
        this.adapter.setIconStyle(iconStyle);
        // Vertical orientation (1), not reversed, with SPAN_COUNT spans; the lookup gives every
        // item one span, so each row holds four icons.
        final GridLayoutManager manager = new GridLayoutManager(context, this.spanCount, 1, false);
        manager.setSpanSizeLookup(new ItemSpanSizeLookup());
        this.layoutManager = manager;
    }

    /**
     * Picks apps for the folder: its items start selected, the other apps unselected.
     */
    public FolderSelectDialog(@NonNull final Context context, final FolderInfo folderInfo, @Nullable final ArrayList<ShortcutInfo> data, @Nullable final ArrayList<ShortcutInfo> otherData) {
        // Always multi-select, using the folder display style for the icons.
        this(context, data, otherData, true, BubbleTextView.DISPLAY_FOLDER);
    }

    /**
     * Writes the localized title followed by the counts; for example, 3 of 10 selected appends "
     * (3/10)". It needs titleView, so it works only after onCreate.
     */
    static void updateTitleCount(final FolderSelectDialog folderSelectDialog, final int n, final int n2) {
        final StringBuilder sb = new StringBuilder();
        sb.append(folderSelectDialog.getContext().getString(R.string.folder_select_dialog_title));
        sb.append(String.format(" (%d/%d)", n, n2));
        folderSelectDialog.titleView.setText((CharSequence)sb.toString());
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        // Cancel only closes the dialog. Confirm first reports the current selection to the
        // listener, if one is set, and then dismisses.
        if (id == R.id.btn_negative) {
            this.dismiss();
        } else if (id == R.id.btn_positive) {
            if (this.onSelectListener != null) {
                this.onSelectListener.onSelect(this.adapter.getSelectedShortcuts());
            }
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Inflated without a parent, then set with getDialogWidth as the width and WRAP_CONTENT
        // (-2) as the height.
        this.contentView = LayoutInflater.from(this.ownerContext).inflate(R.layout.dialog_folder_select, (ViewGroup) null);
        this.setContentView(this.contentView, new ViewGroup.LayoutParams(this.getDialogWidth(), -2));
        this.titleView = (TextView)this.findViewById(com.bumptech.glide.R.id.title);
        this.negativeButton = (TextView)this.findViewById(R.id.btn_negative);
        this.positiveButton = (TextView)this.findViewById(R.id.btn_positive);
        // In single-choice mode confirm starts disabled; onItemClick enables it on the first tap.
        this.positiveButton.setEnabled(this.selectable);
        this.findViewById(R.id.btn_neutral).setVisibility(View.GONE);
        (this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler_view)).setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(this.dividerDecoration);
        // Caches up to SPAN_COUNT * columns views of type 0, which is one screenful: 16 in
        // portrait and 12 in landscape.
        this.recyclerView.getRecycledViewPool().setMaxRecycledViews(0, this.spanCount * this.columns);
        final DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
        final int padding = Utilities.pxFromDp(8.0f, displayMetrics);
        final int gap = Utilities.pxFromDp(4.0f, displayMetrics);
        final int iconSize = Utilities.pxFromDp(LauncherAppState.getInstance().getInvariantDeviceProfile().iconSize, displayMetrics);
        // The label line height follows the user's font scale.
        final int round = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0f, displayMetrics));
        final Paint paint = new Paint();
        paint.setTextSize((float)round);
        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Row height: vertical padding, icon, gap and one line of label text
        this.recyclerView.getLayoutParams().height = (padding * 2 + iconSize + gap + (int)Math.ceil(fontMetrics.bottom - fontMetrics.top)) * this.columns;
        super.setTitle(R.string.folder_select_dialog_title);
        // In selectable mode this rewrites titleView with the count, so it must come after
        // titleView has been found.
        this.adapter.updateSelectedCount();
        // Posted to the decor view, so the elapsed time is logged on a later pass of the main
        // thread, after this setup has finished.
        this.getWindow().getDecorView().post((Runnable)new DialogTimeLogger(this));
        this.titleView.setOnLongClickListener((View.OnLongClickListener)this);
        this.negativeButton.setOnClickListener((View.OnClickListener)this);
        this.positiveButton.setOnClickListener((View.OnClickListener)this);
    }

    @Override
    public boolean onLongClick(final View view) {
        // Only a long press on the title in selectable mode is consumed; anything else returns
        // false so normal long-press handling continues.
        if (view.getId() != com.bumptech.glide.R.id.title || !this.selectable) {
            return false;
        }
        this.adapter.toggleSelectAll();
        return true;
    }

    @Override
    public boolean onTouchEvent(@NonNull final MotionEvent motionEvent) {
        // The event is passed to the default handling in every case; the extra check runs only
        // after setSelectionEnabled(true).
        if (selectionEnabled) {
            dismissIfOutside(motionEvent, contentView);
        }
        return super.onTouchEvent(motionEvent);
    }

    protected int getDialogWidth() {
        // Non-folding example: a 1080 px screen with a 24 px inset gives 1080 - 2*24 = 1032 px.
        return FoldableScreenUtils.isFoldingScreen(getContext()) ? getContext().getResources().getDimensionPixelSize(R.dimen.os_dialog_folding_width) : ItelUtils.getScreenWidth(ownerContext) - this.ownerContext.getResources().getDimensionPixelSize(R.dimen.os_dialog_background_inset) * 2;
    }

    public void logMessage(final String s) {
        Logger.logInfo("SelectDialog " + s);
    }

    @Override
    public void setTitle(@StringRes final int n) {
        // Both overrides write straight into the layout's title view rather than the window title,
        // so they need titleView to have been found in onCreate.
        this.titleView.setText(n);
    }

    @Override
    public void setTitle(@Nullable final CharSequence charSequence) {
        this.titleView.setText(charSequence);
    }

    public void setSelectionEnabled(boolean enabled) {
        // Enabling also allows cancel on an outside touch; disabling only clears the flag and
        // leaves that setting as it was.
        if (enabled) {
            setCanceledOnTouchOutside(true);
        }
        selectionEnabled = enabled;
    }

    public void setOnSelectListener(final OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(@NonNull final ArrayList<ShortcutInfo> selected);
    }

    public class DividerDecoration extends RecyclerView.ItemDecoration {
        private Paint dividerPaint;

        @Override
        public void onDraw(@NonNull final Canvas canvas, @NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.State w) {
            super.onDraw(canvas, recyclerView, w);
            if (recyclerView.getChildCount() > 0) {
                final View child = recyclerView.getChildAt(0);
                // Draws the divider only once the list has scrolled: either the first visible
                // child is past adapter position 0, or row 0 has moved up by more than a third of
                // its top padding (with 30 px of top padding, more than 10 px).
                if (child instanceof BubbleTextView && (-child.getTop() > child.getPaddingTop() / 3 || recyclerView.getChildAdapterPosition(child) > 0)) {
                    // The paint is created on first use and reused on later frames.
                    if (this.dividerPaint == null) {
                        this.dividerPaint = new Paint();
                        this.dividerPaint.setStyle(Paint.Style.FILL);
                        this.dividerPaint.setColor(FolderSelectDialog.this.dividerColor);
                    }
                    // Draws a full-width strip of dividerHeight at the top of the RecyclerView's
                    // canvas.
                    canvas.drawRect(0.0f, 0.0f, (float)recyclerView.getWidth(), (float)FolderSelectDialog.this.dividerHeight, this.dividerPaint);
                }
            }
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter {
        /**
         * Selection state per shortcut, in display order with folder items first and then the
         * others; in selectable mode selectedCount tracks how many entries are selected.
         */
        private ArrayList<SelectItem> items;
        private LayoutInflater inflater;
        private int selectedCount;
        private int iconStyle;
        private SelectItem lastSingleSelected;

        ItemAdapter(@NonNull final Context context, @Nullable final ArrayList<ShortcutInfo> data, @Nullable final ArrayList<ShortcutInfo> otherData) {
            this.inflater = LayoutInflater.from(context);
            // A null list counts as empty, and the initial capacity fits both lists.
            final int dataCount = (data != null) ? data.size() : 0;
            final int otherCount = (otherData != null) ? otherData.size() : 0;
            (this.items = new ArrayList<>(dataCount + otherCount)).clear();
            this.selectedCount = 0;
            if (data != null) {
                for (final ShortcutInfo info : data) {
                    this.items.add(new SelectItem(info, true));
                    // Every folder item starts selected, so selectedCount begins at the size of
                    // data.
                    ++this.selectedCount;
                }
            }
            if (otherData != null) {
                // otherData is passed through prepareItems, labelled with this caller, before its
                // items are wrapped; data is not.
                LauncherAppState.getInstance().prepareItems(otherData, "SelectDialog.setItemsData");
                for (final ShortcutInfo otherInfo : otherData) {
                    this.items.add(new SelectItem(otherInfo, false));
                }
            }
        }

        static void onItemClick(final ItemAdapter itemAdapter, final View view, final int n) {
            // Out-of-range positions, such as -1, are logged and the click is ignored.
            if (n < 0 || n >= itemAdapter.items.size()) {
                itemAdapter.getOuterDialog().logMessage("performClick error position=" + n);
                return;
            }
            final SelectItem selectItem = itemAdapter.items.get(n);
            final boolean selectable = itemAdapter.getOuterDialog().selectable;
            if (selectable) {
                // Multi-select: flips the item, keeps selectedCount in step, updates the clicked
                // view directly and refreshes the title count without rebinding the list.
                selectItem.selected = !selectItem.selected;
                if (selectItem.selected) {
                    ++itemAdapter.selectedCount;
                } else {
                    --itemAdapter.selectedCount;
                }
                view.setSelected(selectItem.selected);
                itemAdapter.updateSelectedCount();
            } else {
                // Single choice: move the selection to the clicked item
                itemAdapter.getOuterDialog().positiveButton.setEnabled(true);
                // Every item is cleared before the clicked one is set, so at most one stays
                // selected; notifyDataSetChanged then rebinds all rows so the previously selected
                // icon shows as unselected.
                if (itemAdapter.lastSingleSelected != null) {
                    itemAdapter.lastSingleSelected.selected = false;
                }
                for (final SelectItem other : itemAdapter.items) {
                    other.selected = false;
                }
                selectItem.selected = true;
                itemAdapter.lastSingleSelected = selectItem;
                view.setSelected(true);
                itemAdapter.notifyDataSetChanged();
            }
        }

        private void updateSelectedCount() {
            // The count is shown only in selectable mode; in single choice the title keeps its
            // plain text.
            if (FolderSelectDialog.this.selectable) {
                FolderSelectDialog.updateTitleCount(FolderSelectDialog.this, selectedCount, items.size());
            }
        }

        @NonNull
        public ArrayList<ShortcutInfo> getSelectedShortcuts() {
            // Returns a new list in display order, so folder items come before the other apps.
            final ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
            for (final SelectItem selectItem : this.items) {
                if (selectItem.selected) {
                    list.add(selectItem.shortcut);
                }
            }
            return list;
        }

        private FolderSelectDialog getOuterDialog() {
            return FolderSelectDialog.this;
        }

        public void setIconStyle(final int iconStyle) {
            this.iconStyle = iconStyle;
        }

        public void toggleSelectAll() {
            // Selects everything unless all items are already selected, in which case it clears
            // everything. Example: 3 of 10 selected gives 10 of 10, and 10 of 10 gives 0. An empty
            // list stays at 0.
            final boolean b = this.selectedCount < this.items.size();
            this.selectedCount = (b ? this.items.size() : 0);
            for (final SelectItem selectItem : this.items) {
                selectItem.selected = b;
            }
            this.notifyDataSetChanged();
            this.updateSelectedCount();
        }

        @Override
        public int getItemViewType(final int n) {
            // Every row is type 0, which onCreateViewHolder and the view pool treat as a shortcut
            // cell.
            return 0;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;
            final int itemViewType = itemViewHolder.getItemViewType();
            if (itemViewType != 0) {
                if (itemViewType != 1) {
                    throw new RuntimeException("Unexpected view type");
                }
                FolderSelectDialog.this.logMessage("onBindViewHolder ITEM_TYPE_ADSVIEW");
            }
            else {
                // Resets all state on a possibly recycled BubbleTextView: the selected flag,
                // select mode, icon and label, and finally the tag that points back to the
                // shortcut.
                final LauncherIconCache iconProvider = LauncherAppState.getInstance().getIconProvider();
                final SelectItem selectItem = this.items.get(n);
                final BubbleTextView bubbleTextView = (BubbleTextView)itemViewHolder.itemView;
                bubbleTextView.setSelected(selectItem.selected);
                bubbleTextView.setSelectMode(true);
                bubbleTextView.applyFromShortcutInfo(selectItem.shortcut, iconProvider);
                // These setters act on the ShortcutInfo taken from the caller's list; no copy is
                // made in this class.
                selectItem.shortcut.setSupportAccActDeepShortcuts(false);
                selectItem.shortcut.setSupportAccActMove(false);
                bubbleTextView.setTagCheckable(false);
                bubbleTextView.setTag((Object)selectItem.shortcut);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
            ItemViewHolder itemViewHolder;
            if(n != 0) {
                if(n != 1)
                    throw new RuntimeException("Unexpected view type");
                itemViewHolder = new ItemViewHolder(null);
            } else {
                // The parent is passed for layout params, but the view is not attached, because
                // RecyclerView attaches it itself.
                BubbleTextView bubbleTextView = (BubbleTextView) inflater.inflate(R.layout.item_folder_select_shortcut, viewGroup, false);
                bubbleTextView.setTagCheckable(false);
                bubbleTextView.setIgnorePressedState(false);
                bubbleTextView.setIconStyle(iconStyle);
                bubbleTextView.setSelectStyle(true);
                bubbleTextView.setFocusable(true);
                itemViewHolder = new ItemViewHolder((View) bubbleTextView);
                // One listener is created per inflated view and bound to its holder; it stays in
                // place when the view is recycled for other positions.
                bubbleTextView.setOnClickListener(new ItemClickListener(this, itemViewHolder));
            }
            return itemViewHolder;
        }
    }

    /**
     * Mutable pair of a shortcut and its checked state; the adapter flips selected in place.
     */
    private static class SelectItem {
        public ShortcutInfo shortcut;
        public boolean selected;

        public SelectItem(final ShortcutInfo shortcut, final boolean selected) {
            this.shortcut = shortcut;
            this.selected = selected;
        }
    }

    /**
     * Every item takes one span, so each row holds SPAN_COUNT items; span index caching is allowed
     * because sizes never vary.
     */
    public class ItemSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public ItemSpanSizeLookup() {
            this.setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(final int n) {
            FolderSelectDialog.this.adapter.getItemViewType(n);
            return 1;
        }
    }
}
