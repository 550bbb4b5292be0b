package com.android.launcher3;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.FloatProperty;
import android.view.View;
import com.android.launcher3.touch.LandscapePageHandler;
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
    public static final ScreenPageDefaults LANDSCAPE = new LandscapePageHandler(90);
    public static final ScreenPageDefaults SEASCAPE = new LandscapePageHandler(270);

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

    /** Of two values given as (x, y), the one along the paging axis. */
    public int getPrimaryValue(int x, int y) {
        return isHorizontal() ? x : y;
    }

    /** Of two values given as (x, y), the one across the paging axis. */
    public int getSecondaryValue(int x, int y) {
        return isHorizontal() ? y : x;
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

    /** The split positions the task menu offers: the task takes the top or left half. */
    public List<TaskShortcut> getSplitPositionOptions(DeviceProfile dp) {
        return Collections.singletonList(new TaskShortcut(R.drawable.ic_split_screen,
                R.string.recent_task_option_split_screen,
                TaskShortcut.STAGE_POSITION_TOP_OR_LEFT));
    }
}
