/*
 * Builds and persists the launcher's home-screen grid setup: grid size id, icon size scale, icon
 * text size, folder columns and folder preview count, all kept in SettingPreferences.
 * resetDeviceProfile is the main path. It reads the saved grid id, or picks and saves a default
 * from the screen's aspect ratio and density, and copies the matching preset profile into the
 * caller's InvariantDeviceProfile. It then lets a configured package override layout and grid, and
 * finally applies the saved folder, text and scale values and derives icon sizes.
 * ProfileChangeTracker compares a live profile with the stored values so callers can tell what
 * must be rebuilt.
 */
package com.transsion.xlauncher.setting;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.folder.FolderUtils;

import app.config2.AppsLayoutConfig;
import app.config2.FolderConfig;
import app.config2.LauncherConfig;
import app.config2.LauncherFlags;
import app.config2.SuffixResources;
import app.systembar.ScreenUtils;
import app.resources22.PackageNames;

/**
 *   grid setting logic
 *
 */
public class GridSettings {

    /**
     * Stored as a string because getGridSizeId reads it back with Integer.parseInt; both sides
     * must keep that format.
     */
    public static void saveGridSize(Context context, int id) {
        SettingPreferences.putString(context, GRID_SIZE_ID, String.valueOf(id));
    }

    /**
     * Written with String.valueOf(float) and read back by Float.parseFloat in getIconSizeScale,
     * e.g. 1.1f is stored as "1.1".
     */
    public static void saveIconSizeScale(Context context, float scale) {
        SettingPreferences.putString(context, ICON_SIZE_SCALE, String.valueOf(scale));
    }

    /**
     * Unlike the grid id and icon scale, this value is stored as an int and read with getInt.
     */
    public static void saveIconTextSize(Context context, int size) {
        SettingPreferences.putInt(context, ICON_TEXT_SIZE, size);

    }

    /**
     * Change flags that stay set until a clear method resets them. updateChanges only ever sets
     * the four profile flags, and clearChanges resets only those four. iconTextChanged,
     * reloadRequired and bigFolderChanged have their own clear methods, while settingsChanged is
     * reset by none of them.
     */
    public static class ProfileChangeTracker {
        public boolean gridSizeChanged = false;
        public boolean iconScaleChanged = false;
        public boolean folderColumnsChanged = false;
        public boolean folderPreviewChanged = false;
        public boolean iconTextChanged = false;
        public boolean reloadRequired = false;
        public boolean bigFolderChanged = false;
        public boolean settingsChanged = false;

        public void clearChanges() {
            gridSizeChanged = false;
            iconScaleChanged = false;
            folderColumnsChanged = false;
            folderPreviewChanged = false;
        }

        public void clearReloadRequired() {
            reloadRequired = false;
        }

        public void clearIconTextChanged() {
            iconTextChanged = false;
        }

        public void clearBigFolderChanged() {
            bigFolderChanged = false;
        }
        /**
         * True when icons or folders changed but the grid did not, since a grid change takes
         * precedence. For example, iconScaleChanged true with gridSizeChanged false gives true,
         * and with both true it gives false.
         */
        public boolean needsRebuild() {
            return !gridSizeChanged && (iconScaleChanged ||
                    folderColumnsChanged || folderPreviewChanged);
        }
        public boolean hasAnyChange() {
            return gridSizeChanged || iconScaleChanged ||
                    folderColumnsChanged || folderPreviewChanged;
        }

        public boolean isBigFolderChanged() {
            return bigFolderChanged;
        }

        /**
         * Compares each profile field with the stored value and sets the matching flag on a
         * difference. It never clears a flag, so a change seen by an earlier call still counts.
         * The scale is compared with exact float inequality, and getIconSizeScale returns
         * iconScale under big folder or tablet landscape, so there the stored scale plays no part.
         */
        public boolean updateChanges(Context context, InvariantDeviceProfile profile) {
            if (profile.iconSizeScale != getIconSizeScale(context)) {
                iconScaleChanged = true;
            }
            if (profile.gridSizeId != getGridSizeId(context)) {
                gridSizeChanged = true;
            }
            if (profile.folderPreviewNum != getFolderPreviewNum(context)) {
                folderPreviewChanged = true;
            }
            if (profile.numFolderColumns != getFolderColumns(context)) {
                folderColumnsChanged = true;
            }
            return hasAnyChange();
        }
    }

