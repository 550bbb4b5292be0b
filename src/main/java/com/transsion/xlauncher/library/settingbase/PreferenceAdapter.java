/*
 * Feeds a RecyclerView from a list of setting items, grouping items by their layout, widget layout
 * and item type into view types. The constructor records each distinct combination in viewTypes.
 * getItemViewType returns an item's index in that list, appending new combinations, and
 * onCreateViewHolder turns that index back into the layouts to inflate. Binding hands each holder
 * to its item, then adds edge padding and, for type 3 rows, wires the switch listeners. Row and
 * switch clicks travel through small listener classes back to the OnItemClickListener stored here.
 */
package com.transsion.xlauncher.library.settingbase;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

import app.launcher.util.ItelUtils;

import java.util.ArrayList;
import java.util.List;

public class PreferenceAdapter extends RecyclerView.Adapter {

    /**
     * Reused key, filled in place for lookups so no allocation is needed. Entries stored in
     * viewTypes are always copies of it, because storing it directly would let the next fill
     * change an entry already in the list.
     */
    private ViewTypeKey scratchType = new ViewTypeKey();
    /**
     * Holds distinct combinations in first-seen order. A view type number is an index into this
     * list, so entries must not be removed or reordered while holders exist.
     */
    private List<ViewTypeKey> viewTypes;

    OnItemClickListener itemClickListener;

    /**
     * Added to both start and end padding of bound rows in onBindViewHolder; zero or less disables
     * that step.
     */
    private int extraPadding;
    /**
     * A start padding equal to this value still counts as unpadded in onBindViewHolder.
     */
    private int iconMarginEnd;

    LayoutInflater inflater;

    List<BaseSettingItem> items;

    public PreferenceAdapter(Context context, @NonNull List<BaseSettingItem> settingItemList) {
        inflater = LayoutInflater.from(context);
        items = settingItemList;

        viewTypes = new ArrayList<>();
        viewTypes.clear();
        // Registers each combination so the initial items get indices in list order; for example,
        // items with combinations A, B, A yield viewTypes [A, B], making A type 0 and B type 1.
        for (BaseSettingItem item : items) {
            ViewTypeKey viewType = fillViewType(item, scratchType);
            if (!viewTypes.contains(viewType)) {
                viewTypes.add(new ViewTypeKey(scratchType));
            }
        }

        extraPadding = ItelUtils.getWaterfallLeftEdgeSize(context);
        iconMarginEnd = context.getResources().getDimensionPixelSize(R.dimen.preference_item_end_icon_margin_end);
    }

    /**
     * Fills tempKey in place and returns it, or returns a new key when tempKey is null. The key
     * string is not written, so it keeps whatever value it already held.
     */
    private ViewTypeKey fillViewType(final BaseSettingItem item, ViewTypeKey tempKey) {
        ViewTypeKey viewTypeKey;
        if (tempKey == null) {
            viewTypeKey = new ViewTypeKey();
        } else {
            viewTypeKey = tempKey;
        }
        viewTypeKey.layoutResId = item.layoutResId;
        viewTypeKey.widgetResId = item.widgetResId;
        viewTypeKey.itemType = item.itemType;

        return viewTypeKey;
    }

