package com.transsion.widget.spangrid;

/**
 * The size an item takes in the span grid: its width in spans, its height in rows (an item one row
 * high is stacked, two of them in one column share a row) and its fixed height in pixels, or -1 to
 * take the height the view measures.
 */
public class SpanSize {

    public final int span;
    public final int rowSpan;
    public final int height;

    public SpanSize(int span, int rowSpan, int height) {
        this.span = span;
        this.rowSpan = rowSpan;
        this.height = height;
    }
}