    /**
     * Preference keys: GRID_SIZE_ID and ICON_SIZE_SCALE hold strings, and the three keys below
     * hold ints.
     */
    private static final String GRID_SIZE_ID = "ui_dynamic_grid_size";

    private static final String ICON_SIZE_SCALE = "ui_dynamic_icon_size_scale";

    private static final String ICON_TEXT_SIZE = "ui_dynamic_icon_text_size";


    private static final String FOLDER_COLUMNS_KEY = "ui_dynamic_folder_columns";

    private static final String FOLDER_PREVIEW_NUM = "ui_dynamic_folder_preview_num";

    private static final float FOLDER_SCALE = 1.0f;

    /**
     * Grid id used when none is stored. resetDeviceProfile treats any id <= 0 as "not chosen", and
     * getProfileForGridSizeId maps 0 to createDefaultProfile.
     */
    private static final int DE_GRID_SIZE_ID = 0;

    /**
     * Icon sizes in dp chosen by getIconSize from the grid shape; resetDeviceProfile converts the
     * result to pixels.
     */
    private static float defaultIconSize = 48;
    private static float largeIconSize = 52;
    private static float mediumIconSize = 50;

    public static float alternateIconSize = 47;
    /**
     * icon size  mode
     */
    public static float iconScale = FOLDER_SCALE;

    public static float zoomedIconScale = 1.1f;

    private static boolean bigFolderSetting;

    /**
     * A complete 5x5 base profile with grid id 0. Each createProfileNxM copies it when passed
     * null, so hotseat, icon size and text values set only here carry into every preset.
     */
    public static InvariantDeviceProfile createDefaultProfile() {
        InvariantDeviceProfile inv = new InvariantDeviceProfile();
        inv.gridSizeId = DE_GRID_SIZE_ID;
        inv.name = "default";
        // Phone screen size
        inv.minWidthDps = 335f;
        inv.minHeightDps = 567f;
        inv.numRows = 5;
        inv.numColumns = 5;
        inv.numFolderRows = Integer.MAX_VALUE;
        inv.numFolderColumns = 4;
        inv.numAllAppsColumns = 5;
        inv.iconSize = 48;
        inv.iconSizeScale = 1.0f;
        inv.iconTextSize = 12;
        inv.hotseatScale = 1;
        inv.numHotseatIcons = 5;
        inv.hotseatIconSize = 48;
        inv.defaultLayoutId = R.xml.default_workspace_5x5;
        return inv;
    }

    public static void setBigFolderSetting(boolean bigFolderSetting) {
        GridSettings.bigFolderSetting = bigFolderSetting;
    }

    public static int getGridSizeId(Context context) {
        // The default is "0". A stored string that is not an integer makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(SettingPreferences.getString(context, GRID_SIZE_ID, String.valueOf(DE_GRID_SIZE_ID)));
    }

    /**
     * Picks a first-run grid id. A null size gives 1. Otherwise a long-to-short side ratio of at
     * least 2.1367 gives 5 (6x4); for example, 1080x2400 gives 2.22, so 5. Other screens fall back
     * on density: densityDpi of 320 or more gives 2, and lower gives 1. A zero side never counts
     * as full screen.
     */
    public static int getDefaultGridSizeId(Point p, DisplayMetrics dm) {
        if (p == null) return 1;

        // Sorting the sides makes the ratio the same in portrait and landscape.
        int height = p.x > p.y ? p.x : p.y;
        int weight = p.x > p.y ? p.y : p.x;
        boolean isFullScreen = height != 0 && weight != 0 && (float) height / weight >= 2.1367f;
        if (isFullScreen) {
            return 5;
        }

        logVerbose("getDefaultGridSizeId dm.density=" + dm.densityDpi);
        if (dm.densityDpi >= 320) {
            return 2; // grid_size_dynamic_5x4
        } else {
            return 1; // grid_size_dynamic_4x4
        }
    }
    public static float getIconSizeScale(Context context) {
        // The stored value is read before the check but used only when neither big folder nor
        // tablet landscape applies; in those cases iconScale is returned instead.
        String scale = SettingPreferences.getString(context, ICON_SIZE_SCALE, String.valueOf(iconScale));
        if (FolderUtils.isBigFolderEnabled() || Utilities.isTabletLandscape(context.getResources())) {
            return iconScale;
        }
        return Float.parseFloat(scale);
    }

