package com.transsion.widget.spangrid;

/** An adapter of cards that also sizes them in the span grid. */
public interface CardInterface extends SpanLookup {
}
