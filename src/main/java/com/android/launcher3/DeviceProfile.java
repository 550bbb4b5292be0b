package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * The sizes of the home screen for one orientation and window size, worked out from the
 * {@link InvariantDeviceProfile} grid: screen, cells, icons, hotseat, folders and recents tasks.
 */
public class DeviceProfile {

    /** The profile that the launcher is laid out with. */
    public static final CurrentProfile INSTANCE = new CurrentProfile();

    public interface ProfileChangeListener {
        void onDeviceProfileChanged(DeviceProfile dp);
    }

    public interface OnIdpChangeListener {
        void onIdpChanged(int changeFlags, DeviceProfile deviceProfile);
    }

    /** A width and a height in pixels: of one workspace cell, or of the screen. */
    public static class CellSpec {
        public int width;
        public int height;
    }

    /** A screen size, in pixels. */
    public static class ScreenSize {
        public final int widthPx;
        public final int heightPx;

        public ScreenSize(int widthPx, int heightPx) {
            this.widthPx = widthPx;
            this.heightPx = heightPx;
        }
    }

    /** The grid's cell counts. */
    public static class CellCounts {
        public int countX;
        public int countY;
    }

    /** The folder sizes that drags use. */
    public final class FolderSpec {
        /**
         * How close (in pixels) a dragged icon must come to a folder's centre to drop into it.
         */
        public int getDropDistance() {
            return (int) (iconSizePx * 0.55f);
        }
    }

    /** The screen this profile lays out, in pixels. */
    public final CellSpec screen = new CellSpec();
    /** The icon sizes; they are this profile's own fields. */
    public final DeviceProfile iconProfile = this;
    /** The size icon bitmaps are drawn at, and the density their resources are fetched for. */
    public int iconBitmapSize;
    public int iconDpi;

    public final CellCounts cellCounts = new CellCounts();
    private final FolderSpec folderSpec = new FolderSpec();

    public final InvariantDeviceProfile inv;
    /** The same grid as {@link #inv}, under the names the settings screens read. */
    public final InvariantDeviceProfile invariantProfile;
    public final InvariantDeviceProfile gridInfo;
    public final InvariantDeviceProfile gridOption;
    private final Context context;
    private final Point minSize;
    private final Point maxSize;
    private final ArrayList<OnIdpChangeListener> changeListeners = new ArrayList<>();
    private final Rect insets = new Rect();
    private final float density;
    private boolean isSeascape;

    public final int widthPx;
    public final int heightPx;
    public final int windowX;
    public final int windowY;
    public final boolean isLandscape;
    public final boolean isTablet;
    public final boolean isPhone;
    public final boolean isMultiWindowMode;
    public final boolean transposeLayoutWithOrientation;

    public int availableWidthPx;
    public int availableHeightPx;
    public int availableWidth;
    public int screenWidth;
    public int screenBottom;
    public int bottomInset;

    public int numColumns;
    public int numRows;
    public int columns;
    public int cellsX;
    public int cellsY;

    public int iconSizePx;
    public int iconSize;
    public int iconWidthPx;
    public int intrinsicIconSize;
    public float iconTextSize;
    public int iconDrawablePaddingPx;
    public int iconDrawablePadding;
    /** The same gap, under the name that icon views read. */
    public int drawablePadding;
    public int allAppsIconSizePx;

    public int cellWidthPx;
    public int cellHeightPx;
    public int cellContentHeightPx;
    public final CellSpec cellSpec = new CellSpec();
    public int pageSpacing;
    public int horizontalPaddingPx;
    public int workspaceTopPaddingPx;
    public int workspaceBottomPaddingPx;
    public int pageIndicatorHeightPx;

    public int hotseatBarSizePx;
    public int hotseatBarTopPaddingPx;
    public int hotseatBarBottomPaddingPx;
    public int hotseatMarginBottom;
    public int hotseatCellHeightPx;
    public boolean forceHorizontalHotseat;
    public int navBarExtraPaddingPx;
    public int bottomBarHeight;