    public static int getIconTextSize(Context context) {
        // The default 12 matches iconTextSize in createDefaultProfile.
        return SettingPreferences.getInt(context, ICON_TEXT_SIZE, 12);
    }

    public static int getFolderColumns(Context context) {
        // The default 4 matches numFolderColumns in every preset.
        return SettingPreferences.getInt(context, FOLDER_COLUMNS_KEY, 4);
    }

    public static int getFolderPreviewNum(Context context) {
        // Big folder mode forces 4 whatever is stored; otherwise the stored count is used,
        // defaulting to 9.
        if (FolderUtils.isBigFolderEnabled()) {
            return 4;
        }
        return SettingPreferences.getInt(context, FOLDER_PREVIEW_NUM, 9);
    }



    /**
     * Works in two phases. If createPackageResources returns non-null, it enables
     * LauncherFlags.debugMode and takes the workspace layout from the package named by
     * config_pai_package, or from the default package when that one has no layout. The second
     * phase runs only when no grid id was saved and debugMode is set. It reads rows, columns,
     * folder, icon and text values from config and persists them. debugMode is static and is not
     * reset here, so once set it stays on for later calls.
     */
    private static void checkCelluarDebug(Context context, InvariantDeviceProfile inv, boolean containGridSizeId) {
        int configLayoutId = 0;
        if (LauncherFlags.createPackageResources(context) != null) {
            LauncherFlags.debugMode = true;
            Object configPackage = SuffixResources.getConfigObject(context, "config_pai_package", "string");
            String packageName;
            int defaultLayout;
            // packageName is assigned only when the config object is a String; an empty string
            // takes the else branch.
            if (configPackage instanceof String && !TextUtils.isEmpty(packageName = (String) configPackage)) {
                PackageNames.activePackage = packageName;
                // Called again after activePackage changes, before the layout lookup below.
                LauncherFlags.createPackageResources(context);
                defaultLayout = AppsLayoutConfig.getWorkspaceXmlId(context);
                if (defaultLayout == 0) {
                    // No layout in the configured package, fall back to the default one
                    PackageNames.activePackage = PackageNames.defaultPackage;
                    defaultLayout = AppsLayoutConfig.getWorkspaceXmlId(context);
                }
            } else {
                defaultLayout = AppsLayoutConfig.getWorkspaceXmlId(context);
            }
            // A layout id of 0 means none was found, so the preset's layout is kept.
            // configLayoutId records the found id so it can be restored after copyFrom replaces
            // the profile.
            if (defaultLayout != 0) {
                inv.defaultLayoutId = defaultLayout;
                configLayoutId = defaultLayout;
            }
            logDebug("overrideCustomDeviceProfile OS_CONFIG_PKG is " + PackageNames.activePackage
                    + ", inv.defaultLayoutId is " + inv.defaultLayoutId);
        }
        // A stored grid id is the user's choice, so the config values below must not replace it.
        if (containGridSizeId) return;
        if (LauncherFlags.debugMode) {
            logDebug("overrideCustomDeviceProfile rows and columns...");
            int density = 0;
            int denstiny = 0;
            // If reading fails, both values stay 0, so rows and columns keep their preset values.
            try {
                denstiny = AppsLayoutConfig.getWorkspaceRows(context);
                density = AppsLayoutConfig.getWorkspaceColumns(context);
            } catch (Exception e) {
                LauncherLog.error("getResObject error:" + e);
            }
            inv.numRows = denstiny != 0 ? denstiny : inv.numRows;
            inv.numColumns = density != 0 ? density : inv.numColumns;
            // With zeros from a failed read, the mapping returns 2 (5x4). For example, config rows
            // 6 and columns 4 give id 5. If inv already has id 5, copyFrom is skipped and the
            // values set just above stand.
            int gridSizeId = getGridSizeIdForRowsColumns(denstiny, density);
            if(gridSizeId != inv.gridSizeId) {
                // copyFrom replaces every field, including defaultLayoutId, which is why the
                // config layout is put back afterwards.
                inv.copyFrom(getProfileForGridSizeId(gridSizeId));
                if (configLayoutId != 0) {
                    inv.defaultLayoutId = configLayoutId;
                }
            }
            // Saved even when unchanged. The mapping always returns an id of 1 or more, so the
            // next resetDeviceProfile sees a stored id and skips this phase.
            saveGridSize(context, gridSizeId);
            logDebug("overrideCustomDeviceProfile write gridSizeId = " + gridSizeId);

            // folder columns
            Integer fLong = FolderConfig.getFolderColumns(context);
            // Null or 0 means the config leaves the value unset.
            if (fLong != null && fLong != 0) {
                inv.numFolderColumns = fLong;
                saveFolderColumns(context, fLong);
                logDebug("overrideCustomDeviceProfile write folderColumns = " + fLong);
            }
            // Icon size
            Integer iconSizeScale = LauncherConfig.getIconSizeScale(context);
            if (iconSizeScale != null && iconSizeScale != 0) {
                // The config gives a percentage, e.g. 110 becomes 1.1f. Only the saved value is
                // written here; resetDeviceProfile later reads it through getIconSizeScale.
                float scale = (float) iconSizeScale * 1.0f / 100;
                saveIconSizeScale(context, scale);
                logDebug("overrideCustomDeviceProfile write iconSizeScale = " + iconSizeScale);
            }
            // icon text
            Integer iconTextSize = LauncherConfig.getIconTextSize(context);
            if (iconTextSize != null && iconTextSize != 0) {
                // Not set on inv here; resetDeviceProfile reads it back with getIconTextSize after
                // this method returns.
                saveIconTextSize(context, iconTextSize);
                logDebug("overrideCustomDeviceProfile write ICON_TEXT_SIZE = " + iconTextSize);
            }
            // Folder preview number
            Integer folderNum = FolderConfig.getFolderPreviewNum(context);
            if (folderNum != null && folderNum != 0) {
                // Picked up afterwards through getFolderPreviewNum, unless big folder mode forces
                // 4.
                saveFolderPreviewNum(context, folderNum);
                logDebug("overrideCustomDeviceProfile write FOLDER_PREVIEW_NUM = " + folderNum);
            }
        } else {
            logDebug("overrideCustomDeviceProfile no deivice profile ");
        }
    }

