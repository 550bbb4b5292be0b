/*
 * Records where each grid item sits, keyed by position, and works out each new item's rectangle
 * from items already stored at lower positions. placeItem finds the first item of the current row
 * and sums the spans placed since then. It then either puts the item to the right of the previous
 * one or starts a new row below. Stacked items follow a separate set of rules. The getters read
 * the stored rectangles back, and updateItemSize resizes one of them after measuring. Lookups for
 * positions with no entry fall back to 0 or an empty Rect.
 */
package com.transsion.widget.spangrid;

import android.graphics.Rect;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Objects;

class SpanPositionCache {

    private final SpannedGridLayoutManager layoutManager;
    /**
     * placeItem only reads entries below the position it places. Positions with no entry are
     * skipped by the search helpers.
     */
    private final LinkedHashMap<Integer, SpanItem> items = new LinkedHashMap<>();
    /**
     * getSpanCount treats the value 1 as vertical.
     */
    private final int orientation;

    SpanPositionCache(SpannedGridLayoutManager layoutManager, int orientation) {
        this.layoutManager = layoutManager;
        this.orientation = orientation;
    }

    /**
     * Walks back from start-1 to the nearest position that has an entry. It returns 0 when none is
     * found, so callers still null-check the result of items.get. Example: entries at 0, 1 and 3
     * with start 5 return 3.
     */
    private static int findPreviousIndex(LinkedHashMap<Integer, SpanItem> items, int start) {
        for (int i = start - 1; i >= 0; i--) {
            SpanItem spanItem = items.get(i);
            if (spanItem != null) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Scans back from end-1 for the nearest item whose left edge is 0, which is the first item of
     * the current row. If that item is stacked and the item just before it is also stacked at left
     * 0, the row starts one position earlier. As a result, two stacked items in the first column
     * count as one row. Returns 0 if nothing is found.
     */
    private static int findRowStart(LinkedHashMap<Integer, SpanItem> items, int end) {
        for (int i = end - 1; i >= 0; i--) {
            SpanItem spanItem = items.get(i);
            if (spanItem != null && spanItem.getLeft() == 0) {
                if (spanItem.isStacked() && i > 0) {
                    SpanItem before = items.get(i - 1);
                    if (before != null && before.isStacked() && before.getLeft() == 0) {
                        return i - 1;
                    }
                }
                return i;
            }
        }
        return 0;
    }

    /**
     * Sums spans over positions start to end-1 and tracks the tallest height. A stacked item
     * placed right after another stacked item with the same left edge is skipped, so that column
     * counts only once. Example: stacked spans 1 and 1 at the same left, then span 2, give a total
     * of 3. Returns {maxSpanSize, totalSpanSize, maxRectHeight}.
     */
    private static int[] computeRange(LinkedHashMap<Integer, SpanItem> items, int start, int end) {
        int maxSpanSize = 0;
        int totalSpanSize = 0;
        int maxRectHeight = 0;
        for (int i = start; i < end; i++) {
            SpanItem spanItem = items.get(i);
            if (spanItem != null) {
                // Throws NullPointerException if a stored entry has no spanSize.
                Objects.requireNonNull(spanItem.spanSize);
                maxSpanSize = Math.max(maxSpanSize, 2);
                if (spanItem.isStacked() && i > start) {
                    SpanItem before = items.get(i - 1);
                    if (before != null && before.isStacked() && before.getLeft() == spanItem.getLeft()) {
                        continue;
                    }
                }
                totalSpanSize += spanItem.spanSize.span;
                maxRectHeight = Math.max(spanItem.height, maxRectHeight);
            }
        }
        return new int[] {maxSpanSize, totalSpanSize, maxRectHeight};
    }

    /**
     * Chooses the new item's origin in one of three ways: position 0, a stacked item, or an
     * ordinary item. It then stores the item under pos, replacing any earlier entry at that
     * position.
     */
    void placeItem(SpanSize spanSize, int pos, int width, int height) {
        SpanItem spanItem = new SpanItem(spanSize, width, height);
        final int spanCount = layoutManager.getSpanCount();
        int[] offset;

        // Position 0 always starts at (0,0) without looking at other entries.
        if (pos == 0) {
            offset = new int[] {0, 0};
        } else if (spanItem.isStacked()) {
            final LinkedHashMap<Integer, SpanItem> items = this.items;

            final int start = findRowStart(items, pos);
            final int[] range = computeRange(items, start, pos);
            final int max = range[0];
            final int total = range[1];

            final int previousIndex = findPreviousIndex(items, pos);
            final SpanItem previousSpanItem = items.get(previousIndex);

            // In case we don't have the previous item, fallback to no offset
            if (previousSpanItem == null) {
                offset = new int[] {0, 0};
            } else if (max == 1) {
                if (total + 2 > spanCount) {
                    offset = new int[] {0, previousSpanItem.getTop() + previousSpanItem.height};
                } else {
                    offset = new int[] {
                            previousSpanItem.getLeft() + previousSpanItem.width,
                            previousSpanItem.getTop()};
                }
            } else if (previousSpanItem.isStacked()) {
                // When the previous item is stacked and is the row's first item, or the item
                // before it is missing or stacked, the new item goes to x=0 just below it.
                // Otherwise it keeps the previous item's left edge and sits just below it.
                if (previousIndex <= start) {
                    offset = new int[] {0, previousSpanItem.getTop() + previousSpanItem.height};
                } else {
                    SpanItem before = items.get(previousIndex - 1);
                    if (before == null || before.isStacked()) {
                        offset = new int[] {0, previousSpanItem.getTop() + previousSpanItem.height};
                    } else {
                        offset = new int[] {previousSpanItem.getLeft(),
                                previousSpanItem.getTop() + previousSpanItem.height};
                    }
                }
            } else {
                // Adds 2 to the row total. Example: with spanCount 4 and a row total of 2, 2+2 ≤
                // 4, so the item goes right of the previous one at the same top. With a total of
                // 3, it starts a new row at x=0 below the previous item.
                if (total + 2 <= spanCount) {
                    offset = new int[] {
                            previousSpanItem.getLeft() + previousSpanItem.width,
                            previousSpanItem.getTop()};
                } else {
                    offset = new int[] {0, previousSpanItem.getTop() + previousSpanItem.height};
                }
            }
        } else {
            final LinkedHashMap<Integer, SpanItem> items = this.items;
            final int start = findRowStart(items, pos);
            final int[] range = computeRange(items, start, pos);
            final int total = range[1];

            final int previousIndex = findPreviousIndex(items, pos);
            final SpanItem previousSpanItem = items.get(previousIndex);

            // In case we don't have the previous item, fallback to no offset
            if (previousSpanItem == null) {
                offset = new int[] {0, 0};
            } else if (total + spanItem.spanSize.span > spanCount) {
                SpanItem rowStartSpanItem = items.get(start);
                offset = new int[] {
                        0, rowStartSpanItem.getTop() + range[2]};
            } else {
                offset = new int[] {
                        previousSpanItem.getLeft() + previousSpanItem.width,
                        previousSpanItem.getTop()};
            }
        }

        final int originX = offset[0];
        final int originY = offset[1];

        // Right and bottom come from the origin plus the item's width and height, so the rect
        // always matches the stored size.
        Rect rect = spanItem.rect;
        rect.left = originX;
        rect.top = originY;
        rect.right = originX + spanItem.width;
        rect.bottom = originY + spanItem.height;

        this.items.put(pos, spanItem);
    }

    /**
     * The new size is the measured view size plus the insets in rect. Example: a 100x80 view with
     * left 5, right 5, top 8 and bottom 0 becomes 110x88. The rect keeps its left and top, and
     * other items are not moved. Returns true only when the size changed, and false for unknown
     * positions.
     */
    public boolean updateItemSize(View view, Rect rect, int position) {
        SpanItem spanItem = this.items.get(position);
        if (spanItem == null) {
            return false;
        }
        int width = view.getMeasuredWidth() + rect.left + rect.right;
        int height = view.getMeasuredHeight() + rect.top + rect.bottom;
        boolean isSameSize = spanItem.width == width && spanItem.height == height;
        if (!isSameSize) {
            spanItem.width = width;
            spanItem.height = height;
            spanItem.rect.right = spanItem.rect.left + width;
            spanItem.rect.bottom = spanItem.rect.top + height;
            return true;
        }
        return false;
    }

    public Rect getItemRect(int position) {
        final SpanItem spanItem = items.get(position);
        // Returns the stored Rect object itself, so a caller that edits it changes the cache. An
        // unknown position gets a fresh empty Rect.
        return spanItem != null ? spanItem.rect : new Rect();
    }

    int getItemBottom(int pos) {
        final SpanItem spanItem = items.get(pos);
        // Returns 0 when there is no entry, and -1 only when an entry has a null rect.
        // getItemRight follows the same rule.
        return spanItem != null && spanItem.rect != null ? spanItem.rect.bottom
                : spanItem == null ? 0 : -1;
    }

    int getItemHeight(int pos) {
        final SpanItem spanItem = items.get(pos);
        return spanItem != null ? spanItem.height : 0;
    }

    int getItemColumn(int pos) {
        final SpanItem spanItem = items.get(pos);
        return spanItem != null ? spanItem.getLeft() : 0;
    }

    int getItemRight(int pos) {
        final SpanItem spanItem = items.get(pos);
        return spanItem != null && spanItem.rect != null ? spanItem.rect.right
                : spanItem == null ? 0 : -1;
    }

    int getItemRow(int pos) {
        final SpanItem spanItem = items.get(pos);
        return spanItem != null ? spanItem.getTop() : 0;
    }

    int getItemWidth(int pos) {
        final SpanItem spanItem = items.get(pos);
        return spanItem != null ? spanItem.width : 0;
    }

    /**
     * Returns the size of one span rather than a count. The usable width (orientation 1) or
     * height, minus padding, is divided by the layout manager's span count. Example: a width of
     * 1080 with 20 padding on each side and 4 spans gives 260. Integer division drops any
     * remainder.
     */
    int getSpanCount() {
        // 1 is the vertical orientation
        if (orientation == 1) {
            return (layoutManager.getWidth() - layoutManager.getPaddingLeft()
                    - layoutManager.getPaddingRight()) /
                    layoutManager.getSpanCount();
        } else {
            return (layoutManager.getHeight() - layoutManager.getPaddingTop()
                    - layoutManager.getPaddingBottom()) /
                    layoutManager.getSpanCount();
        }
    }

}
