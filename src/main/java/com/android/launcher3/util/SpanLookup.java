package com.android.launcher3.util;

/**
 * The span of each position of a grid list: every item takes one column, the columns filled in
 * turn.
 */
public class SpanLookup {
    private final int mSpanCount;

    public SpanLookup(Object owner, int spanCount) {
        mSpanCount = Math.max(1, spanCount);
    }

    public SpanInfo lookup(int position) {
        return new SpanInfo(1, position % mSpanCount, position / mSpanCount);
    }

    public static class SpanInfo {
        public final int spanSize;
        public final int spanIndex;
        public final int row;

        public SpanInfo(int spanSize, int spanIndex, int row) {
            this.spanSize = spanSize;
            this.spanIndex = spanIndex;
            this.row = row;
        }
    }
}
