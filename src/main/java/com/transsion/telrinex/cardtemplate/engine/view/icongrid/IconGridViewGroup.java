/*
 * Drives a row of up to five icon cells together with the card's primary info area. The
 * constructor builds five cell holders and four spacer views, where spacer i - 1 sits before cell
 * i. Each bind loop walks positions 0 to 4: layout binding hides cells without a layout entry and
 * shows the spacer before each visible cell from the second on, while content binding only fills
 * cells that have an item. The two-argument onBindViews runs layout before content so icon
 * visibility is known when images load.
 */
package com.transsion.telrinex.cardtemplate.engine.view.icongrid;

import android.annotation.SuppressLint;
import android.view.View;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.icongrid.CardContentTypeIconGrid;
import com.transsion.telrinex.cardtemplate.bean.content.icongrid.IconGrid;
import com.transsion.telrinex.cardtemplate.engine.view.basictext.PrimaryInfoViewGroup;
import com.transsion.telrinex.cardtemplate.layout.content.icongrid.CardIconGridLyt;
import com.transsion.telrinex.cardtemplate.layout.content.icongrid.IconGridLyt;
import com.transsion.telrinex.cardtemplate.style.DisplayAdaptConfig;
import com.transsion.telrinex.cardtemplate.stylist.DisplayAdaptConfigHelper;

import java.util.Arrays;
import java.util.List;

import unnamed.UiUtils;

public class IconGridViewGroup {
    /**
     * The loops index mItemList up to this bound, so it must match the five cell holders built in
     * the constructor.
     */
    private static final int MAX_SIZE = 5;

    public List<IconGridItemViews> mItemList;
    public PrimaryInfoViewGroup primaryInfoViewGroup;
    /**
     * Holds four spacers; get(i - 1) is the gap before cell i, so cell 0 has none.
     */
    public List<View> mSpacingViews;

    public IconGridViewGroup(View view) {
        primaryInfoViewGroup = new PrimaryInfoViewGroup(view);
        // Arrays.asList gives a fixed-size list; cells can be read or replaced by index but not
        // added or removed.
        mItemList = Arrays.asList(
                new IconGridItemViews(view.findViewById(R.id.sdk_koluncard_icon_grid_one)),
                new IconGridItemViews(view.findViewById(R.id.sdk_koluncard_icon_grid_two)),
                new IconGridItemViews(view.findViewById(R.id.sdk_koluncard_icon_grid_three)),
                new IconGridItemViews(view.findViewById(R.id.sdk_koluncard_icon_grid_four)),
                new IconGridItemViews(view.findViewById(R.id.sdk_koluncard_icon_grid_five)));

        mSpacingViews = Arrays.asList(
                view.findViewById(R.id.sdk_koluncard_icon_grid_space_one),
                view.findViewById(R.id.sdk_koluncard_icon_grid_space_two),
                view.findViewById(R.id.sdk_koluncard_icon_grid_space_three),
                view.findViewById(R.id.sdk_koluncard_icon_grid_space_four));
    }

    /**
     * Gives each spacer the display config's icon-grid spacing as width and keeps its current
     * height; i runs 1 to 4, touching spacers 0 to 3. Before a spacer has been laid out
     * getHeight() returns 0, so 0 is the height passed. A null config leaves that spacer
     * unchanged.
     */
    public void adaptDisplayFeature() {
        for (int i = 1; i < mItemList.size(); i++) {
            View view = mSpacingViews.get(i - 1);

            DisplayAdaptConfig displayAdaptConfig =
                    DisplayAdaptConfigHelper.getDisplayConfig(view.getContext());

            if (displayAdaptConfig != null) {
                int spacingWidth = displayAdaptConfig.getIconGridSpacing();
                UiUtils.setSize(view, spacingWidth, view.getHeight());
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(final CardContentTypeIconGrid contentType, final CardIconGridLyt lyt) {
        onBindViewsLayouts(lyt);
        onBindViews(contentType);
    }

    /**
     * A null or short list skips the remaining cells without hiding or clearing them, leaving
     * visibility to layout binding. Example: three items bind cells 0, 1 and 2 with positions 0, 1
     * and 2, and cells 3 and 4 are untouched.
     */
    public void onBindViewsContents(List<IconGrid> mIconGrids) {
        for (int i = 0; i < MAX_SIZE; i += 1) {
            final IconGridItemViews itemView = mItemList.get(i);

            if (mIconGrids == null || i >= mIconGrids.size()) {
                continue;
            }
            itemView.onBindViews(mIconGrids.get(i), i);
        }
    }

    @SuppressLint("WrongConstant")
    public void onBindViewsLayouts(final CardIconGridLyt lyt) {
        // A null layout returns before any cell or the primary info is touched.
        if (lyt == null) {
            return;
        }
        final List<IconGridLyt> iconGridLyts = lyt.getIconGridLyts();

        primaryInfoViewGroup.onBindViews(lyt.getPrimaryInfoLyt());
        onBindViewsLayouts(iconGridLyts);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeIconGrid contentType) {
        if (contentType == null) {
            return;
        }

        // A null primary info leaves the primary info views as they were.
        if (contentType.getPrimaryInfo() != null) {
            primaryInfoViewGroup.onBindViews(contentType.getPrimaryInfo());
        }

        final List<IconGrid> iconGrids = contentType.getIconGrids();
        onBindViewsContents(iconGrids);
    }

    /**
     * Example: three layout entries make cells 0 to 2 VISIBLE, show spacers 0 and 1, and set cells
     * 3 and 4 GONE. Spacers next to hidden cells keep whatever visibility they already had.
     */
    public void onBindViewsLayouts(List<IconGridLyt> iconGridLyts) {
        for (int i = 0; i < MAX_SIZE; i += 1) {
            final IconGridItemViews itemView = mItemList.get(i);

            if (iconGridLyts == null || i >= iconGridLyts.size()) {
                itemView.mParentView.setVisibility(View.GONE);
                continue;
            }
            itemView.mParentView.setVisibility(View.VISIBLE);
            itemView.onBindViews(iconGridLyts.get(i));
            if (i >= 1) {
                final View spacingView = mSpacingViews.get(i - 1);
                if (spacingView != null) {
                    spacingView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A cell is bound only when both lists reach its index, so the shorter list decides the count:
     * four items and two layouts bind cells 0 and 1 and hide cells 2 to 4.
     */
    public void onBindViews(List<IconGrid> iconGrids, List<IconGridLyt> iconGridLyts) {
        for (int i = 0; i < MAX_SIZE; i += 1) {
            final IconGridItemViews itemView = mItemList.get(i);

            if (iconGrids == null || iconGridLyts == null
                    || i >= iconGrids.size() || i >= iconGridLyts.size()) {
                itemView.mParentView.setVisibility(View.GONE);
                continue;
            }
            itemView.onBindViews(iconGrids.get(i), iconGridLyts.get(i), i);
            if (i >= 1) {
                final View spacingView = mSpacingViews.get(i - 1);
                if (spacingView != null) {
                    spacingView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