    public int folderCellWidthPx;
    public int folderCellHeightPx;
    public int folderChildIconSizePx;
    public int folderChildTextHeightPx;
    public int folderChildDrawablePaddingPx;
    public int folderIconSizePx;
    public int folderIconPadding;
    public int folderCountY;
    public int folderCellCountY;
    public int folderMaxRows;
    public int folderPaddingTop;
    public int folderPaddingBottom;
    public int folderPaddingSide;
    public int folderPaddingTopPx;
    public int folderPaddingBottomPx;
    public int folderTopPadding;
    public int folderMarginHorizontalPx;
    public int folderTitleMarginTopPx;
    public int folderTitleSpacing;
    public int folderContentTop;
    public int folderBottomInset;
    public int folderWidth;
    public int bigFolderCellWidthPx;
    public int bigFolderCellHeightPx;

    public int popupOffset;
    public int overviewPanelBottomMarginWithoutInsets;
    public int pageIndicatorMarginBottomWithoutInsetsInOverview;
    public int workspaceTopMarginInOverview;
    public int indicatorPanelTopMargin;
    public int overviewTaskHeightPx;
    public int overviewAvailableHeightPx;

    public boolean isTaskbarPresent;
    public int taskbarHeight;
    public boolean useLargeTaskIcon;
    public int largeTaskIconSizePx;
    public int taskIconSizePx;
    public int splitCenterMargin;
    public float taskTitleTextSize;
    public int taskArrowSizePx;

    private float multiWindowOffset;

    DeviceProfile(Context context, InvariantDeviceProfile inv, Point minSize, Point maxSize,
            int width, int height, int windowX, int windowY, boolean isMultiWindowMode) {
        this.context = context;
        this.inv = inv;
        this.invariantProfile = inv;
        this.gridInfo = inv;
        this.gridOption = inv;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.widthPx = width;
        this.heightPx = height;
        this.windowX = windowX;
        this.windowY = windowY;
        this.isMultiWindowMode = isMultiWindowMode;
        this.isLandscape = width > height;
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        density = dm.density;
        int smallestPx = Math.min(minSize.x, minSize.y);
        if (smallestPx <= 0) {
            smallestPx = Math.min(width, height);
        }
        isTablet = smallestPx / density >= 600;
        isPhone = !isTablet;
        transposeLayoutWithOrientation = isPhone;
        availableWidthPx = width;
        availableHeightPx = height;
        screenWidth = width;
        screenBottom = height;
        screen.width = width;
        screen.height = height;

        numColumns = Math.max(1, inv.numColumns);
        numRows = Math.max(1, inv.numRows);
        columns = numColumns;
        cellCounts.countX = numColumns;
        cellCounts.countY = numRows;
        cellsX = numColumns;
        cellsY = numRows;

        iconSizePx = Math.max(1, pxFromDp(inv.iconSize * (inv.iconScale > 0 ? inv.iconScale : 1f)));
        iconSize = iconSizePx;
        iconWidthPx = iconSizePx;
        intrinsicIconSize = pxFromDp(inv.iconSize);
        iconBitmapSize = inv.iconBitmapSize > 0 ? inv.iconBitmapSize : iconSizePx;
        iconDpi = inv.fillResIconDpi > 0 ? inv.fillResIconDpi : dm.densityDpi;
        iconTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                inv.iconTextSize > 0 ? inv.iconTextSize : 12f, dm);
        iconDrawablePaddingPx = pxFromDp(4);
        iconDrawablePadding = iconDrawablePaddingPx;
        drawablePadding = iconDrawablePaddingPx;
        allAppsIconSizePx = iconSizePx;

        pageSpacing = pxFromDp(8);
        horizontalPaddingPx = pxFromDp(isTablet ? 32 : 8);
        pageIndicatorHeightPx = pxFromDp(24);
        hotseatBarTopPaddingPx = pxFromDp(4);
        hotseatBarBottomPaddingPx = pxFromDp(8);
        hotseatMarginBottom = hotseatBarBottomPaddingPx;
        navBarExtraPaddingPx = 0;
        bottomBarHeight = pxFromDp(48);
        forceHorizontalHotseat = isTablet;
        hotseatCellHeightPx = iconSizePx + iconDrawablePaddingPx * 2;
        hotseatBarSizePx = hotseatCellHeightPx + hotseatBarTopPaddingPx + hotseatBarBottomPaddingPx;

        popupOffset = pxFromDp(8);
        overviewPanelBottomMarginWithoutInsets = pxFromDp(16);
        pageIndicatorMarginBottomWithoutInsetsInOverview = pxFromDp(8);
        workspaceTopMarginInOverview = pxFromDp(48);
        indicatorPanelTopMargin = pxFromDp(8);

