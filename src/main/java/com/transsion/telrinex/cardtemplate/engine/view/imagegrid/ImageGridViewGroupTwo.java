/*
 * Two-cell version of ImageGridViewGroupThree. It finds two ImageGridItemViews by id in the parent
 * view and binds layouts before contents. Each phase acts only when its list has exactly two
 * entries. The layout phase sizes both images with the cell count, then binds each ImageGridLyt;
 * the content phase binds each ImageGrid with position 0 or 1. Its item and root view fields are
 * public and not final, so callers can read or replace them.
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

/**
 * 两图一行image grid布局控制
 */
public class ImageGridViewGroupTwo {

    /**
     * Both lists must be exactly this size, and the same value is the limit given to each image
     * height setter.
     */
    private final int GRID_NUMBER = 2;

    public ImageGridItemViews mItemViewOne;
    public ImageGridItemViews mItemViewTwo;
    /**
     * setVisibility reads this field on each call, so replacing it changes which view is shown or
     * hidden.
     */
    public View mLayoutView;

    /**
     * 构造函数
     *
     * @param imageGridLayoutView 子view的父布局
     */
    public ImageGridViewGroupTwo(View imageGridLayoutView) {
        mLayoutView = imageGridLayoutView;
        mItemViewOne = new ImageGridItemViews(imageGridLayoutView.findViewById(R.id.sdk_koluncard_image_grid_one));
        mItemViewTwo = new ImageGridItemViews(imageGridLayoutView.findViewById(R.id.sdk_koluncard_image_grid_two));
    }

    /**
     * 绑定ImageGridLyt和item数据
     *
     * @param contentTypeImageGrid  {@link CardContentTypeImageGrid}
     * @param cardImageGridLyt {@link CardImageGridLyt}
     */
    @SuppressLint("WrongConstant")
    public void onBindViews(final CardContentTypeImageGrid contentTypeImageGrid, final CardImageGridLyt cardImageGridLyt) {

        // A null card layout turns into a null list, which the layout phase skips.
        final List<ImageGridLyt> imageGridLayouts = cardImageGridLyt == null ? null : cardImageGridLyt.getImageGridLyts();
        onBindViewsLayouts(imageGridLayouts);

        final List<ImageGrid> imageGrids = contentTypeImageGrid == null ? null : contentTypeImageGrid.getImageGrids();
        onBindViewsContents(imageGrids);

    }

    /**
     * 绑定ImageGridLyt数据
     *
     * @param imageGridLayouts {@link ImageGridLyt}
     */
    @SuppressLint("WrongConstant")
    public void onBindViewsLayouts(final List<ImageGridLyt> imageGridLayouts) {
        // A list of one or three layouts is ignored as a whole and leaves both cells untouched.
        if (imageGridLayouts != null && imageGridLayouts.size() == GRID_NUMBER) {
            setLayoutHeight();

            mItemViewOne.onBindViews(imageGridLayouts.get(0));
            mItemViewTwo.onBindViews(imageGridLayouts.get(1));

        }
    }

    /**
     * 绑定item数据
     *
     * @param imageGrids {@link ImageGrid}
     */
    @SuppressLint("WrongConstant")
    public void onBindViewsContents(final List<ImageGrid> imageGrids) {
        if (imageGrids != null && imageGrids.size() == GRID_NUMBER) {
            // The second argument is the cell index: 0 for the first cell, 1 for the second.
            mItemViewOne.onBindViews(imageGrids.get(0), 0);
            mItemViewTwo.onBindViews(imageGrids.get(1), 1);
        }

    }

    /**
     * 设置item高度
     */
    private void setLayoutHeight() {
        // Each cell gets setImageViewHeight(2), which calls applyAspectRatio(2, 0) on its label
        // image container.
        mItemViewOne.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER);
        mItemViewTwo.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER);
    }

    /***
     * 设置根布局是否可见
     * @param invisible 是否隐藏
     */
    public void setVisibility(boolean invisible) {

        // true maps to View.GONE and false to View.VISIBLE.
        final int visible = invisible ? View.GONE : View.VISIBLE;
        mLayoutView.setVisibility(visible);
    }

    /**
     * 绑定ImageGridLyt和item数据
     *
     * @param imageGrid     {@link ImageGrid}
     * @param imageGridLyts {@link ImageGridLyt}
     */
    public void onBindViews(List<ImageGrid> imageGrid, List<ImageGridLyt> imageGridLyts) {
        // Layouts first, then contents. Both lists may be null, and each is checked on its own.
        onBindViewsLayouts(imageGridLyts);
        onBindViewsContents(imageGrid);

    }

    /***
     * 绑定item数据
     * @param contentTypeImageGrid {@link CardContentTypeImageGrid}
     */
    @SuppressLint("WrongConstant")
    public void onBindViews(final CardContentTypeImageGrid contentTypeImageGrid) {

        // No null check on contentTypeImageGrid here, so a null argument throws.
        final List<ImageGrid> imageGrids = contentTypeImageGrid.getImageGrids();
        onBindViewsContents(imageGrids);

    }

    /**
     * 绑定ImageGridLyt数据
     *
     * @param imageGridLyt {@link CardImageGridLyt}
     */
    @SuppressLint("WrongConstant")
    public void onBindViews(CardImageGridLyt imageGridLyt) {
        // imageGridLyt must be non-null; only the list it returns is checked.
        final List<ImageGridLyt> imageGridLayouts = imageGridLyt.getImageGridLyts();
        onBindViewsLayouts(imageGridLayouts);
    }
}
