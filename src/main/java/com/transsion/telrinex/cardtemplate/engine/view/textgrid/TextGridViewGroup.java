/*
 * Binds a card's text grid onto five fixed cells found by id. It offers three entry points:
 * content plus layout for normal clicks, content alone for hot-area clicks with text only, and
 * layout alone for visibility only. Each one binds the indices that have data, blanks the rest
 * with a null bind, and then tells the bound cells how many items share the row. getTextAlign
 * picks each cell's alignment from the item count and position.
 */
package com.transsion.telrinex.cardtemplate.engine.view.textgrid;

import android.annotation.SuppressLint;
import android.view.View;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.textgrid.CardContentTypeTextGrid;
import com.transsion.telrinex.cardtemplate.bean.content.textgrid.TextGrid;
import com.transsion.telrinex.cardtemplate.customwidget.CustomLinearLayout;
import com.transsion.telrinex.cardtemplate.layout.content.textgrid.CardTextGridLyt;
import com.transsion.telrinex.cardtemplate.layout.content.textgrid.TextGridLyt;

import java.util.Arrays;
import java.util.List;

/**
 * Group of up to five text grid items.
 */
public class TextGridViewGroup {
    /**
     * Must match the five ids looked up in the constructor, because every loop indexes mItemList
     * up to this bound.
     */
    private final static int MAX_SIZE = 5;
    public CustomLinearLayout mContentView;
    public List<TextGridItemViews> mItemList;

    public TextGridViewGroup(View parent) {
        mContentView = (CustomLinearLayout) parent;
        // Arrays.asList yields a fixed-size list whose order sets which view is cell 0 through 4.
        mItemList = Arrays.asList(
                new TextGridItemViews(parent.findViewById(R.id.sdk_koluncard_text_grid_one)),
                new TextGridItemViews(parent.findViewById(R.id.sdk_koluncard_text_grid_two)),
                new TextGridItemViews(parent.findViewById(R.id.sdk_koluncard_text_grid_three)),
                new TextGridItemViews(parent.findViewById(R.id.sdk_koluncard_text_grid_four)),
                new TextGridItemViews(parent.findViewById(R.id.sdk_koluncard_text_grid_five)));
    }

    //分别为每个textGrid绑定数据和布局
    @SuppressLint("WrongConstant")
    public void onBindViews(final CardContentTypeTextGrid content, CardTextGridLyt layout) {
        if (content != null && layout != null) {
            // The new listener captures this content, so each rebind replaces the previous click
            // behaviour.
            agentClickListener(content);

            List<TextGrid> textGrids = content.getTextGrids();
            List<TextGridLyt> layouts = layout.getTextGridLyts();
            // Only indices present in both lists are bound, so 4 grids and 3 layouts give
            // contentCount 3, and cell 4 is blanked by the check below.
            int contentCount = textGrids != null && layouts != null ? Math.min(textGrids.size(), layouts.size()) : 0;

            for (int i = 0; i < MAX_SIZE; i++) {
                TextGridItemViews itemViews = mItemList.get(i);
                if (textGrids == null || layouts == null || i >= textGrids.size() || i >= layouts.size()) {
                    itemViews.onBindViews(null, null, -1);
                    continue;
                }
                itemViews.onBindViews(textGrids.get(i), layouts.get(i), getTextAlign(contentCount, i));
            }
            // Cells at or past contentCount are not told the count here and keep the value set
            // earlier.
            for (int i = 0; i < contentCount && i < MAX_SIZE; i++) {
                TextGridItemViews itemViews = mItemList.get(i);
                itemViews.setMaxWidth(contentCount);
            }
        }

    }

    //热区交互，分别为每个textGrid绑定数据
    @SuppressLint("WrongConstant")
    public void onBindViews(final CardContentTypeTextGrid content) {
        if (content != null) {
            List<TextGrid> textGrids = content.getTextGrids();
            // Without layouts, the count comes from the grid list alone.
            int contentCount = textGrids == null ? 0 : textGrids.size();

            agentHotAreaClickListener(content);

            for (int i = 0; i < MAX_SIZE; i++) {
                TextGridItemViews itemViews = mItemList.get(i);
                if (textGrids == null || i >= textGrids.size()) {
                    itemViews.onBindViews(null, null, -1);
                    continue;
                }
                // With more than five grids this check fails, so cells 0 to 4 are neither bound
                // nor blanked and keep their earlier state, while the next loop still passes the
                // full count.
                if (contentCount >= 1 && contentCount <= 5) {
                    itemViews.onBindViews(textGrids.get(i), getTextAlign(contentCount, i));
                }
            }

            for (int i = 0; i < contentCount && i < MAX_SIZE; i++) {
                TextGridItemViews itemViews = mItemList.get(i);
                itemViews.setMaxWidth(contentCount);
            }
        }

    }

    //分别为每个textGrid绑定布局
    @SuppressLint("WrongConstant")
    public void onBindViews(CardTextGridLyt layout) {
        // Layout-only binding installs no click listener and sets no text.
        if (layout != null) {
            List<TextGridLyt> layouts = layout.getTextGridLyts();
            int contentCount = 0;
            for (int i = 0; i < MAX_SIZE; i++) {
                TextGridItemViews itemViews = mItemList.get(i);
                if (layouts == null || i >= layouts.size()) {
                    itemViews.onBindViews(null, null, -1);
                    continue;
                }
                // contentCount counts the bound cells and never exceeds MAX_SIZE, so the loop
                // below stays inside mItemList.
                contentCount++;
                itemViews.onBindViews(layouts.get(i));
            }

            for (int i = 0; i < contentCount; i++) {
                TextGridItemViews itemViews = mItemList.get(i);
                itemViews.setMaxWidth(contentCount);
            }
        }

    }

    //返回文本的对齐方式
    private int getTextAlign(int contentCount, int position) {
        // Out-of-range input returns -1, the same value passed for blank cells.
        if (contentCount <= 0 || position < 0 || position > contentCount - 1) {
            return -1;
        }
        // One item gets 4. Otherwise the first gets 2, the last gets 3 and any middle cell gets 4,
        // so three items give 2, 4, 3. The value is handed to setTextAlignment.
        return contentCount == 1 ? 4 :
                (position == 0 ? 2 : (position == contentCount - 1 ? 3 : 4));
    }

    private void agentClickListener(final CardContentTypeTextGrid content) {
        // The two agent methods overwrite each other's listener, so the last binding call decides
        // what a tap does.
        if (mContentView != null) {
            mContentView.setOnClickListener(new TextGridClickListener(this, content));
        }
    }

    private void agentHotAreaClickListener(final CardContentTypeTextGrid content) {
        if (mContentView != null) {
            mContentView.setOnClickListener(new TextGridHotAreaClickListener(this, content));
        }
    }
}
