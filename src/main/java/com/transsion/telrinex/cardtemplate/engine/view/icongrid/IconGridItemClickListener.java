/*
 * Handles a click on one icon-grid cell by forwarding the cell item's action, the tracking tag
 * "Icon_hot_zone" and the cell's position to RenderThreadHelper.sendActionAndTracking.
 */
package com.transsion.telrinex.cardtemplate.engine.view.icongrid;

import android.view.View;

import com.transsion.telrinex.cardtemplate.bean.content.icongrid.IconGrid;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;

public final class IconGridItemClickListener implements View.OnClickListener {

    public final IconGridItemViews itemViews;
    public final IconGrid grid;
    public final int position;

    public IconGridItemClickListener(IconGridItemViews itemViews, IconGrid grid, int position) {
        this.itemViews = itemViews;
        this.grid = grid;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view argument is not used; the cell's root mParentView is always the source
        // view, whichever child received the click.
        RenderThreadHelper.sendActionAndTracking(itemViews.mParentView, grid.getAction(),
                "Icon_hot_zone", position);
    }
}