    /**
     * Maps rows and columns to the preset ids used by getProfileForGridSizeId, where "5x4" means 5
     * rows and 4 columns. Any unlisted pair, including 0 and 0, returns 2 rather than
     * DE_GRID_SIZE_ID.
     */
    private static int getGridSizeIdForRowsColumns(int rows, int columnsCount) {
        int i = DE_GRID_SIZE_ID;
        if(rows == 4 && columnsCount == 4) {
            i = 1;
        } else if(rows == 4 && columnsCount == 5) {
            i = 3;
        } else if(rows == 5 && columnsCount == 4) {
            i = 2;
        } else if(rows == 5 && columnsCount == 5) {
            i = 4;
        } else if(rows == 6 && columnsCount == 4) {
            i = 5;
        } else if(rows == 6 && columnsCount == 5) {
            i = 6;
        } else {
            logDebug("overrideGridSizeId invalide rows and columns " + rows + ", columns=" + columnsCount);
            i = 2;
        }
        return i;
    }

    /**
     * Called with the column count as maxGridX and the row count as maxGridY. Four columns give 50
     * with six rows and 52 otherwise. Any other column count gives alternateIconSize on a
     * waterfall screen and 48 elsewhere.
     */
    private static float getIconSize(int maxGridX, int maxGridY, boolean isWaterfallDisplay) {
        if (maxGridX != 4) {
            return isWaterfallDisplay ? alternateIconSize : defaultIconSize;
        }
        if (maxGridY == 6) {
            return mediumIconSize;
        }
        return largeIconSize;
    }


    /**
     * Ids 1 to 6 select a preset built on a fresh default profile, because null is passed. Any
     * other id, including 0, negatives or values above 6, yields the 5x5 default with id 0.
     */
    public static InvariantDeviceProfile getProfileForGridSizeId(int gridId) {
        InvariantDeviceProfile inv = null;
        switch (gridId) {
            case 1: // '\001'
                inv = createProfile4x4(inv);
                break;

            case 2: // '\002'
                inv = createProfile5x4(inv);
                break;

            case 3: // '\003'
                inv = createProfile4x5(inv);
                break;

            case 4: // '\004'
                inv = createProfile5x5(inv);
                break;

            case 5: // '\005'
                inv = createProfile6x4(inv);
                break;

            case 6: // '\006'
                inv = createProfile6x5(inv);
                break;

            default:
                inv = createDefaultProfile();
                break;
        }
        return inv;
    }


