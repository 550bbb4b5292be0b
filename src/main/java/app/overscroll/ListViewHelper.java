package app.overscroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the end bounce on lists.
 */
public final class ListViewHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    private ListViewHelper() {
    }

    /** The orientation is ORIENTATION_VERTICAL, or any other value for horizontal. */
    public static OverScrollDecor setUpOverScroll(RecyclerView recyclerView, int orientation) {
        return new OverScrollDecor(recyclerView, orientation);
    }

    /** The horizontal edge bounce of a pager. */
    public static OverScrollDecor setUpOverScroll(androidx.viewpager.widget.ViewPager pager) {
        return new widget.overscroll.effect.base.OverScrollEffect(pager);
    }
}
