/*
 * Shows the available icon styles in a horizontal list and relays choices to the preview activity.
 * setItems replaces the list, scrolls to the first pinned item and reports it with requestApply
 * false, so only section visibility changes. onStyleClick reports an item with requestApply true,
 * which applies its theme. Neither path reaches the activity until setPreviewActivity has been
 * called.
 */
package com.transsion.xlauncher.iconstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class IconStyleView extends FrameLayout {
    private TextView titleView;
    private RecyclerView styleList;
    private IconStyleAdapter styleAdapter;
    private IconStyleItemDecoration itemDecoration;
    /**
     * Starts empty; setItems replaces the reference with the caller's list and hands it to the
     * adapter.
     */
    private List<IconStyleItem> styleItems = new ArrayList<>();
    private float itemSpacing = 4.3f;
    private IconStyleSettingActivity previewActivity;

    public IconStyleView(@NonNull Context context) {
        this(context, null);
    }

    public IconStyleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconStyleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        IconStyleManager settings = IconStyleManager.getInstance();
        LayoutInflater.from(getContext()).inflate(R.layout.icon_style_view_layout, this);
        ViewGroup titleContainer = (ViewGroup) findViewById(R.id.icon_style_title_container);
        titleView = titleContainer.findViewById(R.id.icon_setting_item_title);
        titleView.setText(R.string.icon_style_view_title);
        styleList = (RecyclerView) findViewById(R.id.icon_style_list);
        styleList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        styleList.setNestedScrollingEnabled(false);
        styleAdapter = new IconStyleAdapter(getContext(), styleItems, this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        styleList.setLayoutManager(manager);
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.icon_style_list_item_width);
        int pos0MarginStart = getResources()
                .getDimensionPixelSize(R.dimen.icon_style_list_pos0_icon_margin_start);
        // Unlike the shape list, only the first item gets an extra start margin; the last argument
        // is 0.
        itemDecoration = new IconStyleItemDecoration(itemWidth, itemSpacing, pos0MarginStart, 0);
        styleList.addItemDecoration(itemDecoration);
        styleList.setAdapter(styleAdapter);
    }

    /**
     * Returns the index of the first pinned item, skipping nulls, or -1 when none is pinned or the
     * list is empty.
     */
    private int getUsingItemInfoIndex() {
        for (int i = 0; i < styleItems.size(); i++) {
            IconStyleItem itemInfo = styleItems.get(i);
            if (itemInfo != null && itemInfo.isPinned()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Requests a full theme apply for the item; does nothing before setPreviewActivity.
     */
    public void onStyleClick(IconStyleItem item) {
        if (previewActivity != null) {
            previewActivity.onStyleSelected(item, true);
        }
    }

    public void setItems(ArrayList<IconStyleItem> items) {
        styleItems = items;
        styleAdapter.setItems(styleItems);
        int usingIndex = getUsingItemInfoIndex();
        // The bounds check covers the -1 case and leaves selectedItem null, so no scroll or
        // callback happens.
        IconStyleItem selectedItem = usingIndex >= 0 &&
                usingIndex < styleItems.size() ? styleItems.get(usingIndex) : null;
        if (previewActivity != null && selectedItem != null) {
            // A failure to scroll, such as a layout manager that is not a LinearLayoutManager, is
            // logged and does not stop the callback below.
            try {
                LinearLayoutManager manager = (LinearLayoutManager)styleList.getLayoutManager();
                manager.scrollToPosition(usingIndex);
            } catch (Exception e) {
                CommonUtils.logErrorWithTag("IconStyleView:scrollToPosition error:", e, "HomeScreen");
            }
            // requestApply false only refreshes visibility for the style already in use, rather
            // than applying its theme again.
            previewActivity.onStyleSelected(selectedItem, false);
        }
    }

    public void setPreviewActivity(IconStyleSettingActivity activity) {
        previewActivity = activity;
    }
}