    public static void saveFolderColumns(Context context, int value) {
        SettingPreferences.putInt(context, FOLDER_COLUMNS_KEY, value);
    }

    public static void saveFolderPreviewNum(Context context, int num) {
        SettingPreferences.putInt(context, FOLDER_PREVIEW_NUM, num);

    }
    public static boolean isBigFolderSetting() {
        return bigFolderSetting;
    }

    public static boolean isDefaultIconSizeScale(Context context) {
        // Also true whenever getIconSizeScale forces iconScale, whatever is stored.
        return iconScale == getIconSizeScale(context);
    }

    public static void logDebug(String content) {
        LauncherLog.debug("SETTING_DEBUG " + content);
    }

    public static void logVerbose(String content) {
    }

    public static void logError(String content) {
        Log.e("Xlauncher", "SETTING_DEBUG " + content);
    }

    /**
     * 4X4 grid
     */
    public static InvariantDeviceProfile createProfile4x4(InvariantDeviceProfile inv) {
        // Starts from InvariantDeviceProfile.copyOf of the given profile, or of a new default profile when
        // inv is null. Fields not set below come from that base.
        inv = InvariantDeviceProfile.copyOf(inv == null ? createDefaultProfile() : inv);
        inv.gridSizeId = 0x1;
        inv.name = "4x4";
        // Phone screen size
        inv.minWidthDps = 250f;
        inv.minHeightDps = 450f;
        inv.numRows = 4;
        inv.numColumns = 4;
        inv.numFolderColumns = 4;
        inv.defaultLayoutId = R.xml.default_workspace_4x4;
        return inv;
    }


    /**
     * 4x5 grid
     */
    public static InvariantDeviceProfile createProfile4x5(InvariantDeviceProfile inv) {
        inv = InvariantDeviceProfile.copyOf(inv == null ? createDefaultProfile() : inv);
        // Ids here follow getGridSizeIdForRowsColumns: 4 rows and 5 columns give 3.
        inv.gridSizeId = 0x3;
        inv.name = "4x5";
        // Phone screen size
        inv.minWidthDps = 250f;
        inv.minHeightDps = 450f;
        inv.numRows = 4;
        inv.numColumns = 5;
        inv.numFolderColumns = 4;
        inv.defaultLayoutId = R.xml.default_workspace_4x5;
        return inv;
    }


    /**
     * 5x4 grid
     */
    public static InvariantDeviceProfile createProfile5x4(InvariantDeviceProfile inv) {
        inv = InvariantDeviceProfile.copyOf(inv == null ? createDefaultProfile() : inv);
        inv.gridSizeId = 0x2;
        inv.name = "5x4";
        // Phone screen size
        inv.minWidthDps = 250f;
        inv.minHeightDps = 450f;
        inv.numRows = 5;
        inv.numColumns = 4;
        inv.numFolderColumns = 4;
        inv.defaultLayoutId = R.xml.default_workspace_5x4;
        return inv;
    }


    /**
     * 5x5 grid
     */
    public static InvariantDeviceProfile createProfile5x5(InvariantDeviceProfile inv) {
        inv = InvariantDeviceProfile.copyOf(inv == null ? createDefaultProfile() : inv);
        inv.gridSizeId = 0x4;
        inv.name = "5x5";
        // Phone screen size
        inv.minWidthDps = 335f;
        inv.minHeightDps = 567f;
        inv.numRows = 5;
        inv.numColumns = 5;
        inv.numFolderColumns = 4;
        inv.defaultLayoutId = R.xml.default_workspace_5x5;
        return inv;
    }


    /**
     * 6x4 grid
     */
    public static InvariantDeviceProfile createProfile6x4(InvariantDeviceProfile inv) {
        inv = InvariantDeviceProfile.copyOf(inv == null ? createDefaultProfile() : inv);
        inv.gridSizeId = 0x5;
        inv.name = "6x4";
        // Phone screen size
        inv.minWidthDps = 335f;
        inv.minHeightDps = 567f;
        inv.numRows = 6;
        inv.numColumns = 4;
        inv.numFolderColumns = 4;
        inv.defaultLayoutId = R.xml.default_workspace_6x4;
        return inv;
    }

