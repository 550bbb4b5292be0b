/*
 * Click handler that the hot-area binding TextGridViewGroup.onBindViews(content) installs on the
 * group's content view. It sends the grid's content action and tracking like
 * TextGridClickListener, but adds the "content_area_hot_area_cl" tag.
 */
package com.transsion.telrinex.cardtemplate.engine.view.textgrid;

import android.view.View;

import com.transsion.telrinex.cardtemplate.bean.content.textgrid.CardContentTypeTextGrid;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;

public final class TextGridHotAreaClickListener implements View.OnClickListener {
    public final TextGridViewGroup viewGroup;
    public final CardContentTypeTextGrid grid;

    public TextGridHotAreaClickListener(TextGridViewGroup viewGroup, CardContentTypeTextGrid grid) {
        this.viewGroup = viewGroup;
        this.grid = grid;
    }

    @Override
    public final void onClick(final View v) {
        RenderThreadHelper.sendActionAndTracking(this.viewGroup.mContentView, this.grid.getContentAction(), "content_area_hot_area_cl");
    }
}
