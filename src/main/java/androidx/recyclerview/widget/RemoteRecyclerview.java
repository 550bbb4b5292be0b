/*
 * A RecyclerView usable in RemoteViews that caps fling speed, reports its own pressed state and
 * lets a layout manager take over child offsetting. init runs from every constructor: it reads the
 * touch slop and writes 4000 into RecyclerView's private mMaxFlingVelocity by reflection.
 * trackTouch must be fed the caller's motion events, since it drives the pressed flag that
 * isPressed returns. When the layout manager implements ChildOffsetListener, child offsets go to
 * it together with mChildHelper instead of the default shift. scrollStep reports the whole
 * requested delta as consumed on any axis that moved.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.remote.utils.KolunRemoteLog;

import java.lang.reflect.Field;

@RemoteViews.RemoteView
public class RemoteRecyclerview extends RecyclerView {

    /**
     * touchSlop is read once in init. lastTouchY only follows the finger in jumps larger than it.
     */
    private int touchSlop;
    private int lastTouchY;
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL. isPressed returns this flag instead of the
     * View's own pressed state.
     */
    private boolean pressed;

    public RemoteRecyclerview(@NonNull Context context) {
        super(context);
        init();
    }

    public RemoteRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();

        // Runs after the superclass constructor, so this value replaces the limit RecyclerView set
        // there.
        setMaxFlingVelocity(4000);
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    public void trackTouch(MotionEvent e) {
        // Only the four listed actions change state. Every other action, including
        // secondary-pointer ones, is ignored.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                lastTouchY = (int) e.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int touchY = (int) e.getY();
                // With a slop of 8 px, moving from 100 to 105 keeps lastTouchY at 100, while
                // moving to 110 sets it to 110.
                if (Math.abs(lastTouchY - touchY) > touchSlop) {
                    lastTouchY = touchY;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                lastTouchY = 0;
                break;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
    }

    @Override
    public boolean post(Runnable action) {
        return super.post(action);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeVerticalScrollOffset is 0 at the top of the content, so the log fires on every
        // computeScroll while the list sits at its top.
        boolean scrollFinished = (computeVerticalScrollOffset() == 0);
        if(scrollFinished) {
            KolunRemoteLog.i("RemoteRecyclerview", new StringBuilder("computeScroll scrollFinished scrollY ")
                    .append(getScrollY())
                    .append(" childCount ")
                    .append(getChildCount())
                    .append(" measuredHeight ")
                    .append(getMeasuredHeight())
                    .toString());
        }
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    @Override
    public void offsetChildrenHorizontal(int dx) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // The listener replaces the default shift entirely. It gets mChildHelper, which is
        // package-private, so it can reach the attached children.
        if (layoutManager instanceof ChildOffsetListener) {
            ((ChildOffsetListener) layoutManager).onChildrenOffsetHorizontal(mChildHelper, this, dx);
        } else {
            super.offsetChildrenHorizontal(dx);
        }
    }

    @Override
    public void offsetChildrenVertical(int dy) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof ChildOffsetListener) {
            ((ChildOffsetListener) layoutManager).onChildrenOffsetVertical(mChildHelper, this, dy);
        } else {
            super.offsetChildrenVertical(dy);
        }
    }

    @Override
    void scrollStep(int dx, int dy, @Nullable int[] consumed) {
        // Example: with dx=50 and dy=0, if the superclass consumed 30 horizontally, consumed
        // becomes {50, 0}. An axis that consumed nothing stays 0.
        super.scrollStep(dx, dy, consumed);
        if (consumed != null) {
            // report the full requested delta on any axis that consumed something
            if (consumed[0] != 0) {
                consumed[0] = dx;
            }
            if (consumed[1] != 0) {
                consumed[1] = dy;
            }
        }
    }

    public void setMaxFlingVelocity(int velocity) {
        try {
            // getDeclaredField on RecyclerView.class reaches the private field from this subclass.
            // Any failure is printed and leaves the previous limit in place.
            Field mMaxFlingVelocityField = RecyclerView.class.getDeclaredField("mMaxFlingVelocity");
            mMaxFlingVelocityField.setAccessible(true);
            mMaxFlingVelocityField.set(this, velocity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEnableVenus(boolean enable) {
    }

    @RemotableViewMethod
    public void setRemoteAdapter(Intent intent) {

        KolunRemoteLog.i("RemoteRecyclerview", "setRemoteAdapter intent " + intent);
    }


    /**
     * Implemented by a layout manager to move children itself. Both calls receive the view's
     * ChildHelper, the RecyclerView and the pixel delta.
     */
    public interface ChildOffsetListener {

        void onChildrenOffsetHorizontal(ChildHelper childHelper, RecyclerView recyclerView, int dx);

        void onChildrenOffsetVertical(ChildHelper childHelper, RecyclerView recyclerView, int dy);
    }

}
