/*
 * Lays children out with the looping linear manager and reshapes them during vertical offsets.
 * Walking from the last child back, each is moved by dy until one whose d.e value plus dy falls
 * below the view height. After that, earlier children are placed by the interpolator curve, faded
 * and shrunk, or pushed far up. Layout passes clear those transforms, and horizontal scrolling
 * runs through scrollBy unless cardCallback is 1.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Px;

import com.transsion.remote.utils.KolunRemoteLog;

public class RollingOverlayLayoutManager extends LoopLinearLayoutManager {

    /**
     * Its getInterpolation maps a stacked child's position pos, from 0 to 1, to the fraction that
     * sets its vertical offset.
     */
    androidx.recyclerview.widget.g0.b interpolator = new androidx.recyclerview.widget.g0.b(0.61f,0.15f,0.85f,1f);

    public RollingOverlayLayoutManager(Context context, @RecyclerView.Orientation int orientation,RecyclerView listView,boolean stackFromEnd) {
        super(orientation,stackFromEnd);
    }

    @Override
    public void layoutDecoratedWithMargins(@NonNull View child, int left, int top, int right, int bottom) {
        super.layoutDecoratedWithMargins(child, left, top, right, bottom);
    }

    @Override
    public void offsetChildrenVertical(@Px int dy) {
        final int childCount = getChildCount();
        // stackOffset begins at height minus val for the child that ends the plain shifting, then
        // grows by height for each earlier child.
        int stackOffset = 0;
        boolean stackBack = true;
        int height = getHeight();
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == null) continue;
            if (stackBack) {
                child.setAlpha(1);
                child.setScaleX(1);
                child.setScaleY(1);
                int childOffset = d.e(child);
                int val = childOffset + dy;
                if (val < height) {

                    // The child that crosses still gets its own shift in this branch. For example,
                    // height 1000 and val 700 start stackOffset at 300.
                    stackBack = false;
                    stackOffset = height - val;
                }
                // A negative val moves the child by -childOffset instead of dy, so childOffset
                // plus the applied move comes to exactly zero.
                if (val < 0) {
                    d.p(child, -childOffset);
                } else {
                    d.p(child, dy);
                }
            } else {
                if (stackOffset < 0) stackOffset = 0; //集合的头
                // stackOffset is at least 1 at the switch and gains height per child. Only the
                // first stacked child can therefore stay within height, and every earlier one
                // takes the -height*2 branch.
                float pos = stackOffset / (float)(height+0);
                if (stackOffset > height) {
                    //偏移值太大回到顶部
                    child.offsetTopAndBottom(-height*2);
                } else {
                    // Example: height 1000, pos 0.3, an interpolation of 0.2 and a d.b value of
                    // 500 give 1000*0.8-500 = 300.
                    int translateY =(int) (height * (1 - interpolator.getInterpolation(pos)) - d.b(child));
                    float progress = pos;
                    child.offsetTopAndBottom(translateY);
                    if (progress > 0.01f && progress < 1) {
                        float alpha = 1-progress;
                        // the full-reset check below sees the inverted progress
                        progress = alpha;
                        // At pos 0.3, alpha is 0.7, which gives 0.76 opacity and scale 0.925.
                        // pivotY=height makes the shrink keep the bottom edge fixed.
                        child.setAlpha(alpha * 0.8f + 0.2f);
                        float scaleXY = alpha * 0.25f + 0.75f;
                        child.setPivotY(height);
                        child.setScaleX(scaleXY);
                        child.setScaleY(scaleXY);

                    }
                    // After the inversion, progress >= 0.99 means pos <= 0.01. A pos of exactly 1
                    // skips the fade block and is reset here as well.
                    if (progress >= 0.99f || pos <= 0.01f) {
                        child.setAlpha(1);
                        child.setScaleX(1);
                        child.setScaleY(1);
                    }
                }
                stackOffset+=height;
            }
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException from the superclass layout is printed and swallowed, and
        // the reset loop is skipped for that pass.
        try {
            super.onLayoutChildren(recycler,state);
            int count = getChildCount();
            // Clears fades and scales left by earlier offset passes, so freshly laid out children
            // start at full size.
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.setScaleX(1);
                child.setScaleY(1);
                child.setAlpha(1);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With predictive animations off, RecyclerView runs no pre-layout pass for this manager.
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Reports horizontal scrolling whatever orientation the constructor received.
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returning 0 tells RecyclerView that no horizontal distance was consumed.
        if (cardCallback == 1) return 0;
        return scrollBy(dx, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        // Index errors from the superclass jump are logged and dropped, leaving the current
        // position unchanged.
        try {
            super.scrollToPosition(position);
        } catch (IndexOutOfBoundsException e) {
            KolunRemoteLog.e("RollingOverlayLayoutManager", "scrollToPosition err:", e);
        }
    }
}
