package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.transsion.xlauncher.setting.DynamicGridSettings;

/**
 * The grid of the home screen that stays the same whatever the orientation: rows, columns, icon
 * and text sizes, folder grid, hotseat size. It makes a {@link DeviceProfile} for each
 * orientation.
 */
public class InvariantDeviceProfile {

    /** The grid of this process, made on first use. */
    public static final ProfileInstance INSTANCE = new ProfileInstance();

    public int profileId;
    /** Same value as {@link #profileId}: which grid size the user picked. */
    public int gridId;
    public int gridSizeId;
    public String name;
    public float minWidthDps;
    public float minHeightDps;

    public int numRows;
    public int numColumns;
    public int numFolderRows;
    public int numFolderColumns;
    public int folderColumns;
    public int maxFolderRows;
    public int folderPreviewNum;
    public float folderScale = 1f;

    public float iconSize;
    public float iconScale = 1f;
    public float iconSizeScale = 1f;
    public float iconTextSize;
    public float iconTextScale = 1f;
    public int iconBitmapSize;
    public int fillResIconDpi;
    public int iconStyle;

    public float numHotseatIcons;
    public float hotseatIconSize;
    public int hotseatAllAppsRank;

    public int defaultLayoutId;
    public int numAllAppsColumns;
    public float hotseatScale = 1f;
    /** The columns and rows of the workspace grid, as the placement policies name them. */
    public int cellsX;
    public int cellsY;
    /** The icon bitmap size in pixels before any user scale, and the density icons load at. */
    public int defaultIconSize;
    public int iconDpi;
    /** The icon sizes of the current orientation's profile. */
    public DeviceProfile iconProfile;
    /** True once the grid was read from the settings and the profiles were made. */
    public volatile boolean ready;
    public int densityDpi;
    /** The size of a grid preview, as drawn in the grid and icon style settings. */
    public int previewWidth;
    public int previewHeight;

    public DeviceProfile landscapeProfile;
    public DeviceProfile portraitProfile;
    /** The profile of the orientation the launcher was last laid out in. */
    public DeviceProfile profile;
    public DeviceProfile deviceProfile;

    public InvariantDeviceProfile() {
    }

    /**
     * The grid that the settings give for this display, with a profile for each orientation.
     */
    public InvariantDeviceProfile(Context context) {
        initGrid(context);
    }

    public static InvariantDeviceProfile copyOf(InvariantDeviceProfile p) {
        InvariantDeviceProfile copy = new InvariantDeviceProfile();
        copy.copyFrom(p);
        return copy;
    }

    public void copyFrom(InvariantDeviceProfile p) {
        profileId = p.profileId;
        gridId = p.profileId;
        gridSizeId = p.profileId;
        name = p.name;
        minWidthDps = p.minWidthDps;
        minHeightDps = p.minHeightDps;
        numRows = p.numRows;
        numColumns = p.numColumns;
        numFolderRows = p.numFolderRows;
        numFolderColumns = p.numFolderColumns;
        folderColumns = p.folderColumns;
        maxFolderRows = p.maxFolderRows;
        folderPreviewNum = p.folderPreviewNum;
        folderScale = p.folderScale;
        iconSize = p.iconSize;
        iconScale = p.iconScale;
        iconSizeScale = p.iconSizeScale;
        iconTextSize = p.iconTextSize;
        iconTextScale = p.iconTextScale;
        iconBitmapSize = p.iconBitmapSize;
        fillResIconDpi = p.fillResIconDpi;
        iconStyle = p.iconStyle;
        numHotseatIcons = p.numHotseatIcons;
        hotseatIconSize = p.hotseatIconSize;
        hotseatAllAppsRank = p.hotseatAllAppsRank;
        defaultLayoutId = p.defaultLayoutId;
        densityDpi = p.densityDpi;
        previewWidth = p.previewWidth;
        previewHeight = p.previewHeight;
        numAllAppsColumns = p.numAllAppsColumns;
        hotseatScale = p.hotseatScale;
    }

