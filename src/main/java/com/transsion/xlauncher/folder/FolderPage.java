/*
 * A ViewPager for folder pages. While FeatureFlags.isRecentTaskVisible is off, it neither
 * intercepts nor pages and consumes touches it gets. It takes horizontal swipes past the paging
 * slop, measured from the down point, closing any popup in simple mode. setScrollable can lock it,
 * which makes scrollTo do nothing; unlocking installs an over-scroll decoration that
 * resetOverScroll later reads. Dispatch, drawing order and touch handling are wrapped so
 * exceptions are logged or reported as unhandled.
 */
package com.transsion.xlauncher.folder;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import com.android.launcher3.LauncherAppState;
import androidx.viewpager.widget.ViewPager;

import com.android.launcher3.Launcher;
import com.transsion.launcher.Logger;
import app.config.FeatureFlags;
import app.overscroll.ListViewHelper;
import app.overscroll.OverScrollDecor;
import widget.overscroll.effect.base.OverScrollEffect;

public class FolderPage extends ViewPager {

    private boolean scrollable = true;
    private OverScrollDecor overScrollHelper;

    public FolderPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context.getApplicationContext());
        int slopTemp = configuration.getScaledTouchSlop();
        // The paging slop, not the plain touch slop, is what the intercept test compares against.
        touchSlop = configuration.getScaledPagingTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // Any exception during dispatch is caught and the event is reported as unhandled.
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // If the pager's ordering throws, childCount-1 is returned for that index.
        try {
            return super.getChildDrawingOrder(childCount, i);
        } catch (Exception e) {
            Logger.logError("getChildDrawingOrder error..childCount is " + childCount+ ", i is "+i);
        }
        return childCount-1;
    }

    public boolean getScrollable() {
        return this.scrollable;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        Logger.logDebug("FolderPage onFocusChanged gainFocus->"+gainFocus+",direction->"+direction+",previouslyFocusedRect->"+previouslyFocusedRect);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Does nothing without a decoration, or when not forced while the flag is off. Translation is
     * reset only when the effect is in its idle state. The decoration must be an OverScrollEffect,
     * since it is cast.
     */
    public void resetOverScroll(boolean force) {
        if ((overScrollHelper == null) || (!force && !FeatureFlags.isRecentTaskVisible())) {
            return;
        }
        if (getTranslationX() != 0) {
            boolean isSettledPosition = ((OverScrollEffect) overScrollHelper).currentState == ((OverScrollEffect) overScrollHelper).idleState;
            if (isSettledPosition) {
                Logger.logDebug("FolderPage resetOverScroll TranslationX: " + getTranslationX() + " -> 0 ");
                setTranslationX(0f);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!FeatureFlags.isRecentTaskVisible()) {
            return false;
        }
        if (!scrollable) {
            return super.onInterceptTouchEvent(event);
        }
        // Masking drops the pointer index, so secondary-pointer actions reach the default case.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float dx, dy;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int)event.getX();
                touchDownY = (int)event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dx = Math.abs(((int)event.getX()) - touchDownX);
                dy = Math.abs(event.getY() - touchDownY);
                // super is still called so the pager records the drag before this method returns
                // true.
                if (dx > touchSlop && dx > dy) {
                    if (LauncherAppState.isSimpleMode()){
                        Launcher l = Launcher.getLauncher(getContext());
                        if (l != null) {
                            l.getPopupHelper().closePopup(true);
                        }
                    }
                    super.onInterceptTouchEvent(event);
                    return true;
                }
                break;

            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onRestoreInstanceState(Parcelable paramParcelable) {
        // Passes null, so the pager's saved state, such as its current page, is not restored.
        super.onRestoreInstanceState((Parcelable)null);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Lets the pager's resize repositioning through scrollTo even while locked, then restores
        // the lock.
        boolean s = scrollable;
        scrollable = true;
        super.onSizeChanged(w, h, oldw, oldh);
        scrollable = s;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the flag off, touches are consumed without paging.
        if (!FeatureFlags.isRecentTaskVisible()) {
            return true;
        }
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("FolderPage onTouchEvent error ", e);
        }
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (!scrollable) {
            return;
        }
        super.scrollTo(x, y);
    }

    /**
     * Each enable installs a new decoration; disabling only removes any touch listener on the
     * pager.
     */
    public void setScrollable(boolean b) {
        scrollable = b;
        if (scrollable){
            overScrollHelper = ListViewHelper.setUpOverScroll(this);
        }else {
            setOnTouchListener(null);
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * The paging slop set in the constructor, and the down point that intercept movement is
     * measured from.
     */
    int touchSlop = 0;
    int touchDownX;
    int touchDownY;

}
