/*
 * Builds and tracks the card template's list-style popup menus. create wraps
 * TelrinexCard.CardPopupMenu entries in an Adapter and sizes the popup to half the screen width in
 * portrait or a third in landscape. It also sets the background, modality and row click listener.
 * Each CardPopupMenu records itself in a static weak reference when shown, so closeAllPopMenu can
 * dismiss the most recently shown popup without keeping it alive. The Adapter shows each label and
 * rounds the first and last rows, or a single row.
 */
package com.transsion.telrinex.koluncard;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.ListPopupWindow;

import com.transsion.telrinex.cardtemplate.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PopMenuHelper {
    /**
     * Only the popup shown most recently is held here; a newer show overwrites it, so earlier
     * popups that are still open are not tracked.
     */
    private static WeakReference<CardPopupMenu> sTempLauPopMenu;

    public static boolean closeAllPopMenu() {
        CardPopupMenu shownMenu = sTempLauPopMenu == null ? null : sTempLauPopMenu.get();
        // A cleared reference or a popup that is no longer showing counts as nothing to close, and
        // the stale reference is dropped.
        if (shownMenu == null || !shownMenu.isShowing()) {
            sTempLauPopMenu = null;
            return false;
        } else {
            try {
                shownMenu.dismiss();
                // true only when a showing popup was dismissed; false covers no popup and a
                // dismiss that threw.
                return true;
            } catch (Exception e) {
                Log.e("", "PopMenuHelper Exception:" + e);
                return false;
            }
        }
    }

    public static CardPopupMenu create(@NonNull Context context, View anchor, ArrayList<TelrinexCard.CardPopupMenu> itemTitle) {
        // Delegates with no row click listener and the listPopupWindowStyle attribute; the chain
        // ends in the six-argument create with adjustItem true.
        return create(context, anchor, itemTitle, null,R.attr.listPopupWindowStyle);
    }


    public static CardPopupMenu create(@NonNull Context context, View anchor, ArrayList<TelrinexCard.CardPopupMenu> itemTitle,AdapterView.OnItemClickListener listener,int attr) {
        return create(context, anchor, itemTitle, true, listener, attr);
    }


    public static CardPopupMenu create(@NonNull Context context, View anchor, ArrayList<TelrinexCard.CardPopupMenu> itemTitle, boolean adjustItem,AdapterView.OnItemClickListener listener,int attr) {
        // attr reaches the CardPopupMenu(Context, int) constructor, which forwards it as
        // defStyleRes with defStyleAttr 0.
        CardPopupMenu lauPopupMenu = new CardPopupMenu(context, attr);
        // The anchor must not be null: its context is read for the width below, and adsorb reads
        // it back through getAnchorView.
        lauPopupMenu.setAnchorView(anchor);
        lauPopupMenu.setAdapter(new Adapter(context, itemTitle));

        boolean isLand = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // A 1080 px wide display gives 540 px in portrait and 360 px in landscape. Orientation
        // comes from context, while the pixel width comes from the anchor's context.
        int w = anchor.getContext().getResources().getDisplayMetrics().widthPixels / (isLand ? 3 : 2);
        // Width has to be set before adsorb runs, because adsorb's right-half branch subtracts
        // getWidth().
        lauPopupMenu.setWidth(w);
        lauPopupMenu.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        lauPopupMenu.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.os_popup_background));
        // A modal ListPopupWindow takes focus, and touches outside it dismiss it.
        lauPopupMenu.setModal(true);
        lauPopupMenu.setOnItemClickListener(listener);
        // INPUT_METHOD_NOT_NEEDED lets the popup sit over the soft keyboard area instead of making
        // room for it.
        lauPopupMenu.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        if (adjustItem) {
            lauPopupMenu.adsorb(context);
        }
        return lauPopupMenu;
    }

    public static class Adapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<TelrinexCard.CardPopupMenu> mItemList;
        /**
         * Size snapshot taken in the constructor and used only to choose row shapes; getCount
         * reads the list itself.
         */
        private int mListSize;

        public static class ViewHolder {
            public TextView textview;

            private ViewHolder() {
            }
        }

        public Adapter(Context context, ArrayList<TelrinexCard.CardPopupMenu> mList) {
            mInflater = LayoutInflater.from(context);
            mItemList = mList;
            // mList must not be null, since its size is read here.
            mListSize = mList.size();
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public String getItem(int position) {
            return mItemList.get(position).label;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated only when no recycled view is given; the ViewHolder kept in the
            // tag saves the findViewById lookup when a row is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.card_menu_item_layout, null);
                holder = new ViewHolder();
                holder.textview = convertView.findViewById(R.id.menu_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // With three items, row 0 gets the top-rounded shape, row 2 the bottom-rounded one,
            // and row 1 gets no background call; a single item gets the fully rounded shape.
            if (mListSize == 1) {
                holder.textview.setBackgroundResource(com.transsion.telrinex.cardtemplate.R.drawable.shape_popup_menu_radius);
            } else if (position == 0) {
                holder.textview.setBackgroundResource(com.transsion.telrinex.cardtemplate.R.drawable.shape_popup_menu_radius_top);
            } else if (position == (mListSize-1)) {
                holder.textview.setBackgroundResource(com.transsion.telrinex.cardtemplate.R.drawable.shape_popup_menu_radius_bottom);
            }
            holder.textview.setText(mItemList.get(position).label);
            return convertView;
        }
    }

    public static class CardPopupMenu extends ListPopupWindow {
        public CardPopupMenu(@NonNull Context context) {
            this(context, null,R.attr.listPopupWindowStyle);
        }

        public CardPopupMenu(@NonNull Context context, int attr) {
            // Unlike the other constructors, this one passes defStyleAttr 0, so the given value is
            // used as a style resource and not as a theme attribute.
            this(context, null, 0,attr);
        }

        public CardPopupMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs,R.attr.listPopupWindowStyle);
        }

        public CardPopupMenu(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
            this(context, attrs, defStyleAttr,0);
        }

        public CardPopupMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Shifts the popup toward the screen edge nearest the anchor. With paddings of 24 and 48,
         * an anchor at x=100 gives -(100-24+48) = -124. On a 1080 px screen with a 540 px popup, a
         * right-half anchor at x=900 gives -(900-(1080-24-540-48)) = -432.
         */
        public CardPopupMenu adsorb(Context context) {

            View anchor = getAnchorView();
            // Without an anchor, no horizontal offset is set and the popup keeps its default
            // placement.
            if (anchor != null) {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                int screenWidth = anchor.getContext().getResources().getDisplayMetrics().widthPixels;
                int paddingLeftAndRight = context.getResources().getDimensionPixelOffset(com.transsion.telrinex.cardtemplate.R.dimen.popup_item_padding);
                int padding16dp = context.getResources().getDimensionPixelOffset(com.transsion.telrinex.cardtemplate.R.dimen.popup_item_padding_lr);
                // align the popup to the screen edge nearest to the anchor
                if (location[0] <= screenWidth / 2) {
                    setHorizontalOffset(-(location[0] - paddingLeftAndRight + padding16dp));
                } else {
                    setHorizontalOffset(-(location[0] - (screenWidth - paddingLeftAndRight - getWidth() - padding16dp)));
                }
            }
            return this;

        }

        @Override
        public void show(){
            super.show();
            // Recorded only after super.show, so closeAllPopMenu sees popups that reached show.
            // The weak reference does not keep a dismissed popup from being garbage collected.
            PopMenuHelper.sTempLauPopMenu = new WeakReference<CardPopupMenu>(this);
        }
    }
}
