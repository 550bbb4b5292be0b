/*
 * Drives a row of three image grid cells under one parent view, each an ImageGridItemViews found
 * by id when the group is built. Binding runs in two phases, layouts first and then contents. Each
 * phase acts only when its list has exactly three entries, so null or any other size leaves the
 * cells as they were last bound. The layout phase sizes every cell's image before binding its
 * ImageGridLyt; the content phase passes each cell its ImageGrid and its index. setVisibility
 * shows or removes the whole row.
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
 * 三图一行image grid布局控制
 */
public class ImageGridViewGroupThree {

    /**
     * This is the required size for both lists and also the limit passed to each cell's image
     * height setter.
     */
    private final int GRID_NUMBER = 3;

    private final ImageGridItemViews mItemViewOne;
    private final ImageGridItemViews mItemViewTwo;
    private final ImageGridItemViews mItemViewThree;

    private final View mLayoutView;

    /**
     * 构造函数
     *
     * @param imageGridLayoutView 子view的父布局
     */
    public ImageGridViewGroupThree(View imageGridLayoutView) {
        mLayoutView = imageGridLayoutView;
        mItemViewOne = new ImageGridItemViews(imageGridLayoutView.findViewById(R.id.sdk_koluncard_image_grid_one));
        mItemViewTwo = new ImageGridItemViews(imageGridLayoutView.findViewById(R.id.sdk_koluncard_image_grid_two));
        mItemViewThree = new ImageGridItemViews(imageGridLayoutView.findViewById(R.id.sdk_koluncard_image_grid_three));
    }

    /**
     * 内容绑定
     *
     * @param contentTypeImageGrid {@link CardContentTypeImageGrid}
     * @param imageGridLyt         {@link CardImageGridLyt}
     */
    @SuppressLint("WrongConstant")
    public void onBindViews(final CardContentTypeImageGrid contentTypeImageGrid, final CardImageGridLyt imageGridLyt) {

        // A null card layout becomes a null list, which onBindViewsLayouts skips instead of
        // throwing.
        final List<ImageGridLyt> imageGridLayouts = imageGridLyt == null ? null : imageGridLyt.getImageGridLyts();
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

        // The size must match exactly: a list of four layouts is ignored, not cut down to the
        // first three.
        if (imageGridLayouts != null && imageGridLayouts.size() == GRID_NUMBER) {
            // Heights are set before the per-cell layouts, once for each layout bind that passes
            // the size check.
            setLayoutHeight();
            mItemViewOne.onBindViews(imageGridLayouts.get(0));
            mItemViewTwo.onBindViews(imageGridLayouts.get(1));
            mItemViewThree.onBindViews(imageGridLayouts.get(2));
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
            // The second argument is the cell's position in the row, 0 for the first cell up to 2
            // for the last.
            mItemViewOne.onBindViews(imageGrids.get(0), 0);
            mItemViewTwo.onBindViews(imageGrids.get(1), 1);
            mItemViewThree.onBindViews(imageGrids.get(2), 2);
        }

    }

    /**
     * 设置Item高度
     */
    private void setLayoutHeight() {
        // Each cell gets setImageViewHeight(3), which calls applyAspectRatio(3, 0) on its label
        // image container.
        mItemViewOne.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER);
        mItemViewTwo.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER);
        mItemViewThree.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER);
    }

    /***
     * 设置根布局是否可见
     * @param invisible 是否隐藏
     */
    public void setVisibility(boolean invisible) {

        // true gives View.GONE, which also drops the row from layout; false gives View.VISIBLE.
        // View.INVISIBLE is never used.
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
        // Same layouts-then-contents order as the card overload, but the lists are passed directly
        // and either may be null.
        onBindViewsLayouts(imageGridLyts);
        onBindViewsContents(imageGrid);

    }

    /***
     * 绑定item数据
     * @param contentTypeImageGrid {@link CardContentTypeImageGrid}
     */
    @SuppressLint("WrongConstant")
    public void onBindViews(final CardContentTypeImageGrid contentTypeImageGrid) {

        // contentTypeImageGrid is used without a null check here, so the caller must pass a
        // non-null value.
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
        // Layout-only binding. imageGridLyt must be non-null, but a null list returned from it is
        // still skipped by the size check.
        final List<ImageGridLyt> imageGridLayouts = imageGridLyt.getImageGridLyts();
        onBindViewsLayouts(imageGridLayouts);
    }
}
