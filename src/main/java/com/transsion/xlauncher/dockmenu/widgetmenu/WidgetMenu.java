/*
 * Lists the widgets of a WidgetsModel in a dock menu, through a WidgetMenuAdapter. A second
 * WidgetMenu, registered with setSubWidgetMenu, can be opened to show the widgets of one app
 * group. The menu is a DragSource: startDrag hands drags to the DragController, and
 * onDropCompleted cleans up after drops that end outside it. It also draws its own thumb along its
 * bottom edge. The thumb's position follows the horizontal scroll, and its alpha is animated by
 * scroll and touch events. The launcher, drag controller and sub menu must be set before drags or
 * model updates use them.
 */
package com.transsion.xlauncher.dockmenu.widgetmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.DragController;
import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.Launcher;
import com.android.launcher3.model.WidgetsModel;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.dockmenu.BaseDockMenu;
import com.transsion.xlauncher.palette.PaletteControls;
import shared.device.module.tasks.DelayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WidgetMenu extends BaseDockMenu implements DragSource {

    private Launcher launcher;
    private WidgetMenuAdapter adapter;
    private WidgetMenu subWidgetMenu;
    private WidgetsModel widgetModel;
    /**
     * Gates showMenu and destroyView, whose load and teardown run only while this is true. It
     * starts true, showMenu and setWidgetModel set it back to true, and only setIsDestroy can
     * clear it.
     */
    private boolean isDestroyed = true;
    /**
     * Set on the menu passed to setSubWidgetMenu. A sub menu skips the icon release and delay
     * reset at the end of destroyView.
     */
    private boolean isSubWidgetMenu = false;
    private DragController dragController;
    //scrollbar configuration
    private RectF scrollBarRect;
    private int scrollBarWidth;
    private int scrollBarHeight;
    /**
     * How far the thumb can move: the measured width minus the thumb width.
     */
    private float scrollBarTravel;
    private boolean showScrollBar;
    private ValueAnimator scrollBarAnimator;
    /**
     * Thumb opacity from 0 to 0xff, used as the paint alpha in dispatchDraw.
     */
    private int scrollBarAlpha;
    /**
     * Last RecyclerView scroll state. onTouchEvent uses it to decide whether to restart the fade.
     */
    private int scrollState;
    private Paint paint;

    public WidgetMenu(Context context) {
        super(context);
        initAdapter(context);
        initView();
    }

    public WidgetMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter(context);
        initView();
    }

    public WidgetMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdapter(context);
        initView();
    }

    @Override
    protected void initAdapter(Context context) {
        super.initAdapter(context);
        if (adapter == null) {
            adapter = new WidgetMenuAdapter(context, this);
            setAdapter(adapter);
            Resources resources = context.getResources();
            int dividerHeight = resources.getDimensionPixelSize(R.dimen.widget_menu_divider);
            setDockMenuDivider(dividerHeight);
        }
    }

    public void setIsDestroy(boolean isDestroy) {
        isDestroyed = isDestroy;
    }

    public HashMap<String, ArrayList<Object>> getSubWidgetData() {
        return widgetModel != null ? widgetModel.getSubWidgets() : null;
    }

    public ArrayList<Object> getWidgetData() {
        return widgetModel != null ? widgetModel.getWidgets() : null;
    }

    @Override
    public void showMenu(Context context) {
        if (adapter != null) {
            if (isDestroyed) {
                this.isShowing = true;
                scrollToPosition(0);
                adapter.loadWidgets(context);
            }
        }

        if (subWidgetMenu != null) {
            subWidgetMenu.destroyView();
        }

        isDestroyed = true;
    }

    @Override
      public void destroyView(){
        if (subWidgetMenu == null) {
            LauncherLog.d("destroyView:"+isDestroyed);
        }
        if (isDestroyed) {
            super.destroyView();
            if (adapter != null) {
                this.isShowing = false;
                adapter.destroy();
            }
            if (subWidgetMenu != null) {
                subWidgetMenu.destroyView();
                subWidgetMenu.setWidgetModel(null);
            }else{
                widgetModel = null;
            }
            // Stopping with 0 leaves the thumb invisible. The rect and paint are rebuilt later by
            // updateScrollBarRect and dispatchDraw.
            stopScrollBarAnimation(0);
            scrollBarRect = null;
            paint = null;
        }
        if (!isSubWidgetMenu) {
            this.releaseIcons();
            DelayHelper.setDelay(0);
        }
    }

    public void releaseIcons() {
        // Releases the icons held by this menu's adapter and by the sub menu's adapter.
        if (adapter != null) {
            adapter.release();
        }
        if (subWidgetMenu != null && subWidgetMenu.adapter != null) {
            subWidgetMenu.adapter.release();
        }
    }

    /** Shows or hides the sub menu; a hidden sub menu lets its rows go. */
    public void setSubMenuShown(boolean shown) {
        if (subWidgetMenu == null) {
            return;
        }
        if (shown) {
            subWidgetMenu.setVisibility(VISIBLE);
            subWidgetMenu.showMenu(getContext());
        } else {
            subWidgetMenu.destroyView();
            subWidgetMenu.setVisibility(GONE);
        }
    }

    /** Opens the sub menu on the widgets of one app. */
    void openSubMenu(ArrayList<Object> groupItems) {
        if (subWidgetMenu != null && subWidgetMenu.adapter != null) {
            subWidgetMenu.adapter.setGroupItems(groupItems);
            setSubMenuShown(true);
        }
    }

    public void setWidgetModel(WidgetsModel widgetModel) {
        // While the menu is showing, a new model reloads the list. Any open sub menu is first
        // hidden through the launcher's widget menu view, so the launcher must already be set. The
        // reload happens only when a sub menu exists.
        this.widgetModel = widgetModel;
        if (this.isShowing && adapter != null) {
            isDestroyed = true;
            Context context = getContext();
            if (subWidgetMenu != null) {
                if (subWidgetMenu.isShowing) {
                    launcher.getDockMenuController().getWidgetMenuView().setSubMenuShown(false);
                }
                adapter.clear();
                adapter.loadWidgets(context);
            }
            // A view that is not laid out yet (height 0) gets a layout task posted to run after
            // the next pass.
            if (getHeight() == 0) {
                post(new WidgetMenuLayoutTask(this));
            }
        }
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        // Returns a fixed 0 for every item dragged from this menu.
        return 0;
    }

    @Override
    public void onDropCompleted(View dropTarget, List<DropTarget.DragObject> droppedItems, boolean move,
                                 boolean isInside) {
        // Only drops that end outside the menu clean up each non-null dragged item. The drag layer
        // is told the drop finished in both cases whenever the launcher is set.
        if (!isInside) {
            if (launcher != null && droppedItems != null && droppedItems.size() > 0) {
                for (DropTarget.DragObject item : droppedItems) {
                    if (item != null) {
                        dragController.cleanupDrag(item.dragItem);
                    }
                }
            }
        }
        if (launcher != null) {
            launcher.getDragLayerController().onDropFinished();
        }
    }

    @Override
    public void setLauncher(Launcher launcher) {
        super.setLauncher(launcher);
        if (adapter != null) {
            // The launcher is kept only when the adapter exists; the constructors create it
            // through initAdapter.
            this.launcher = launcher;
            adapter.setLauncher(launcher);
        }
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public void setSubWidgetMenu(WidgetMenu subWidgetMenu) {
        this.subWidgetMenu = subWidgetMenu;
        // The argument is dereferenced right away, so it must not be null.
        subWidgetMenu.isSubWidgetMenu = true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        scrollState = state;
        // Idle fades the thumb from opaque to 0 through the keyframes 0xff, 0, 0. Dragging ends
        // any fade and holds it fully opaque.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            animateScrollBarAlpha(0xff, 0, 0);
        } else if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            stopScrollBarAnimation(0xff);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!showScrollBar || scrollBarRect == null) {
            return;
        }
        // The left edge is offset / (range - extent) × travel. With range 2000, extent 1000 and
        // offset 500 that is 0.5; with a travel of 1020 the thumb spans 510 to 570. When nothing
        // can scroll the range is 0 and the thumb stays at 0.
        float totalRange = computeHorizontalScrollRange();
        float scrollOffset = computeHorizontalScrollOffset();
        float scrollRange = totalRange - computeHorizontalScrollExtent();
        float left = 0;
        if (scrollRange != 0) {
            left = (scrollOffset / scrollRange) * scrollBarTravel;
        }
        scrollBarRect.left = left;
        scrollBarRect.right = left + scrollBarWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                stopScrollBarAnimation(0xff);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The fade restarts only when the list is idle, no animator is running and the
                // thumb is fully opaque, so a fade already under way is not restarted.
                boolean restoreScrollbar = scrollState == RecyclerView.SCROLL_STATE_IDLE
                                           && scrollBarAnimator == null && scrollBarAlpha == 0xff;
                if (restoreScrollbar) {
                    animateScrollBarAlpha(0xff, 0, 0);
                }
            }
            break;
        }
        // While the sub menu is showing, this menu consumes touches without passing them to the
        // RecyclerView, so the list underneath does not scroll.
        if (subWidgetMenu != null && subWidgetMenu.isShowing) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Pins the thumb to the bottom edge and keeps its horizontal position. The keyframes 0xff,
     * 0xff, 0 over 1500 ms hold it opaque for about the first half, then fade it out.
     */
    void updateScrollBarRect() {
        if (showScrollBar) {
            int height = getHeight();
            if (scrollBarRect == null) {
                scrollBarRect = new RectF(0, height - scrollBarHeight, scrollBarWidth, height);
            } else {
                scrollBarRect.top = height - scrollBarHeight;
                scrollBarRect.bottom = height;
            }
            scrollBarTravel = getMeasuredWidth() - scrollBarWidth;
            animateScrollBarAlpha(0xff, 0xff, 0);
        }
    }

    private void animateScrollBarAlpha(int start, int touchingValue, final int endValue) {
        // The animation needs the menu to be showing, the bar to be enabled and the rect to exist.
        // Any earlier animation is stopped first so that only one animator drives the alpha.
        if (!isShowing || !showScrollBar || scrollBarRect == null) {
            return;
        }
        stopScrollBarAnimation(start);
        scrollBarAnimator = ValueAnimator.ofInt(start, touchingValue, endValue);
        scrollBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progressValue = ((Integer) animation.getAnimatedValue()).intValue();
                scrollBarAlpha = progressValue;
                if (scrollBarRect != null) {
                    // Only the thumb's area is invalidated on each frame, not the whole view.
                    invalidate((int) scrollBarRect.left, (int) scrollBarRect.top,
                               (int) scrollBarRect.right, (int) scrollBarRect.bottom);
                }
            }
        });
        scrollBarAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Both cancel and end leave the alpha at this animation's end value and drop the
                // animator reference.
                scrollBarAlpha = endValue;
                scrollBarAnimator = null;
            }

            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scrollBarAlpha = endValue;
                scrollBarAnimator = null;
            }
        });
        scrollBarAnimator.setDuration(1500L);
        scrollBarAnimator.start();
    }

    public void stopScrollBarAnimation(final int endValue) {
        if (scrollBarAnimator != null && scrollBarAnimator.isRunning()) {
            // end() triggers onAnimationEnd, which writes the old end value. The assignment below
            // then overrides it with the caller's value.
            scrollBarAnimator.end();
        }
        scrollBarAnimator = null;
        scrollBarAlpha = endValue;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the thumb sits on top of the items. With the palette
        // enabled, the thumb is tinted with an SRC_ATOP color filter; otherwise it is painted
        // white. The animated alpha is applied last.
        super.dispatchDraw(canvas);
        if (isShowing && showScrollBar && scrollBarRect != null) {
            if (paint == null) {
                paint = new Paint();
            } else {
                paint.reset();
            }
            paint.setAntiAlias(true);
            paint.setDither(true);
            PaletteControls control = PaletteControls.getInstance(getContext());
            if (control.enabled) {
                ColorFilter colorFilter = null;
                if (control.enabled) {
                    colorFilter = new PorterDuffColorFilter(control.tintColor,
                            PorterDuff.Mode.SRC_ATOP);
                }
                paint.setColorFilter(colorFilter);
            } else {
                paint.setColor(0xffffffff);
            }
            paint.setAlpha(scrollBarAlpha);
            canvas.drawRect(scrollBarRect, paint);
        }
    }

    @Override
    public void setScrollBarRect() {
        super.setScrollBarRect();
        updateScrollBarRect();
    }

    /**
     * enabled to support RecyclerView scroll bar
     */
    public void setShowScrollBar(boolean shouldExist) {
        showScrollBar = shouldExist;
        // The dimensions are read only when the bar is enabled. Without them the rect built by
        // updateScrollBarRect has zero size.
        if (shouldExist) {
            Resources res = getContext().getResources();
            scrollBarWidth = res.getDimensionPixelSize(R.dimen.widget_menu_scrollbar_width);
            scrollBarHeight = res.getDimensionPixelSize(R.dimen.widget_menu_scrollbar_height);
        }
    }

    public void startDrag(View v, Bitmap b, Object dragInfo, Rect viewSourceRect, int dragAction, float initialDragViewScale) {
        // The call is ignored when no controller is set or a drag is already running. The launcher
        // must be set, because it is marked as dragging from the menu. This menu is passed as the
        // source, so onDropCompleted receives the result.
        if (dragController != null && !dragController.isDragging()) {
            launcher.setDraggingFromMenu(true);
            dragController.startDragFromView(v, b, this, dragInfo, viewSourceRect, dragAction, initialDragViewScale);
        }
    }
}
