/*
 * Shows pages as a ViewPager with swiping turned off until setScroll(true), and mirrors page order
 * when the layout direction is right-to-left. Callers work in logical positions. setAdapter wraps
 * the caller's adapter in ReversingAdapter, and each listener is wrapped in
 * ReversingOnPageChangeListener. setCurrentItem, getCurrentItem and these wrappers convert between
 * logical positions and the pager's internal ones using the stored mLayoutDirection. The direction
 * is saved and restored with the instance state, and a direction change rebuilds the pages so the
 * same logical page stays selected.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravotix.zeroscreen.util.ZLog;

import java.util.HashMap;

public class NoScrollViewPager extends ViewPager {
    public static final String TAG = "NoScrollViewPager";

    /**
     * The wrapper is remembered against the caller's listener so removeOnPageChangeListener can
     * find and unregister it.
     */
    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        final ReversingOnPageChangeListener reversingListener = new ReversingOnPageChangeListener(listener);
        mPageChangeListeners.put(listener, reversingListener);
        super.addOnPageChangeListener(reversingListener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        super.clearOnPageChangeListeners();
        mPageChangeListeners.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Exceptions thrown while dispatching are logged and swallowed, and the event is then
        // reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            ZLog.e(TAG, "dispatchTouchEvent Exception: " + e);
        }
        return false;
    }

    @Nullable
    @Override
    public PagerAdapter getAdapter() {
        // The cast holds because setAdapter wraps every non-null adapter in a ReversingAdapter, so
        // callers get back the adapter they passed in.
        final ReversingAdapter reversingAdapter = (ReversingAdapter) super.getAdapter();
        return reversingAdapter == null ? null : reversingAdapter.getDelegate();
    }

    @Override
    public int getCurrentItem() {
        final int currentItem = super.getCurrentItem();
        final PagerAdapter adapter = super.getAdapter();
        // Internal positions run backwards in RTL: with 5 pages, internal item 3 is reported as 5
        // - 3 - 1 = 1.
        return adapter == null || !isRtl() ? currentItem : adapter.getCount() - currentItem - 1;
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When scrolling is off this returns false, so swipes are never intercepted and
            // children still receive their touches.
            if (isScroll)
                return super.onInterceptTouchEvent(ev);

        } catch (Exception e) {
            ZLog.e(TAG, "onInterceptTouchEvent Exception: " + e);
        }
        return false;
    }

    /**
     * False by default, so paging by touch stays off until setScroll(true) is called.
     */
    private boolean isScroll;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // With an unspecified height, as inside a vertically scrolling parent, each attached page
        // is measured at its natural height and the pager takes the tallest. For example, pages of
        // 300 and 500 px give an exact height of 500.
        if (mode == MeasureSpec.UNSPECIFIED) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState savedState = (SavedState) state;

        // The direction is restored before the pager's own state so later position conversions use
        // the saved direction.
        mLayoutDirection = savedState.mLayoutDirection;

        super.onRestoreInstanceState(savedState.mViewPagerSavedState);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // Stored as 1 or 0, which match LAYOUT_DIRECTION_RTL and LAYOUT_DIRECTION_LTR, so isRtl()
        // can compare against those constants.
        final int newDirection = (layoutDirection == LAYOUT_DIRECTION_RTL) ? 1 : 0;
        if (newDirection != mLayoutDirection) {
            final PagerAdapter adapter = super.getAdapter();
            // The logical item is read while the old direction is still in effect. After the
            // switch, notifyDataSetChanged rebuilds the pages and setCurrentItem maps that same
            // logical item to its new internal index.
            final int currentItem = adapter == null ? 0 : getCurrentItem();
            mLayoutDirection = newDirection;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                setCurrentItem(currentItem);
            }
        }
    }


    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable parcelable = super.onSaveInstanceState();
        return new SavedState(parcelable, mLayoutDirection);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // When scrolling is off the event is consumed by returning true, so the touch stops
            // here and does not reach the parents.
            if (isScroll)
                return super.onTouchEvent(ev);

        } catch (Exception e) {
            ZLog.e(TAG, "onTouchEvent Exception: " + e);
            return false;
        }
        return true;
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // Only listeners registered through addOnPageChangeListener are in the map; any other
        // listener is ignored.
        final ReversingOnPageChangeListener reversingListener = mPageChangeListeners.remove(listener);
        if (reversingListener != null) {
            super.removeOnPageChangeListener(reversingListener);
        }
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter != null ? new ReversingAdapter(adapter) : adapter);
        // Resetting to logical item 0 puts the pager on the last internal page in RTL, so the
        // first page still appears first.
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        final PagerAdapter adapter = super.getAdapter();
        // For example, in RTL with 4 pages, item 0 goes to internal position 3.
        final int pos = adapter != null && isRtl() ? adapter.getCount() - item - 1 : item;
        super.setCurrentItem(pos);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        final PagerAdapter adapter = super.getAdapter();
        final int pos = adapter != null && isRtl() ? adapter.getCount() - item - 1 : item;
        super.setCurrentItem(pos, smoothScroll);
    }

    @Override
    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // This wrapper is not recorded in mPageChangeListeners, so removeOnPageChangeListener
        // cannot unregister it.
        super.setOnPageChangeListener(new ReversingOnPageChangeListener(listener));
    }


    private final HashMap<OnPageChangeListener, ReversingOnPageChangeListener> mPageChangeListeners = new HashMap<>();
    private int mLayoutDirection = LAYOUT_DIRECTION_LTR;

    private boolean isRtl() {
        return mLayoutDirection == LAYOUT_DIRECTION_RTL;
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    /**
     * Receives internal positions from the pager and passes mirrored, logical positions to the
     * wrapped adapter whenever isRtl() is true.
     */
    private class ReversingAdapter extends DelegatingPagerAdapter {
        ReversingAdapter(@NonNull PagerAdapter adapter) {
            super(adapter);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, isRtl() ? getCount() - position - 1 : position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // In RTL a moved page's index is mirrored back to an internal one. POSITION_UNCHANGED
            // becomes POSITION_NONE, so after a direction change every page is destroyed and
            // instantiated again at its new place.
            final int position = super.getItemPosition(object);
            if (isRtl()) {
                if (position != POSITION_UNCHANGED && position != POSITION_NONE) {
                    return getCount() - position - 1;
                }
                return POSITION_NONE;
            }
            return position;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(isRtl() ? getCount() - position - 1 : position);
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(isRtl() ? getCount() - position - 1 : position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, isRtl() ? getCount() - position - 1 : position);
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, isRtl() ? getCount() - position - 1 : position, object);
        }
    }

    private class ReversingOnPageChangeListener implements OnPageChangeListener {
        private final OnPageChangeListener mListener;

        ReversingOnPageChangeListener(@NonNull OnPageChangeListener listener) {
            mListener = listener;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mListener.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // In RTL the pager scrolls through internal pages that run backwards, so the offset is
            // recalculated from pixels against the logical page to the left.
            final int viewWidth = getWidth();
            final PagerAdapter adapter = getAdapter();
            if (isRtl() && adapter != null) {
                final int count = adapter.getCount();
                int i = position;
                // Starts from the unused width of the current internal page plus the scrolled
                // pixels. The loop then steps i forward, subtracting page widths until the
                // remaining offset is no longer positive.
                int offset = (int) ((1 - adapter.getPageWidth(position)) * viewWidth) + positionOffsetPixels;
                while (i < count) {
                    if (offset <= 0) {
                        break;
                    }
                    i++;

                    offset -= (int) (adapter.getPageWidth(i) * viewWidth);
                }
                // Worked example with 3 full-width pages, a 100 px view, internal position 0 and
                // 30 px scrolled. The offset is 30, so i becomes 1 and the offset falls to -70.
                // The result is logical position 1, 70 px and an offset of 0.7.
                position = count - i - 1;
                positionOffsetPixels = -offset;
                //noinspection SuspiciousNameCombination
                positionOffset = positionOffsetPixels / (adapter.getPageWidth(position) * (float) viewWidth);
            }

            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            PagerAdapter adapter = getAdapter();
            position = (isRtl() && adapter != null) ? adapter.getCount() - position - 1 : position;
            mListener.onPageSelected(position);
        }
    }

    /**
     * Holds the ViewPager's own saved state together with the layout direction. It is written in
     * that order and read back in the same order.
     */
    public static class SavedState implements Parcelable {
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @NonNull
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in, null);
            }

            @NonNull
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @NonNull
            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private final Parcelable mViewPagerSavedState;
        private final int mLayoutDirection;

        private SavedState(Parcelable viewPagerSavedState, int layoutDirection) {
            mViewPagerSavedState = viewPagerSavedState;
            mLayoutDirection = layoutDirection;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(mViewPagerSavedState, flags);
            out.writeInt(mLayoutDirection);
        }

        private SavedState(Parcel in, ClassLoader loader) {
            // Falls back to this class's loader when the creator was not given one.
            mViewPagerSavedState = in.readParcelable((loader != null) ? loader : getClass().getClassLoader());
            mLayoutDirection = in.readInt();
        }
    }
}