    /**
     * 6x5 grid
     */
    public static InvariantDeviceProfile createProfile6x5(InvariantDeviceProfile inv) {
        inv = InvariantDeviceProfile.copyOf(inv == null ? createDefaultProfile() : inv);
        inv.gridSizeId = 0x6;
        inv.name = "6x5";
        // Phone screen size
        inv.minWidthDps = 335f;
        inv.minHeightDps = 567f;
        inv.numRows = 6;
        inv.numColumns = 5;
        inv.numFolderColumns = 4;
        inv.defaultLayoutId = R.xml.default_workspace_6x5;
        return inv;
    }

    /**
     * Order matters. The preset is copied first, then checkCelluarDebug may replace it and save
     * config values. Only after that are the saved folder, text and scale settings read, so values
     * saved by that config step take effect on the first call. display must not be null.
     */
    public static void resetDeviceProfile(Context context, InvariantDeviceProfile inv, Display display, DisplayMetrics dm) {
        Point sizeIgnoringOrientation = new Point();
        display.getRealSize(sizeIgnoringOrientation);
        int width = Math.min(sizeIgnoringOrientation.x, sizeIgnoringOrientation.y);
        int height = Math.max(sizeIgnoringOrientation.x, sizeIgnoringOrientation.y);
        int gridSizeId = getGridSizeId(context);
        logDebug("resetDeviceProfile getGridSizeId=" + gridSizeId);
        boolean containeGridSizeId = true;

        // The stored default is "0", so a first run, or any id of 0 or less, counts as no saved
        // choice.
        if(gridSizeId <= 0) {
            containeGridSizeId = false;
        }
        if(!containeGridSizeId) {
            gridSizeId = getDefaultGridSizeId(sizeIgnoringOrientation, dm);
            saveGridSize(context, gridSizeId);
            logDebug("getDefaultGridSizeId getGridSizeId=" + gridSizeId);
        }
        inv.copyFrom(getProfileForGridSizeId(gridSizeId));
        checkCelluarDebug(context, inv, containeGridSizeId);
        inv.folderPreviewNum = getFolderPreviewNum(context);
        inv.iconTextSize = getIconTextSize(context);
        inv.numFolderColumns = getFolderColumns(context);
        // Tablet landscape always uses 48 dp, whatever the grid.
        if (Utilities.isTabletLandscape(context.getResources())) {
            inv.iconSize = defaultIconSize;
        } else {
            inv.iconSize = getIconSize(inv.numColumns, inv.numRows, ScreenUtils.isWaterfallScreen(context));
        }
        inv.iconSizeScale = getIconSizeScale(context);
        // For example, with iconSize 48 dp at densityDpi 480 (3 px per dp) and a scale factor of
        // 1.0, the bitmap size is 144 px; the int cast truncates any fraction.
        inv.iconBitmapSize = (int) (Utilities.pxFromDp(inv.iconSize, dm) * inv.getIconScaleFactor(context.getResources()));
        inv.fillResIconDpi = inv.computeFillResIconDpi(inv.iconBitmapSize);
        // Integer division gives the middle slot: 5 hotseat icons give rank 2.
        inv.hotseatAllAppsRank = (int) (inv.numHotseatIcons / 2);
        logDebug("inv.fillResIconDpi fillResIconDpi=" + inv.fillResIconDpi +
                ",iconBitmapSize=" + inv.iconBitmapSize +
                ", densityDpi=" + dm.densityDpi +
                ", iconSize=" + inv.iconSize +
                ", scale=" + inv.iconSizeScale +
                ", folderPreviewNum = " + inv.folderPreviewNum +
                ", profileId = " + gridSizeId);
        // The resource integer is divided by 1000, so for example 950 becomes 0.95f.
        int iconScale = context.getResources().getInteger(R.integer.workspace_scale_percent);
        LauncherFlags.setIconScale(iconScale * 1.0f / 1000);
        // Publishes the final rows and columns, after any config override, to AppsLayoutConfig.
        AppsLayoutConfig.setRowsOverride(inv.numRows);
        AppsLayoutConfig.setColumnsOverride(inv.numColumns);
        logDebug("SETTING_DEBUG resetDeviceProfile " + inv);
    }

}