    private void initGrid(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        Point smallest = new Point();
        Point largest = new Point();
        display.getCurrentSizeRange(smallest, largest);
        densityDpi = dm.densityDpi;
        minWidthDps = Math.min(smallest.x, smallest.y) / (dm.densityDpi / 160f);
        minHeightDps = Math.min(largest.x, largest.y) / (dm.densityDpi / 160f);
        DynamicGridSettings.resetDeviceProfile(context, this, display, dm);
        if (numRows <= 0 || numColumns <= 0) {
            copyFrom(DynamicGridSettings.createDefaultProfile());
        }
        iconSizeScale = iconScale;
        folderColumns = numFolderColumns;
        gridId = profileId;
        gridSizeId = profileId;

        Point realSize = new Point();
        display.getRealSize(realSize);
        int shortSide = Math.min(realSize.x, realSize.y);
        int longSide = Math.max(realSize.x, realSize.y);
        if (shortSide == 0) {
            shortSide = dm.widthPixels;
            longSide = dm.heightPixels;
        }
        DeviceProfile.Builder builder = new DeviceProfile.Builder(context, this);
        builder.setSizeRange(new Point(smallest), new Point(largest));
        builder.setSize(longSide, shortSide);
        landscapeProfile = builder.build();
        builder.setSize(shortSide, longSide);
        portraitProfile = builder.build();
        Configuration config = context.getResources().getConfiguration();
        profile = getDeviceProfile(config.orientation);
        deviceProfile = profile;
        previewWidth = profile.cellWidthPx * numColumns;
        previewHeight = profile.cellHeightPx * numRows;
        cellsX = numColumns;
        cellsY = numRows;
        if (numAllAppsColumns <= 0) {
            numAllAppsColumns = numColumns;
        }
        iconProfile = profile;
        defaultIconSize = iconBitmapSize > 0 ? iconBitmapSize : profile.iconSizePx;
        if (fillResIconDpi <= 0) {
            fillResIconDpi = computeFillResIconDpi(defaultIconSize);
        }
        iconDpi = fillResIconDpi;
        ready = true;
    }

    /**
     * The profile of the given orientation.
     */
    public DeviceProfile getDeviceProfile(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? landscapeProfile : portraitProfile;
    }

    public DeviceProfile getDeviceProfile(Context context) {
        return getDeviceProfile(context.getResources().getConfiguration().orientation);
    }

    /**
     * How much larger than the grid's icon size the icon bitmaps are drawn: the icon scale that
     * the user picked.
     */
    public float getIconSizeFactor(Resources res) {
        return iconScale > 0 ? iconScale : 1f;
    }

    public float getIconScaleFactor(Resources res) {
        return getIconSizeFactor(res);
    }

    /**
     * The lowest density bucket whose app icons (48dp) are at least the given size in pixels, so
     * icons are loaded sharp without loading more than needed; the highest bucket if none is.
     */
    public int computeFillResIconDpi(int iconSizePx) {
        int[] buckets = {DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM,
                DisplayMetrics.DENSITY_TV, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH,
                DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XXXHIGH};
        for (int dpi : buckets) {
            if (48f * dpi / DisplayMetrics.DENSITY_DEFAULT >= iconSizePx) {
                return dpi;
            }
        }
        return DisplayMetrics.DENSITY_XXXHIGH;
    }

    /** Reads the grid and makes the profiles, for a screen that starts before the launcher. */
    public void init(Context context) {
        initGrid(context.getApplicationContext());
    }

    /**
     * A theme changes the icon style, so the profiles are made again with its sizes.
     */
    public void onThemeLoaded(Context context) {
        initGrid(context.getApplicationContext());
    }

    /**
     * Makes the profiles again after the display changed (size, density or fold state).
     */
    public void onConfigChanged(Context context) {
        initGrid(context.getApplicationContext());
    }

    public int getAllAppsButtonRank() {
        return hotseatAllAppsRank;
    }

    @Override
    public String toString() {
        return "InvariantDeviceProfile(" + name + " " + numColumns + "x" + numRows
                + " icon " + iconSize + " hotseat " + numHotseatIcons + ")";
    }

    /**
     * Holds the grid of this process.
     */
    public static final class ProfileInstance {
        private InvariantDeviceProfile value;

        public synchronized InvariantDeviceProfile get(Context context) {
            if (value == null) {
                value = new InvariantDeviceProfile(context.getApplicationContext());
            }
            return value;
        }
    }
}
