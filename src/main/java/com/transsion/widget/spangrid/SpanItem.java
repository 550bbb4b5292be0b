package com.transsion.widget.spangrid;

import android.graphics.Rect;

/**
 * The placed rectangle of one grid item, in pixels relative to the grid's content origin.
 */
class SpanItem {

    final SpanSize spanSize;
    int width;
    int height;
    final Rect rect = new Rect();

    SpanItem(SpanSize spanSize, int width, int height) {
        this.spanSize = spanSize;
        this.width = width;
        this.height = height;
    }

    /** One row high: two such items stack in one column. */
    boolean isStacked() {
        return spanSize.rowSpan == 1;
    }

    int getLeft() {
        return rect.left;
    }

    int getTop() {
        return rect.top;
    }
}
