/*
 * Click handler for one image grid cell. On click it sends the grid entry's action to
 * RenderThreadHelper with the tracking tag picture_hot_zone and the cell's position, anchored on
 * the cell's own root view.
 */
package com.transsion.telrinex.cardtemplate.engine.view.imagegrid;

import android.view.View;

import com.transsion.telrinex.cardtemplate.bean.content.imagegrid.ImageGrid;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;

public final class ImageGridClickListener implements View.OnClickListener {

    public final ImageGridItemViews itemViews;
    public final ImageGrid imageGrid;
    public final int position;

    public ImageGridClickListener(ImageGridItemViews itemViews, ImageGrid imageGrid, int position) {
        this.itemViews = itemViews;
        this.imageGrid = imageGrid;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view argument is ignored; itemViews.mView is passed instead.
        RenderThreadHelper.sendActionAndTracking(itemViews.mView, imageGrid.getAction(), "picture_hot_zone", position);
    }
}
