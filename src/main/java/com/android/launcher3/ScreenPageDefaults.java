package com.android.launcher3;

import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.FloatProperty;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.util.SplitRectLayout;
import com.android.launcher3.util.TaskShortcut;
import com.transsion.itel.launcher.R;

import java.util.Collections;
import java.util.List;

/**
 * The default values of the paged views of the launcher: the page layout in each orientation.
 */
public class ScreenPageDefaults {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** The defaults that a new paged view starts with. */
    public static final ScreenPageDefaults defaultValues = new ScreenPageDefaults(HORIZONTAL, 0);
    public static final ScreenPageDefaults PORTRAIT = defaultValues;
    public static final ScreenPageDefaults LANDSCAPE = new ScreenPageDefaults(VERTICAL, 90);
    public static final ScreenPageDefaults SEASCAPE = new ScreenPageDefaults(VERTICAL, 270);

    private final int orientation;
    private final float degreesRotated;

    protected ScreenPageDefaults(int orientation, float degreesRotated) {
        this.orientation = orientation;
        this.degreesRotated = degreesRotated;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getDegreesRotated() {
        return degreesRotated;
    }

    /** The scroll and sizes along the paging axis that page curves are worked out from. */
    public static class CurveProperties {
        public int scroll;
        public int halfPageSize;
        public int halfScreenSize;
        public int screenCenter;
    }

    private boolean isHorizontal() {
        return orientation == HORIZONTAL;
    }

    /** Whether recents orders its tasks right to left: newest at the start edge of the swipe. */
    public boolean getRecentsRtlSetting(Resources resources) {
        boolean rtl = Utilities.isRtl(resources);
        // Turned the other way round (seascape), the order flips with the screen.
        return degreesRotated == 270 ? rtl : !rtl;
    }

    /** Moves a view along the paging axis. */
    public FloatProperty<View> getPrimaryViewTranslate() {
        return isHorizontal() ? LauncherAnimUtils.VIEW_TRANSLATE_X : LauncherAnimUtils.VIEW_TRANSLATE_Y;
    }

    /**
     * The scale and translation properties for this orientation, as (scale, translation). The
     * translation properties that recents passes move along its paging axis themselves, through
     * getPrimaryViewTranslate, so both are handed back as they are.
     */
    public android.util.Pair<FloatProperty, FloatProperty> getOrientedProperties(
            FloatProperty scale, FloatProperty translation, DeviceProfile dp) {
        return new android.util.Pair<>(scale, translation);
    }

    /** Moves a view across the paging axis (the way a task is swiped away). */
    public FloatProperty<View> getSecondaryViewTranslate() {
        return isHorizontal() ? LauncherAnimUtils.VIEW_TRANSLATE_Y : LauncherAnimUtils.VIEW_TRANSLATE_X;
    }

    public int getSecondaryDimension(View view) {
        return isHorizontal() ? view.getHeight() : view.getWidth();
    }

    /** The sign of a dismiss across the paging axis: up in portrait, towards the screen's top side turned. */
    public int getSecondaryTranslationDirectionFactor() {
        return isHorizontal() || degreesRotated == 270 ? -1 : 1;
    }

    /** The shift a touch handler gives events when the gesture brings none: none. */
    public float getDefaultTouchDelta() {
        return 0f;
    }

    /** Where page scrolls start: the view's padding at the start of the paging axis. */
    public int getScrollOffsetStart(View view) {
        return isHorizontal() ? view.getPaddingLeft() : view.getPaddingTop();
    }

    public void getCurveProperties(PagedView view, Rect insets, CurveProperties out) {
        View firstPage = view.getChildCount() > 0 ? view.getChildAt(0) : null;
        if (isHorizontal()) {
            out.scroll = view.getScrollX();
            out.halfPageSize = firstPage == null ? 0 : firstPage.getMeasuredWidth() / 2;
            out.halfScreenSize = view.getMeasuredWidth() / 2;
        } else {
            out.scroll = view.getScrollY();
            out.halfPageSize = firstPage == null ? 0 : firstPage.getMeasuredHeight() / 2;
            out.halfScreenSize = view.getMeasuredHeight() / 2;
        }
        out.screenCenter = out.scroll + out.halfScreenSize;
    }

    public int getChildStartWithTranslation(View view) {
        return isHorizontal() ? (int) (view.getLeft() + view.getTranslationX())
                : (int) (view.getTop() + view.getTranslationY());
    }

    /** Whether pages run the way the launcher's home screen is laid out (portrait). */
    public boolean isLayoutNaturalToLauncher() {
        return isHorizontal() && degreesRotated == 0;
    }

    // ---- the two tasks of a split pair in one task view ----

    /**
     * Splits the task view's area between the two tasks of a pair: stacked when the pair was
     * split top and bottom, side by side (the first at the start edge) otherwise, with the
     * profile's centre margin between them and the first task's share of the rest.
     */
    private static void getSplitBounds(int width, int height, SplitRectLayout splitRect,
            DeviceProfile dp, boolean rtl, Rect outPrimary, Rect outSecondary) {
        int gap = dp.splitCenterMargin;
        if (splitRect.splitVertical) {
            int primaryHeight = Math.round((height - gap) * splitRect.heightRatio);
            outPrimary.set(0, 0, width, primaryHeight);
            outSecondary.set(0, primaryHeight + gap, width, height);
        } else {
            int primaryWidth = Math.round((width - gap) * splitRect.widthRatio);
            if (rtl) {
                outPrimary.set(width - primaryWidth, 0, width, height);
                outSecondary.set(0, 0, width - primaryWidth - gap, height);
            } else {
                outPrimary.set(0, 0, primaryWidth, height);
                outSecondary.set(primaryWidth + gap, 0, width, height);
            }
        }
    }

    /** Puts the view at left/top of its frame parent, with the size unless it is negative. */
    private static void place(View view, int left, int top, int width, int height) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.TOP | Gravity.LEFT;
        }
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.rightMargin = 0;
        lp.bottomMargin = 0;
        if (width >= 0) {
            lp.width = width;
        }
        if (height >= 0) {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /** Sizes the two thumbnails to their part of the task view, each lock icon at its top end. */
    public void measureSplitThumbnailBounds(View primarySnapshot, View secondarySnapshot,
            View primaryLock, View secondaryLock, int parentWidth, int parentHeight,
            SplitRectLayout splitRect, DeviceProfile dp, boolean rtl) {
        Rect primary = new Rect();
        Rect secondary = new Rect();
        getSplitBounds(parentWidth, parentHeight, splitRect, dp, rtl, primary, secondary);
        place(primarySnapshot, primary.left, primary.top, primary.width(), primary.height());
        place(secondarySnapshot, secondary.left, secondary.top, secondary.width(), secondary.height());
        primarySnapshot.measure(View.MeasureSpec.makeMeasureSpec(primary.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(primary.height(), View.MeasureSpec.EXACTLY));
        secondarySnapshot.measure(View.MeasureSpec.makeMeasureSpec(secondary.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(secondary.height(), View.MeasureSpec.EXACTLY));
        placeAtTopEnd(primaryLock, primary, rtl);
        placeAtTopEnd(secondaryLock, secondary, rtl);
    }

    private static void placeAtTopEnd(View view, Rect area, boolean rtl) {
        if (view == null) {
            return;
        }
        int width = view.getMeasuredWidth();
        place(view, rtl ? area.left : area.right - width, area.top, -1, -1);
    }

    /** Centres each blur icon in its task's part, with its name under it. */
    public void setSplitBlurViewParams(View primaryIcon, View secondaryIcon, View primaryText,
            View secondaryText, int parentWidth, int parentHeight, SplitRectLayout splitRect,
            DeviceProfile dp, boolean rtl) {
        Rect primary = new Rect();
        Rect secondary = new Rect();
        getSplitBounds(parentWidth, parentHeight, splitRect, dp, rtl, primary, secondary);
        placeBlur(primaryIcon, primaryText, primary);
        placeBlur(secondaryIcon, secondaryText, secondary);
    }

    private static void placeBlur(View icon, View text, Rect area) {
        int iconWidth = icon == null ? 0 : icon.getMeasuredWidth();
        int iconHeight = icon == null ? 0 : icon.getMeasuredHeight();
        int iconTop = area.centerY() - iconHeight / 2;
        place(icon, area.centerX() - iconWidth / 2, iconTop, -1, -1);
        if (text != null) {
            place(text, area.left, iconTop + iconHeight, area.width(), -1);
        }
    }

    /**
     * Places the second task's icon and both menus: the icon at the start of the second task's
     * part (below the first in a stacked pair, beside it otherwise), each menu at the top end
     * of its task's part.
     */
    public void setSplitIconParams(View primaryIcon, View secondaryIcon, View primaryMenu,
            View secondaryMenu, int numColumns, int primarySnapshotWidth,
            int primarySnapshotHeight, int secondarySnapshotHeight, int parentHeight,
            int parentWidth, boolean rtl, DeviceProfile dp, SplitRectLayout splitRect) {
        Rect primary = new Rect();
        Rect secondary = new Rect();
        getSplitBounds(parentWidth, parentHeight, splitRect, dp, rtl, primary, secondary);
        if (secondaryIcon != null) {
            int iconWidth = secondaryIcon.getMeasuredWidth();
            place(secondaryIcon, rtl ? secondary.right - iconWidth : secondary.left, secondary.top, -1, -1);
        }
        placeAtTopEnd(primaryMenu, primary, rtl);
        placeAtTopEnd(secondaryMenu, secondary, rtl);
    }

    /** Puts the second task's title where its part starts: under the first task's in portrait. */
    public void setSplitTitleParams(View primaryTitle, View secondaryTitle,
            int primarySnapshotHeight, int parentHeight, DeviceProfile dp) {
        if (secondaryTitle == null
                || !(primaryTitle.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams primary = (ViewGroup.MarginLayoutParams) primaryTitle.getLayoutParams();
        int top = isHorizontal() ? primarySnapshotHeight + dp.splitCenterMargin + primary.topMargin
                : primary.topMargin;
        int left = isHorizontal() ? primary.leftMargin
                : primary.leftMargin + primaryTitle.getMeasuredWidth() + dp.splitCenterMargin;
        place(secondaryTitle, left, Math.min(top, parentHeight), -1, -1);
    }

    /** Keeps a task menu at the top end corner of the task view. */
    public void setTaskMenuLayoutParams(View menu, boolean rtl) {
        if (menu.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menu.getLayoutParams();
            lp.gravity = Gravity.TOP | (rtl ? Gravity.LEFT : Gravity.RIGHT);
            menu.setLayoutParams(lp);
        }
    }

    /** The split positions the task menu offers: the task takes the top or left half. */
    public List<TaskShortcut> getSplitPositionOptions(DeviceProfile dp) {
        return Collections.singletonList(new TaskShortcut(R.drawable.ic_split_screen,
                R.string.recent_task_option_split_screen,
                TaskShortcut.STAGE_POSITION_TOP_OR_LEFT));
    }

    /** Of an x and a y, the one along the pages (x when the pages run across the screen). */
    public int getPrimaryValue(int x, int y) {
        return orientation == HORIZONTAL ? x : y;
    }

    public int getSecondaryValue(int x, int y) {
        return orientation == HORIZONTAL ? y : x;
    }

    /** Turns a fling's velocity from the screen's axes to those of the turned pages. */
    public void adjustFloatingIconStartVelocity(PointF velocity) {
        if (this == LANDSCAPE) {
            velocity.set(-velocity.y, velocity.x);
        } else if (this == SEASCAPE) {
            velocity.set(velocity.y, -velocity.x);
        }
    }

    /** An action on a target with two values, as along x and y. */
    public interface Int2DAction<T> {
        void call(T target, int x, int y);
    }

    /** Calls the action with the two values in this orientation's order: swapped when vertical. */
    public <T> void setPrimary(T target, Int2DAction<T> action, int first, int second) {
        if (orientation == HORIZONTAL) {
            action.call(target, first, second);
        } else {
            action.call(target, second, first);
        }
    }
}
