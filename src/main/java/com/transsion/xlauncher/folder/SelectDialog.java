/*
 * Shows shortcuts in a four-column grid dialog and lets the user pick one or several. The
 * constructor builds the adapter from a pre-selected list and a source list, plus the grid layout
 * manager. onCreate inflates the layout, binds the views with initViews and sizes the list to a
 * fixed number of rows. In multi-select mode each tap toggles an item and the title shows a
 * selected/total count; a long press on the title selects or clears all. In single-select mode a
 * tap selects exactly one item. The positive button passes the selected ShortcutInfo list to the
 * OnSelectedListener, then dismisses.
 */
package com.transsion.xlauncher.folder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.IconCache;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

import app.ui.dialog.BaseDialog;
import app.systembar.ScreenUtils;
import app.systembar.TraceUtils;

import java.util.ArrayList;

public abstract class SelectDialog extends BaseDialog implements View.OnClickListener, View.OnLongClickListener {

    private TextView titleView;
    private TextView negativeButton;
    private TextView positiveButton;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private DividerDecoration dividerDecoration;
    private ShortcutAdapter shortcutAdapter;
    private OnSelectedListener selectListener;

    private int dividerColor;
    private int dividerHeight;
    /**
     * Columns per grid row; the ads row, when present, spans all of them.
     */
    private final int spanCount;
    /**
     * Despite its name this is the number of visible rows: 3 on compact screens, else 4.
     */
    private final int columnCount;

    private boolean multiSelect;

    public SelectDialog(Context context, ArrayList<ShortcutInfo> selected,
            ArrayList<ShortcutInfo> source, boolean multiSelect, int displayMode) {
        super(context);
        Resources res = context.getResources();
        dividerColor = ContextCompat.getColor(context, R.color.divider_color);
        dividerHeight = res.getDimensionPixelOffset(R.dimen.divider_height);
        spanCount = 4;
        columnCount = Utilities.isCompactScreen(res) ? 3 : 4;
        dividerDecoration = new DividerDecoration();
        this.multiSelect = multiSelect;
        shortcutAdapter = new ShortcutAdapter(context, selected, source);
        shortcutAdapter.setDisplayMode(displayMode);
        // Orientation 1 is vertical, so rows scroll up and down.
        GridLayoutManager gm = new GridLayoutManager(context, spanCount, 1, false);
        gm.setSpanSizeLookup(new SpanSizeLookup());
        layoutManager = gm;
    }

