package com.transsion.widget.spangrid;

/** Tells the span grid the size of the item at a position. */
public interface SpanLookup {

    SpanSize lookupSpan(int position);
}
