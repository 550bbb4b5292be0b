package com.bravotix.zeroscreen.view.consecutivescroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoScrollViewPagerTest {

    /** Turning to right-to-left keeps the page the user sees and lays the pages out mirrored. */
    @Test
    public void rtlKeepsTheLogicalPageOnTheMirroredSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoScrollViewPager pager = new NoScrollViewPager(activity);
        PagerAdapter pages = new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                page.setTag(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
        pager.setAdapter(pages);
        pager.setCurrentItem(0);
        pager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Pages are only placed while the pager is in a window.
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        pager.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 100, 100);

        assertSame(pages, pager.getAdapter());
        assertEquals(0, pager.getCurrentItem());
        // The first page is shown, and the next one waits on its left.
        View shown = pager.findViewWithTag(0);
        assertEquals(pager.getScrollX(), shown.getLeft());
        assertEquals(shown.getLeft() - 100, pager.findViewWithTag(1).getLeft());
    }
}