        isTaskbarPresent = false;
        taskbarHeight = 0;
        taskIconSizePx = pxFromDp(48);
        largeTaskIconSizePx = pxFromDp(64);
        useLargeTaskIcon = isTablet;
        splitCenterMargin = pxFromDp(4);
        taskTitleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
        taskArrowSizePx = pxFromDp(12);

        updateAvailableSizes();
    }

    /**
     * Works out the cells, folders and recents sizes from the available space, which changes with
     * the window insets.
     */
    private void updateAvailableSizes() {
        availableWidthPx = widthPx - insets.left - insets.right;
        availableHeightPx = heightPx - insets.top - insets.bottom;
        availableWidth = availableWidthPx;
        bottomInset = insets.bottom;
        screenBottom = heightPx;

        int textHeight = (int) Math.ceil(iconTextSize * 1.4f);
        cellContentHeightPx = iconSizePx + iconDrawablePaddingPx + textHeight;
        workspaceTopPaddingPx = insets.top;
        workspaceBottomPaddingPx = hotseatBarSizePx + pageIndicatorHeightPx + insets.bottom;
        int workspaceWidth = availableWidthPx - 2 * horizontalPaddingPx;
        int workspaceHeight = heightPx - workspaceTopPaddingPx - workspaceBottomPaddingPx;
        cellWidthPx = Math.max(iconSizePx, workspaceWidth / numColumns);
        cellHeightPx = Math.max(cellContentHeightPx, workspaceHeight / numRows);
        cellSpec.width = cellWidthPx;
        cellSpec.height = cellHeightPx;

        folderChildIconSizePx = iconSizePx;
        folderChildTextHeightPx = textHeight;
        folderChildDrawablePaddingPx = iconDrawablePaddingPx;
        folderIconSizePx = iconSizePx;
        folderIconPadding = (cellWidthPx - iconSizePx) / 2;
        folderCellWidthPx = cellWidthPx;
        folderCellHeightPx = cellContentHeightPx + iconDrawablePaddingPx * 2;
        folderMaxRows = inv.maxFolderRows > 0 ? Math.min(inv.maxFolderRows, numRows) : numRows;
        folderCountY = Math.max(1, Math.min(folderMaxRows, inv.numFolderRows > 0 ? inv.numFolderRows : 3));
        folderCellCountY = folderCountY;
        folderPaddingSide = pxFromDp(12);
        folderPaddingTop = pxFromDp(8);
        folderPaddingBottom = pxFromDp(8);
        folderPaddingTopPx = folderPaddingTop;
        folderPaddingBottomPx = folderPaddingBottom;
        folderTopPadding = insets.top + pxFromDp(48);
        folderMarginHorizontalPx = pxFromDp(isTablet ? 48 : 16);
        folderTitleMarginTopPx = pxFromDp(24);
        folderTitleSpacing = pxFromDp(16);
        int folderColumns = Math.max(1, inv.numFolderColumns);
        folderWidth = folderCellWidthPx * folderColumns + 2 * folderPaddingSide;
        folderContentTop = folderTopPadding + folderTitleMarginTopPx + pxFromDp(32);
        folderBottomInset = insets.bottom;
        bigFolderCellWidthPx = cellWidthPx * 2;
        bigFolderCellHeightPx = cellHeightPx * 2;

        overviewAvailableHeightPx = availableHeightPx - hotseatBarSizePx;
        overviewTaskHeightPx = (int) (overviewAvailableHeightPx * 0.7f);
    }

    public int pxFromDp(float dp) {
        return Math.round(dp * density);
    }

    /**
     * Lays the all-apps grid out in a container of the given width: the grid keeps the
     * workspace's columns, which share that width.
     */
    public void updateLayout(Resources res, int width, int height) {
        if (width > 0) {
            availableWidth = width;
        }
    }

    public void updateInsets(Rect newInsets) {
        insets.set(newInsets);
        updateAvailableSizes();
    }

    public Rect getInsets() {
        return insets;
    }

    public FolderSpec getFolderConfig() {
        return folderSpec;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    /**
     * Whether the hotseat stands at the side of the screen (a phone in landscape).
     */
    public boolean isVerticalBarLayout() {
        return isLandscape && transposeLayoutWithOrientation;
    }

    public boolean isVerticalLayout() {
        return isVerticalBarLayout();
    }

    /**
     * In a vertical bar layout, reads whether the display is turned the other way (270 degrees,
     * seascape); returns whether that changed.
     */
    public boolean updateIsSeascape(Context context) {
        if (isVerticalBarLayout()) {
            WindowManager wm = context.getSystemService(WindowManager.class);
            boolean seascape = wm != null
                    && wm.getDefaultDisplay().getRotation() == Surface.ROTATION_270;
            if (isSeascape != seascape) {
                isSeascape = seascape;
                return true;
            }
        }
        return false;
    }

    public boolean isTabletLayout() {
        return isTablet;
    }

    public boolean isLargeScreen() {
        return isTablet;
    }

    public ScreenSize getScreenSize() {
        return new ScreenSize(widthPx, heightPx);
    }

    /**
     * The real size of the default display, in its current orientation.
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public int getWorkspaceTopMarginInOverviewMod() {
        return workspaceTopMarginInOverview;
    }

    public int getIndicatorPanelTopMargin() {
        return indicatorPanelTopMargin;
    }

    /**
     * The height that a window in split screen covers at the bottom, as a gesture moves it.
     */
    public void setMultiWindowOffset(float offset) {
        multiWindowOffset = offset;
    }

    public float getMultiWindowOffset() {
        return multiWindowOffset;
    }

    public float getIconScale(Resources res) {
        return inv.iconScale > 0 ? inv.iconScale : 1f;
    }

    /**
     * The icon size relative to a plain 48dp icon.
     */
    public float getScaleRatio(Resources res) {
        float base = 48 * res.getDisplayMetrics().density;
        return base > 0 ? iconSizePx / base : 1f;
    }

    /**
     * Picks up a new icon size from the settings screen that shows the preview.
     */
    public void updateIconSize(Context context) {
        iconSizePx = Math.max(1, pxFromDp(inv.iconSize * (inv.iconScale > 0 ? inv.iconScale : 1f)));
        iconSize = iconSizePx;
        iconWidthPx = iconSizePx;
        allAppsIconSizePx = iconSizePx;
        hotseatCellHeightPx = iconSizePx + iconDrawablePaddingPx * 2;
        hotseatBarSizePx = hotseatCellHeightPx + hotseatBarTopPaddingPx + hotseatBarBottomPaddingPx;
        updateAvailableSizes();
    }

    public void computeFolderSize() {
        updateAvailableSizes();
    }

    public void addOnChangeListener(OnIdpChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeOnChangeListener(OnIdpChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * Tells the listeners that the grid changed.
     */
    public void notifyChanged(int changeFlags) {
        for (OnIdpChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.onIdpChanged(changeFlags, this);
        }
    }

    public Builder toBuilder(Context context) {
        Builder builder = new Builder(context, inv);
        builder.setSizeRange(minSize, maxSize);
        builder.setSize(widthPx, heightPx);
        builder.setWindowPosition(windowX, windowY);
        builder.setMultiWindowMode(isMultiWindowMode);
        return builder;
    }

    public DeviceProfile copy(Context context) {
        return toBuilder(context).build();
    }

    public static class Builder {
        private final Context context;
        private final InvariantDeviceProfile inv;
        private Point minSize = new Point();
        private Point maxSize = new Point();
        private int width;
        private int height;
        private int windowX;
        private int windowY;
        private boolean isMultiWindowMode;

        public Builder(Context context, InvariantDeviceProfile inv) {
            this.context = context;
            this.inv = inv;
        }

        public Builder setSizeRange(Point minSize, Point maxSize) {
            this.minSize = minSize;
            this.maxSize = maxSize;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setWindowPosition(int x, int y) {
            windowX = x;
            windowY = y;
            return this;
        }

        public Builder setMultiWindowMode(boolean multiWindowMode) {
            isMultiWindowMode = multiWindowMode;
            return this;
        }

        public DeviceProfile build() {
            return new DeviceProfile(context, inv, minSize, maxSize, width, height, windowX, windowY,
                    isMultiWindowMode);
        }
    }

    /**
     * The profile of the grid for the current orientation.
     */
    public static final class CurrentProfile {
        public DeviceProfile get(Context context) {
            InvariantDeviceProfile idp = InvariantDeviceProfile.INSTANCE.get(context);
            int orientation = context.getResources().getConfiguration().orientation;
            return idp.getDeviceProfile(orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
        }
    }
}
