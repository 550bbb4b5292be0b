package com.transsion.flashapp.lobby.widget.rtlviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A view pager that follows the reading direction: in a right-to-left layout the first page is
 * the right-most one, so swiping left goes back. Callers keep using page indexes in their own
 * order; pages, indexes and page events are mirrored here on the way in and out.
 */
public class RtlViewPager extends ViewPager {
    private PagerAdapter adapter;
    private final Map<OnPageChangeListener, OnPageChangeListener> listeners = new HashMap<>();

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isRtl() {
        return getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    private int mirror(int position) {
        if (!isRtl() || adapter == null) {
            return position;
        }
        return adapter.getCount() - 1 - position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter == null || !isRtl() ? adapter : new ReversedAdapter(adapter));
    }

    /** The adapter as the caller set it, in the caller's page order. */
    @Override
    public PagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(mirror(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mirror(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return mirror(super.getCurrentItem());
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        OnPageChangeListener wrapper = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(mirror(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(mirror(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        listeners.put(listener, wrapper);
        super.addOnPageChangeListener(wrapper);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        OnPageChangeListener wrapper = listeners.remove(listener);
        super.removeOnPageChangeListener(wrapper != null ? wrapper : listener);
    }

    /** The caller's adapter with its pages in reverse order. */
    private final class ReversedAdapter extends PagerAdapter {
        private final PagerAdapter pages;

        ReversedAdapter(PagerAdapter pages) {
            this.pages = pages;
            pages.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return pages.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            pages.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return pages.instantiateItem(container, mirror(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pages.destroyItem(container, mirror(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            pages.setPrimaryItem(container, mirror(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            pages.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return pages.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = pages.getItemPosition(object);
            return position >= 0 ? mirror(position) : position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.getPageTitle(mirror(position));
        }

        @Override
        public Parcelable saveState() {
            return pages.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            pages.restoreState(state, loader);
        }
    }
}
