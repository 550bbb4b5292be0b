/*
 * A Material app bar behavior that reports how far the AppBarLayout has collapsed to an optional
 * ScrollCallback. Each layout pass removes and then re-adds one offset listener, so repeated
 * layouts leave a single registration. The fling and scroll overrides only pass through to the
 * superclass.
 */
package com.transsion.theme.wallpaper.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarLayoutOverScrollViewBehavior extends AppBarLayout.Behavior {

    public static interface ScrollCallback{

        void onScrollProgress(float progress, boolean show);
    }

    /**
     * Set directly, since it has package access. While it is null, offset changes are not
     * reported.
     */
    ScrollCallback scrollCallback;

    private final AppBarLayout.OnOffsetChangedListener offsetChangedListener = (AppBarLayout appBarLayout, int verticalOffset)-> {
        if (scrollCallback != null) {
            // Progress is the absolute offset divided by the total scroll range. For example, an
            // offset of -150 with a range of 300 gives 0.5, and 0 means fully expanded. show is
            // passed as true every time.
            float maxScrollFraction = (float) Math.abs(verticalOffset) / (float) (appBarLayout.getTotalScrollRange());
            scrollCallback.onScrollProgress(maxScrollFraction, true);
        }
    };

    public AppBarLayoutOverScrollViewBehavior() {
        super();
    }

    public AppBarLayoutOverScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                    View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        boolean btn= super.onLayoutChild(parent, abl, layoutDirection);
        // Removing before adding keeps the listener from being registered twice, because
        // onLayoutChild runs on every layout pass.
        abl.removeOnOffsetChangedListener(offsetChangedListener);
        abl.addOnOffsetChangedListener(offsetChangedListener);
        return btn;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

}
