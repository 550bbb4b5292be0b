/*
 * Binds a card section of exactly four image cells. Layout and content lists are each applied only
 * when they hold exactly four entries; otherwise the call does nothing, leaving the cells as they
 * were. Entries map by index to cells one to four, and content indexes 0 to 3 become the positions
 * used for click tracking. Layout binding also sets each image height for a four-cell grid, and
 * the combined binds apply layout before content.
 */
package com.transsion.telrinex.cardtemplate.engine.view.imagegrid;

import android.annotation.SuppressLint;
import android.view.View;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.imagegrid.CardContentTypeImageGrid;
import com.transsion.telrinex.cardtemplate.bean.content.imagegrid.ImageGrid;
import com.transsion.telrinex.cardtemplate.layout.content.imagegrid.CardImageGridLyt;
import com.transsion.telrinex.cardtemplate.layout.content.imagegrid.ImageGridLyt;

import java.util.List;

public class ImageGridViewGroupFour {
    /**
     * Required list size, also passed to each image group as the grid count when setting image
     * heights.
     */
    private final int GRID_NUMBER = 4;
    private final View mLayoutView;
    private final ImageGridItemViews mItemViewOne;
    private final ImageGridItemViews mItemViewTwo;
    private final ImageGridItemViews mItemViewThree;
    private final ImageGridItemViews mItemViewFour;

    public ImageGridViewGroupFour(View view) {
        mLayoutView = view;
        mItemViewOne = new ImageGridItemViews(view.findViewById(R.id.sdk_koluncard_image_grid_one));
        mItemViewTwo = new ImageGridItemViews(view.findViewById(R.id.sdk_koluncard_image_grid_two));
        mItemViewThree = new ImageGridItemViews(view.findViewById(R.id.sdk_koluncard_image_grid_three));
        mItemViewFour = new ImageGridItemViews(view.findViewById(R.id.sdk_koluncard_image_grid_four));
    }

    private void setLayoutHeight() {
        mItemViewOne.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER);
        mItemViewTwo.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER);
        mItemViewThree.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER);
        mItemViewFour.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeImageGrid contentType, CardImageGridLyt layout) {
        // A null layout yields a null list, so the layout step is skipped and content is still
        // bound.
        final List<ImageGridLyt> imageGridLyts = layout == null ? null : layout.getImageGridLyts();
        //first:layout
        onBindViewsLayouts(imageGridLyts);
        //last:content
        final List<ImageGrid> imageGrids = contentType == null ? null : contentType.getImageGrids();
        onBindViewsContents(imageGrids);
    }

    /**
     * Passing true hides the whole section; false shows it.
     */
    public void setVisibility(boolean gone) {
        mLayoutView.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void onBindViews(List<ImageGrid> imageGrids, List<ImageGridLyt> imageGridLyts) {
        onBindViewsLayouts(imageGridLyts);
        onBindViewsContents(imageGrids);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardImageGridLyt layout) {
        // Unlike the combined bind, a null layout here throws NullPointerException.
        onBindViewsLayouts(layout.getImageGridLyts());
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeImageGrid contentType) {
        // A null content object here throws NullPointerException.
        onBindViewsContents(contentType.getImageGrids());
    }

    @SuppressLint("WrongConstant")
    public void onBindViewsContents(List<ImageGrid> imageGrids) {
        // A list of three or five items is ignored entirely; no cell is bound or cleared.
        if (imageGrids == null || imageGrids.size() != GRID_NUMBER) {
            return;
        }

        mItemViewOne.onBindViews(imageGrids.get(0), 0);
        mItemViewTwo.onBindViews(imageGrids.get(1), 1);
        mItemViewThree.onBindViews(imageGrids.get(2), 2);
        mItemViewFour.onBindViews(imageGrids.get(3), 3);
    }

    @SuppressLint("WrongConstant")
    public void onBindViewsLayouts(List<ImageGridLyt> imageGridLyts) {
        if (imageGridLyts == null || imageGridLyts.size() != GRID_NUMBER) {
            return;
        }
        //layout height
        setLayoutHeight();

        mItemViewOne.onBindViews(imageGridLyts.get(0));
        mItemViewTwo.onBindViews(imageGridLyts.get(1));
        mItemViewThree.onBindViews(imageGridLyts.get(2));
        mItemViewFour.onBindViews(imageGridLyts.get(3));
    }
}