    private void setListeners() {
        titleView.setOnLongClickListener(this);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    private void initViews() {
        titleView = findViewById(com.afmobi.tudcsdk.R.id.title);
        negativeButton = findViewById(R.id.btn_negative);
        positiveButton = findViewById(R.id.btn_positive);
        // In single-select mode the confirm button stays disabled until the first tap picks an
        // item.
        positiveButton.setEnabled(multiSelect);

        findViewById(R.id.btn_neutral).setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(shortcutAdapter);
        recyclerView.addItemDecoration(dividerDecoration);
        // The pool for icon views holds one screen of cells: 4 rows × 4 columns = 16, or 12 on
        // compact screens.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, columnCount * spanCount);
        adjustRecyclerHeight();

        super.setTitle(R.string.folder_select_dialog_title);
        // In multi-select mode this replaces the plain title with the count, for example 2
        // pre-selected of 10 gives " (2/10)".
        shortcutAdapter.notifySelectionChanged();
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                logDebug("start dialog time spnet=" + TraceUtils.getElapsedTime());
            }
        });
    }

    /** Sizes the RecyclerView so that exactly columnCount rows of icons are visible. */
    private void adjustRecyclerHeight() {
        // Item height adds top and bottom padding, icon, gap and label line height. For example,
        // at density 2 with a 48 dp icon: 16 + 16 + 96 + 8 + label height, say 36, gives 172 px.
        // Four rows give 688 px.
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int padding = Utilities.pxFromDp(8, dm);
        int spacing = Utilities.pxFromDp(4, dm);
        int iconSize = Utilities.pxFromDp(LauncherAppState.getInstance().getInvariantDeviceProfile().iconSize, dm);
        int titleSize = Utilities.pxFromSp(12, dm);

        // compute title height
        Paint tp = new Paint();
        tp.setTextSize(titleSize);
        Paint.FontMetrics fm = tp.getFontMetrics();
        // The label line height is the full font extent from top to bottom, rounded up to whole
        // pixels.
        int titleHeight = (int) Math.ceil(fm.bottom - fm.top);

        int itemHeight = padding + padding + iconSize + spacing + titleHeight;
        int height = itemHeight * columnCount;
        // Layout params are changed in place. This runs from onCreate, before the list is first
        // laid out.
        recyclerView.getLayoutParams().height = height;
    }

    private void updateTitleCount(int selected, int total) {
        // Uses the default locale's digits, for example 3 of 12 gives " (3/12)" appended to the
        // title.
        String countStr = String.format(" (%d/%d)", selected, total);
        setTitle(getContext().getString(R.string.folder_select_dialog_title) + countStr);
    }

    public void logDebug(String msg) {
        LauncherLog.info(SelectDialog.class.getSimpleName() + " " + msg);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        selectListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_negative:
                dismiss();
                break;

            case R.id.btn_positive:
                // A fresh list is built from the current selection, so later taps do not alter
                // what the listener received.
                if (selectListener != null) {
                    selectListener.onConfirm(shortcutAdapter.getSelectedItems());
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_folder_select,
                null);
        // The dialog is as wide as the real screen minus the dialog insets and wraps its content
        // height.
        int wid = ScreenUtils.getRealScreenWidth(getContext())
                - ScreenUtils.getDialogInsetTotal(getContext());
        setContentView(root, new ViewGroup.LayoutParams(wid, ViewGroup.LayoutParams.WRAP_CONTENT));
        // setContentView must come first, since initViews looks up views in that content.
        // setListeners in turn needs the views initViews assigned.
        initViews();
        setListeners();
        logDebug("start onCreate dialog time spnet=" + TraceUtils.getElapsedTime());
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == com.afmobi.tudcsdk.R.id.title) {
            // Consumes the long press only when it toggles all. Otherwise false lets normal
            // handling continue.
            if (multiSelect) {
                shortcutAdapter.toggleSelectAll();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setTitle(int titleId) {
        // titleView is assigned in initViews, so both setTitle overrides work only after onCreate.
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public interface OnSelectedListener {
        void onConfirm(ArrayList<ShortcutInfo> result);
    }

    /**
     * Keeps the selection flag per row in the dialog, separate from the ShortcutInfo it wraps.
     */
    private static class SelectItem {
        public ShortcutInfo info;
        public boolean selected;

        public SelectItem(ShortcutInfo appInfo, boolean selected) {
            this.info = appInfo;
            this.selected = selected;
        }
    }

    /**
     * Rows are all pre-selected shortcuts first, then the source shortcuts. When adsView is set,
     * one extra full-width row follows them. selectedCount tracks the number of selected rows for
     * the multi-select title and for select-all.
     */
    public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutViewHolder> {
        private static final int ITEM_TYPE_ICON = 0;
        private static final int ITEM_TYPE_ADSVIEW = 1;

        private ArrayList<SelectItem> items;
        private LayoutInflater inflater;
        private int displayMode;
        private int selectedCount;
        private SelectItem lastSelected;
        private View adsView;

        ShortcutAdapter(Context context, ArrayList<ShortcutInfo> selected,
                ArrayList<ShortcutInfo> items) {
            inflater = LayoutInflater.from(context);
            int selectedSize = selected != null ? selected.size() : 0;
            int itemsSize = items != null ? items.size() : 0;
            this.items = new ArrayList<>(selectedSize + itemsSize);
            setItemsData(selected, items);
        }

        private void notifySelectionChanged() {
            // Single-select mode leaves the title unchanged, and there selectedCount is not kept
            // up to date on taps.
            if (multiSelect) {
                updateTitleCount(selectedCount, items.size());
            }
        }

        private void onItemClick(View itemView, int position) {
            // The layout position can be -1 while the adapter is updating, so out-of-range taps
            // are only logged.
            if ((position < 0) || (position >= items.size())) {
                logDebug("performClick error position=" + position);
                return;
            }
            SelectItem item = items.get(position);
            if (multiSelect) {
                item.selected = !item.selected;
                if (item.selected) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
                // Only the tapped cell is updated directly, with no rebind.
                itemView.setSelected(item.selected);
                notifySelectionChanged();
            } else {
                positiveButton.setEnabled(true);
                for (SelectItem other : items) {
                    other.selected = false;
                }
                item.selected = true;
                lastSelected = item;
                itemView.setSelected(true);
                // A full rebind is needed so the previously selected cell loses its highlight.
                notifyDataSetChanged();
            }
        }

        /**
         * Results keep row order, so pre-selected shortcuts come before source ones.
         */
        public ArrayList<ShortcutInfo> getSelectedItems() {
            ArrayList<ShortcutInfo> result = new ArrayList<>();
            for (SelectItem item : items) {
                if (item.selected) {
                    result.add(item.info);
                }
            }
            return result;
        }

        public boolean hasAds() {
            return adsView != null;
        }

        @Override
        public void onBindViewHolder(ShortcutViewHolder holder, int pos) {
            switch (holder.getItemViewType()) {
                case ITEM_TYPE_ICON: {
                    LauncherAppState app = LauncherAppState.getInstance();
                    IconCache iconCache = app.getIconCache();
                    SelectItem item = items.get(pos);
                    BubbleTextView itemView = ((BubbleTextView)holder.shortcutView);
                    itemView.setSelected(item.selected);
                    itemView.forceHideBadge(true);
                    // Each cell shows its icon and label from the shared icon cache, with the
                    // badge hidden.
                    itemView.applyFromShortcutInfo(item.info, iconCache);
                    // The checked and checkable state on the shared ShortcutInfo is cleared while
                    // it is shown here.
                    item.info.setChecked(false);
                    item.info.setCheckable(false);
                    itemView.setTagCheckable(false);
                    // The tag is the ShortcutInfo itself, so the view can be mapped back to its
                    // shortcut.
                    itemView.setTag(item.info);
                    break;
                }

                case ITEM_TYPE_ADSVIEW:
                    logDebug("onBindViewHolder ITEM_TYPE_ADSVIEW");
                    break;

                default:
                    throw new RuntimeException("Unexpected view type");
            }
        }

        @Override
        public int getItemCount() {
            return hasAds() ? items.size() + 1 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (!hasAds()) {
                return ITEM_TYPE_ICON;
            } else {
                // With ads the last position is the ads row, for example 10 items give 11 rows and
                // position 10 is ads.
                return position < getItemCount() - 1 ? ITEM_TYPE_ICON : ITEM_TYPE_ADSVIEW;
            }
        }

        @Override
        public ShortcutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ShortcutViewHolder holder;
            switch (viewType) {
                case ITEM_TYPE_ICON:
                    BubbleTextView itemView = (BubbleTextView) inflater.inflate(R.layout
                            .item_folder_select_shortcut, parent, false);
                    itemView.setTagCheckable(false);
                    itemView.setIgnorePressedState(false);
                    itemView.updateDisplay(displayMode);
                    itemView.shouldCreateSelectIcon(true);
                    itemView.setFocusable(true);
                    holder = new ShortcutViewHolder(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the position at click time, not bind time, so the listener
                            // stays correct after the holder is recycled.
                            onItemClick(holder.itemView, holder.getLayoutPosition());
                        }
                    });
                    return holder;

                case ITEM_TYPE_ADSVIEW:
                    return new ShortcutViewHolder(adsView);

                default:
                    throw new RuntimeException("Unexpected view type");
            }
        }

        public void setDisplayMode(int displayMode) {
            this.displayMode = displayMode;
        }

        /**
         * Rebuilds all rows and recounts the selection from the pre-selected list. It does not
         * notify the adapter itself.
         */
        public void setItemsData(ArrayList<ShortcutInfo> selected,
                ArrayList<ShortcutInfo> source) {
            items.clear();
            selectedCount = 0;
            if (selected != null) {
                for (ShortcutInfo item : selected) {
                    items.add(new SelectItem(item, true));
                    selectedCount++;
                }
            }
            if (source != null) {
                LauncherAppState app = LauncherAppState.getInstance();
                // Only source shortcuts are passed through prepareItems before wrapping;
                // pre-selected ones are added as given.
                app.prepareItems(source,
                        "SelectDialog.setItemsData");
                for (ShortcutInfo item : source) {
                    items.add(new SelectItem(item, false));
                }
            }
        }

        public void toggleSelectAll() {
            // Selects all if any row is unselected, otherwise clears all. For example 3 of 10
            // selected becomes 10, and 10 of 10 becomes 0. With no rows, 0 < 0 is false, so the
            // count stays 0.
            boolean allSelect = selectedCount < items.size();
            selectedCount = allSelect ? items.size() : 0;
            for (SelectItem item : items) {
                item.selected = allSelect;
            }
            notifyDataSetChanged();
            notifySelectionChanged();
        }
    }

    public class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public SpanSizeLookup() {
            // Span sizes depend only on the view type at a position, so caching span indexes is
            // allowed.
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int position) {
            // Icons take one of the four columns; the ads row takes all four.
            return shortcutAdapter.getItemViewType(position)
                    == ShortcutAdapter.ITEM_TYPE_ICON ? 1 : spanCount;
        }
    }

    public static class ShortcutViewHolder extends RecyclerView.ViewHolder {
        public View shortcutView;

        public ShortcutViewHolder(View itemView) {
            super(itemView);
            this.shortcutView = itemView;
        }
    }

    public class DividerDecoration extends RecyclerView.ItemDecoration {
        private Paint dividerPaint;

        DividerDecoration() {
        }

        /**
         * The paint is created once, on first draw, with the divider colour read in the
         * constructor.
         */
        private void ensurePaint() {
            if (dividerPaint == null) {
                dividerPaint = new Paint();
                dividerPaint.setStyle(Paint.Style.FILL);
                dividerPaint.setColor(dividerColor);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int childCount = parent.getChildCount();
            if (childCount > 0) {
                View childOfTop = parent.getChildAt(0);
                if (childOfTop instanceof BubbleTextView) {
                    // offset is how far the first visible cell is scrolled above the list's top.
                    int offset = -childOfTop.getTop();
                    // The divider appears once the list has scrolled. That means the first cell
                    // has moved up more than a third of its top padding, or the first visible cell
                    // is not the first item. For example, with 24 px padding it appears after 8 px
                    // of scroll.
                    if (offset > (childOfTop.getPaddingTop() / 3)
                            || parent.getChildAdapterPosition(childOfTop) > 0) {
                        ensurePaint();
                        // The strip is drawn at the top edge across the full width, dividerHeight
                        // pixels tall.
                        c.drawRect(0, 0, parent.getWidth(), dividerHeight, dividerPaint);
                    }
                }
            }
        }
    }

}