    public BaseSettingItem getItem(int position) {
        final int i = 0;
        // Out-of-range positions, including negative ones, give null rather than throwing.
        if (position >= i && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        BaseSettingItem item = getItem(position);
        if (item != null) {
            final ViewTypeKey key = scratchType = fillViewType(item, scratchType);
            // indexOf relies on ViewTypeKey.equals, so any stored copy with the same layout,
            // widget, type and key matches the scratch key.
            int viewTypeIdx = viewTypes.indexOf(key);
            if (viewTypeIdx != -1) {
                return viewTypeIdx;
            } else {
                // A combination not seen by the constructor, such as one from an item added to the
                // list later, is appended and gets the next index.
                viewTypeIdx = viewTypes.size();
                viewTypes.add(new ViewTypeKey(key));
                return viewTypeIdx;
            }
        } else {
            // Falls back to the adapter default of 0, so such a position maps to the first stored
            // combination.
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        PreferenceViewHolder holder = (PreferenceViewHolder) viewholder;
        final BaseSettingItem item = getItem(position);
        if (item == null) {
            return ;
        }
        item.onBindViewHolder(holder);
        // Type 2 rows keep their own padding.
        if (item.itemType != 2) {
            View frame = holder.itemView2;
            int extraPadding = this.extraPadding;
            int iconMarginEnd = this.iconMarginEnd;
            if (frame != null && extraPadding > 0) {
                int paddingStart = frame.getPaddingStart();
                // The check stops padding from being added twice on recycled holders. With
                // extraPadding 30 and a start padding of 0, the first bind sets the start to 30. A
                // rebind then sees 30, which is neither 0 nor iconMarginEnd unless that also
                // equals 30, so nothing is added again.
                if (paddingStart == 0 || paddingStart == iconMarginEnd) {
                    frame.setPaddingRelative(frame.getPaddingStart() + extraPadding, frame.getPaddingTop(),
                            frame.getPaddingEnd() + extraPadding, frame.getPaddingBottom());
                }
            }
        }
        if (item.itemType == 3) {
            // Both views are looked up on every bind and must exist in a type 3 layout, or the
            // calls below throw; rebinding replaces the listeners so they hold the current holder.
            final View mSwitchButton = holder.itemView2.findViewById(R.id.switch_button);
            final ViewGroup mWidgetFrame = (ViewGroup) holder.itemView2.findViewById(R.id.widget_frame);
            mSwitchButton.setOnClickListener(new SwitchButtonClickListener(this, holder));
            // This touch listener returns true for every event, so the button's own touch handling
            // never runs, and its click listener fires only through performClick on release.
            mSwitchButton.setOnTouchListener(new ClickOnTouchListener(this));
            mWidgetFrame.setOnClickListener(new SwitchClickListener(this, mSwitchButton, holder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType must be an index previously returned by getItemViewType.
        ViewTypeKey key = viewTypes.get(viewType);
        View itemView = inflater.inflate(key.layoutResId, viewGroup, false);
        ViewGroup mWidgetFrame = itemView.findViewById(R.id.widget_frame);
        final ViewGroup mRedWidgetFrame = itemView.findViewById(R.id.red_widget_frame);
        if (mWidgetFrame != null) {
            // The widget goes into red_widget_frame when the layout has one, otherwise into
            // widget_frame. None of this happens when widget_frame is absent.
            if (key.widgetResId != 0 && mRedWidgetFrame != null) {
                inflater.inflate(key.widgetResId, mRedWidgetFrame);
            }else if (key.widgetResId !=0 && mRedWidgetFrame == null) {
                inflater.inflate(key.widgetResId, mWidgetFrame);
            } else if (mWidgetFrame.getChildCount() == 0) {
                mWidgetFrame.setVisibility(View.GONE);
            }
        }
        PreferenceViewHolder holder = new PreferenceViewHolder(itemView);
        // Types 1 and 2 get no row click or long-click listeners.
        if (key.itemType == 1 ||key.itemType == 2) {
            //do nothing
        }else {
            itemView.setOnClickListener(new ItemClickListener(this, holder));
            itemView.setOnLongClickListener(new ItemLongClickListener(this, holder));
        }
        // Stores the item type, not the adapter's view type index; showsDivider reads it.
        holder.viewType = key.itemType;
        return holder;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, PreferenceViewHolder holder);

        void onItemLongClick(PreferenceViewHolder holder);
    }

    /**
     * Caches a row's common child views, looked up once at creation; each may be null when the
     * layout lacks it.
     */
    public static class PreferenceViewHolder extends BaseViewHolder {
        Drawable summaryDrawable;
        Context context;
        public int viewType;
        public View itemView2;
        public TextView titleView;
        public TextView summaryView;
        public ImageView iconView;
        public View iconFrame;
        public ImageView titleDot;
        public ImageView unreadBadge;
        public View anchorView;
        public boolean selected;
        public boolean draggable;
        public boolean movable;
        public boolean checkable;
        public boolean dimmable;
        public ImageView iconEditView;

        public PreferenceViewHolder(View itemView) {
            super(itemView);
            itemView2 = itemView;
            context = itemView.getContext();
            titleView = itemView.findViewById(com.bumptech.glide.R.id.title);
            summaryView = itemView.findViewById(R.id.summary);
            applyTextDirection(context,titleView);
            applyTextDirection(context,summaryView);
            if (summaryView != null) {
                // Keeps the summary's end drawable as first created, so setArrowVisible can
                // restore it after hiding it.
                summaryDrawable = summaryView.getCompoundDrawablesRelative()[2];
            }
            iconView = itemView.findViewById(com.bumptech.glide.R.id.icon);
            iconFrame = itemView.findViewById(R.id.icon_frame);
            titleDot = itemView.findViewById(R.id.title_dot);
            try {
                unreadBadge = itemView.findViewById(R.id.unread_badge);
            } catch (Exception e) {}
            anchorView = itemView.findViewById(R.id.anchor);
            iconEditView = itemView.findViewById(R.id.icon_edit);
        }

        public boolean isMovable() {
            return movable;
        }

        /** Shows or hides the arrow that the summary carries at its end. */
        public void setArrowVisible(boolean visible) {
            if (summaryView != null) {
                Drawable[] drawables = summaryView.getCompoundDrawablesRelative();
                // Only the end slot changes; start, top and bottom drawables are passed back as
                // they are.
                summaryView.setCompoundDrawablesRelative(drawables[0], drawables[1],
                        visible ? summaryDrawable : null, drawables[3]);
            }
        }

        /** Sets the checked state of the view with the given id, when it is checkable. */
        public void setChecked(int viewId, boolean checked) {
            View view = findView(viewId);
            if (view instanceof android.widget.Checkable) {
                ((android.widget.Checkable) view).setChecked(checked);
            }
        }

        private void applyTextDirection(Context context, TextView textView) {
            if (textView == null || context == null || context.getResources() == null) {
                return;
            }
            android.content.res.Resources resources = context.getResources();
            if (ItelUtils.isRtlLayout(resources)) {
                textView.setTextDirection(View.TEXT_DIRECTION_RTL);
            }else {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }

        @Override
        public boolean showsDivider() {
            // A divider shows only for draggable rows of item type 0 that are not at adapter
            // position 0.
            return getAdapterPosition() != 0 && viewType == 0 && draggable;
        }
    }

    /**
     * Equal keys share one view type index, so a holder made for one item can be reused for
     * another with the same layouts and type.
     */
    public static class ViewTypeKey {
        private int layoutResId;
        private int widgetResId;
        private int itemType;
        private String key;

        public ViewTypeKey() {
        }

        public ViewTypeKey(ViewTypeKey key) {
            layoutResId = key.layoutResId;
            widgetResId = key.widgetResId;
            itemType = key.itemType;
            this.key = key.key;
        }

        /**
         * Matches on layout, widget, itemType and key.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ViewTypeKey)) {
                return false;
            }

            ViewTypeKey that = (ViewTypeKey) o;

            // Strings are compared with TextUtils.equals, so two null keys match.
            return this.layoutResId == that.layoutResId
                    && this.widgetResId == that.widgetResId
                    && this.itemType == that.itemType
                    && TextUtils.equals(this.key, that.key);
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + layoutResId;
            result = 31 * result + widgetResId;
            // Equal keys have the same layout, widget and key, so they always hash alike; for
            // layout 1, widget 0 and a null key the result is ((17·31+1)·31+0)·31+0 = 507408.
            result = 31 * result + (key == null ? 0 : key.hashCode());
            return result;
        }
    }
}
