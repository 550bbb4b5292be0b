package com.transsion.xlauncher.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.xlauncher.folder.FolderUtils;

import app.constants.AppConstants;
import app.config.AllAppsConfig;
import app.config.AppEnvironment;
import app.config.LauncherFlags;
import app.config.ResourceConfigReader;
import lib.common.launcher.config.ResourceFlags;
import app.launcher.common.LauncherUtils;
import app.launcher.util.ItelUtils;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.SystemPropertyUtils;

/**
 * Quản lý cấu hình lưới (grid size), tỷ lệ kích thước icon và số cột thư mục,
 * lưu trong SharedPreferences với các key "ui_dynamic_*".
 */
public class DynamicGridSettings {

    /**
     * Tracks which settings changed. reset clears only the four flags that hasAnyChange reads;
     * previewChanged and themeChanged keep their values.
     */
    public static class ChangeFlags {

        public boolean iconSizeChanged = false;

        public boolean gridChanged = false;

        public boolean folderChanged = false;

        public boolean textSizeChanged = false;

        public boolean previewChanged = false;

        public boolean themeChanged = false;

        public void reset() {
            this.iconSizeChanged = false;
            this.gridChanged = false;
            this.folderChanged = false;
            this.textSizeChanged = false;
        }

        /**
         * A changed icon size makes this false, even when grid, folder or text size also changed.
         */
        public boolean needsUpdate() {
            return (this.gridChanged || this.folderChanged || this.textSizeChanged)
                    && !this.iconSizeChanged;
        }

        public boolean hasAnyChange() {
            return this.iconSizeChanged || this.gridChanged || this.folderChanged || this.textSizeChanged;
        }
    }


    private static boolean profileChanged = false;

    private static int customIconSizeFour = -1;

    private static int customIconSizeFive = -1;

    /**
     * Built-in icon size in dp per column count: 4 columns give 50 (54 in large-icon style), 5
     * columns give 46 (50), and anything else gives 48.
     */
    private static float sDefaultIconSize(int columns) {
        float res = 48.0f;
        switch (columns) {
            case 4: {
                res = Utilities.isLargeIconStyle() ? 54.0f : 50.0f;
                break;
            }
            case 5: {
                res = Utilities.isLargeIconStyle() ? 50.0f : 46.0f;
                break;
            }
        }
        return res;
    }

    /**
     * Returns a new 5x5 profile on each call, with maxFolderRows left unbounded.
     */
    public static InvariantDeviceProfile createDefaultProfile() {
        InvariantDeviceProfile inv = new InvariantDeviceProfile();
        inv.profileId = 0;
        inv.name = "default";
        inv.minWidthDps = 335.0f;
        inv.minHeightDps = 567.0f;
        inv.numRows = 5;
        inv.numColumns = 5;
        inv.maxFolderRows = Integer.MAX_VALUE;
        inv.numFolderColumns = 4;
        inv.numFolderRows = 5;
        inv.iconSize = 48.0f;
        inv.iconScale = 1.0f;
        inv.iconTextSize = 12.0f;
        inv.iconTextScale = 1f;
        inv.numHotseatIcons = 5.0f;
        inv.hotseatIconSize = 48.0f;
        inv.defaultLayoutId = R.xml.default_workspace_5x5;
        return inv;
    }

    private static final String KEY_DYNAMIC_GRID_SIZE = "ui_dynamic_grid_size";

    private static final String KEY_DYNAMIC_GRID_ICON_SIZE_SCALE = "ui_dynamic_icon_size_scale";

    private static final String KEY_DYNAMIC_ICON_TEXT_SIZE = "ui_dynamic_icon_text_size";

    private static final String KEY_DYNAMIC_FOLDER_COLOMS = "ui_dynamic_folder_columns";

    private static final String KEY_DYNAMIC_FOLDER_PREVIEW_NUM = "ui_dynamic_folder_preview_num";

    private static final String KEY_DYNAMIC_PROFILE_CHANGE_FLAG = "ui_dynamic_profile_change_flag";

    private static final String PREFERENCE_GRIDSIZE_NAME_OF_4x4 = "4x4";

    private static final String PREFERENCE_GRIDSIZE_NAME_OF_5x5 = "5x5";

    private static final String PREFERENCE_GRIDSIZE_NAME_OF_6x5 = "6x5";

    private static final String PREFERENCE_GRIDSIZE_NAME_OF_6x4 = "6x4";

    private static final String PREFERENCE_GRIDSIZE_NAME_OF_5x4 = "5x4";

    private static final String PREFERENCE_GRIDSIZE_NAME_OF_7x6 = "7x6";

    private static final String PREFERENCE_GRIDSIZE_NAME_OF_7x5 = "7x5";

    private static final String PREFERENCE_GRIDSIZE_NAME_OF_7x4 = "7x4";

    private static final String PREFERENCE_GRIDSIZE_NAME_OF_4x5 = "4x5";

    private static final int PREFERENCE_GRIDSIZE_ID_OF_4x4 = 1;

    private static final int PREFERENCE_GRIDSIZE_ID_OF_5x4 = 2;

    private static final int PREFERENCE_GRIDSIZE_ID_OF_5x5 = 4;

    private static final int PREFERENCE_GRIDSIZE_ID_OF_6x4 = 5;

    /**
     * Phương thức: getFolderColumns
     * Mô tả: Dùng để lấy số cột trong thư mục (folder) từ SharedPreferences.
     * @param context : dùng để truy cập SharedPreferences.
     * @return : trả về số cột (int) đã lưu trước đó, hoặc giá trị mặc định là 4.
     */
    public static int getFolderColumns(Context context) {
        return LauncherUtils.getIntPref(context, KEY_DYNAMIC_FOLDER_COLOMS, 4);
    }

    /**
     * Phương thức: isProfileChanged
     * Mô tả: Dùng để kiểm tra xem cấu hình thiết bị (Device Profile) đã được thay đổi hay chưa.
     * @return : (boolean) If profile has been changed
     */
    public static boolean isProfileChanged() {
        return profileChanged;
    }

    /**
     * Phương thức: getGridSizeId
     * Mô tả: Đọc ra ID của kích thước lưới (grid size) đã được lưu trữ trong SharedPreferences.
     * Nếu chưa có giá trị nào được lưu, trả về giá trị mặc định là 0.
     * @param context : dùng để truy cập SharedPreferences.
     * @return : trả về ID kích thước lưới hiện tại dưới dạng int.
     */
    public static int getGridSizeId(Context context) {
        // The id is stored as a string, so an entry that is not an integer makes parseInt throw
        // NumberFormatException. Returns 0 when nothing is saved, which resetDeviceProfile treats
        // as no choice made yet.
        return Integer.parseInt(LauncherUtils.getStringPref(context, KEY_DYNAMIC_GRID_SIZE,
                String.valueOf(0)));
    }

    /**
     * Phương thức: getGridSizeName
     * Mô tả: Trả về tên dạng chuỗi của kích thước lưới (ví dụ: "5X5", "4X4"), dựa vào grid ID được lưu.
     * @param context : dùng để truy cập SharedPreferences.
     * @return : chuỗi tên của kích thước lưới hiện tại.
     */
    public static String getGridSizeName(Context context) {
        // Id 1 and any unlisted id, including 0, map to "4x4".
        switch (getGridSizeId(context)) {
            case 2:
                return PREFERENCE_GRIDSIZE_NAME_OF_5x4;
            case 3:
                return PREFERENCE_GRIDSIZE_NAME_OF_4x5;
            case 4:
                return PREFERENCE_GRIDSIZE_NAME_OF_5x5;
            case 5:
                return PREFERENCE_GRIDSIZE_NAME_OF_6x4;
            case 6:
                return PREFERENCE_GRIDSIZE_NAME_OF_6x5;
            case 7:
                return PREFERENCE_GRIDSIZE_NAME_OF_7x4;
            case 8:
                return PREFERENCE_GRIDSIZE_NAME_OF_7x6;
            default:
                return PREFERENCE_GRIDSIZE_NAME_OF_4x4;
        }
    }

    /**
     * Phương thức: getIconSizeScale
     * Mô tả: Trả về tỷ lệ kích thước biểu tượng ứng dụng (icon size scale) từ dữ liệu đã lưu trong SharedPreferences.
     * Nếu thiết bị là tablet (`isTablet`), sẽ trả về mặc định là `1.0f`.
     * @param context : dùng để lấy SharedPreferences và kiểm tra loại thiết bị.
     * @return : trả về tỷ lệ kích thước icon hiện tại dưới dạng float.
     */
    public static float getIconSizeScale(Context context) {
        String iconSizePrefer = LauncherUtils.getStringPref(context,
                KEY_DYNAMIC_GRID_ICON_SIZE_SCALE, String.valueOf(1.0f));
        int defaultHOTSEAT_COUNT = FolderUtils.maxFolderCells;
        // Tablets always get 1.0 regardless of what is stored. Elsewhere, a stored value that is
        // not a number makes parseFloat throw.
        boolean INTENT_ACTION_MAIN = Utilities.isTablet(context.getResources());
        if (INTENT_ACTION_MAIN) {
            return 1.0f;
        }
        return Float.parseFloat(iconSizePrefer);
    }

    /**
     * Phương thức: getProfileForGridSize
     * Mô tả: Trả về một đối tượng InvariantDeviceProfile tương ứng với kích thước lưới (grid size) cụ thể.
     * Mỗi profile tương ứng với một cấu trúc hiển thị khác nhau: số hàng, cột, kích thước tối thiểu, layout mặc định, v.v.
     * @param origProfile : ID của kích thước lưới (từ PREFERENCE_GRIDSIZE_ID_*)
     * @return : đối tượng InvariantDeviceProfile tương ứng với gridSizeId.
     */
    public static InvariantDeviceProfile getProfileForGridSize(int origProfile) {
        // Ids 1 to 8 each get a modified copy of the default profile. Any other id, including 0,
        // gets the default 5x5 profile with profileId 0. Every call returns a new object, so
        // callers may change it.
        InvariantDeviceProfile invariantDeviceProfile;
        switch (origProfile) {
            case 1:
                invariantDeviceProfile = InvariantDeviceProfile.copyOf(createDefaultProfile());
                invariantDeviceProfile.profileId = 1;
                invariantDeviceProfile.name = PREFERENCE_GRIDSIZE_NAME_OF_4x4;
                invariantDeviceProfile.minWidthDps = 250.0f;
                invariantDeviceProfile.minHeightDps = 450.0f;
                invariantDeviceProfile.numRows = 4;
                invariantDeviceProfile.numColumns = 4;
                invariantDeviceProfile.numFolderColumns = 4;
                invariantDeviceProfile.defaultLayoutId = R.xml.default_workspace_4x4;
                break;
            case 2:
                invariantDeviceProfile = InvariantDeviceProfile.copyOf(createDefaultProfile());
                invariantDeviceProfile.profileId = 2;
                invariantDeviceProfile.name = PREFERENCE_GRIDSIZE_NAME_OF_5x4;
                invariantDeviceProfile.minWidthDps = 250.0f;
                invariantDeviceProfile.minHeightDps = 450.0f;
                invariantDeviceProfile.numRows = 5;
                invariantDeviceProfile.numColumns = 4;
                invariantDeviceProfile.numFolderColumns = 4;

                invariantDeviceProfile.defaultLayoutId = R.xml.default_workspace_5x4;
                break;
            case 3:
                invariantDeviceProfile = InvariantDeviceProfile.copyOf(createDefaultProfile());
                invariantDeviceProfile.profileId = 3;
                invariantDeviceProfile.name = PREFERENCE_GRIDSIZE_NAME_OF_4x5;
                invariantDeviceProfile.minWidthDps = 250.0f;
                invariantDeviceProfile.minHeightDps = 450.0f;
                invariantDeviceProfile.numRows = 4;
                invariantDeviceProfile.numColumns = 5;
                invariantDeviceProfile.numFolderColumns = 4;
                invariantDeviceProfile.defaultLayoutId = R.xml.default_workspace_4x5;
                break;
            case 4:
                invariantDeviceProfile = InvariantDeviceProfile.copyOf(createDefaultProfile());
                invariantDeviceProfile.profileId = 4;
                invariantDeviceProfile.name = PREFERENCE_GRIDSIZE_NAME_OF_5x5;
                invariantDeviceProfile.minWidthDps = 335.0f;
                invariantDeviceProfile.minHeightDps = 567.0f;
                invariantDeviceProfile.numRows = 5;
                invariantDeviceProfile.numColumns = 5;
                invariantDeviceProfile.numFolderColumns = 4;
                invariantDeviceProfile.defaultLayoutId = R.xml.default_workspace_5x5;
                break;
            case 5:
                invariantDeviceProfile = InvariantDeviceProfile.copyOf(createDefaultProfile());
                invariantDeviceProfile.profileId = 5;
                invariantDeviceProfile.name = PREFERENCE_GRIDSIZE_NAME_OF_6x4;
                invariantDeviceProfile.minWidthDps = 335.0f;
                invariantDeviceProfile.minHeightDps = 567.0f;
                invariantDeviceProfile.numRows = 6;
                invariantDeviceProfile.numColumns = 4;
                invariantDeviceProfile.numFolderColumns = 4;
                invariantDeviceProfile.defaultLayoutId = R.xml.default_workspace_6x4;
                break;
            case 6:
                invariantDeviceProfile = InvariantDeviceProfile.copyOf(createDefaultProfile());
                invariantDeviceProfile.profileId = 6;
                invariantDeviceProfile.name = PREFERENCE_GRIDSIZE_NAME_OF_6x5;
                invariantDeviceProfile.minWidthDps = 335.0f;
                invariantDeviceProfile.minHeightDps = 567.0f;
                invariantDeviceProfile.numRows = 6;
                invariantDeviceProfile.numColumns = 5;
                invariantDeviceProfile.numFolderColumns = 4;

                invariantDeviceProfile.defaultLayoutId = R.xml.default_workspace_6x5;
                break;
            case 7:
                invariantDeviceProfile = InvariantDeviceProfile.copyOf(createDefaultProfile());
                invariantDeviceProfile.profileId = 7;
                invariantDeviceProfile.name = PREFERENCE_GRIDSIZE_NAME_OF_7x4;
                invariantDeviceProfile.minWidthDps = 335.0f;
                invariantDeviceProfile.minHeightDps = 567.0f;
                invariantDeviceProfile.numRows = 7;
                invariantDeviceProfile.numColumns = 4;
                invariantDeviceProfile.numFolderColumns = 4;

                invariantDeviceProfile.defaultLayoutId = R.xml.default_workspace_7x4;
                break;
            case 8:
                invariantDeviceProfile = InvariantDeviceProfile.copyOf(createDefaultProfile());
                invariantDeviceProfile.profileId = 8;
                invariantDeviceProfile.name = PREFERENCE_GRIDSIZE_NAME_OF_7x5;
                invariantDeviceProfile.minWidthDps = 335.0f;
                invariantDeviceProfile.minHeightDps = 567.0f;
                invariantDeviceProfile.numRows = 7;
                invariantDeviceProfile.numColumns = 5;
                invariantDeviceProfile.numFolderColumns = 4;
                invariantDeviceProfile.defaultLayoutId = R.xml.default_workspace_7x5;
                break;
            default:
                invariantDeviceProfile = createDefaultProfile();
                break;
        }
        return invariantDeviceProfile;
    }

    /**
     * Phương thức: checkProfileChangeFlag
     * Mô tả: Kiểm tra SharedPreferences xem cấu hình thiết bị (Device Profile) có bị thay đổi hay không.
     * Nếu có thay đổi (được đánh dấu bằng key KEY_DYNAMIC_PROFILE_CHANGE_FLAG), sẽ đặt biến `profileChanged` = true,
     * sau đó xóa cờ đó để tránh việc kích hoạt lại nhiều lần.
     * @param context : dùng để truy cập SharedPreferences.
     */
    public static void checkProfileChangeFlag(Context context) {

        // This is one-shot: the persisted flag is cleared as soon as it is seen. The static
        // profileChanged stays true until setProfileChanged(false) is called, and it lives only
        // for this process.
        if (LauncherUtils.getBooleanPref(context, KEY_DYNAMIC_PROFILE_CHANGE_FLAG, false)) {
            profileChanged = true;
            LauncherUtils.saveBooleanPref(context, KEY_DYNAMIC_PROFILE_CHANGE_FLAG, false);
        }

    }

    public static void logDebug(String msg) {
        Log.d("Xlauncher", "SETTING_DEBUG " + msg);
    }

    public static void logError(String error) {
        Log.e("Xlauncher", "SETTING_DEBUG " + error);
    }

    /**
     * Phương thức: resetDeviceProfile
     * Mô tả: Tái thiết lập cấu hình thiết bị (Device Profile) dựa trên:
     *  - Dữ liệu đã lưu trong SharedPreferences
     *  - Kích thước màn hình
     *  - Tùy chỉnh từ hệ điều hành (nếu có)
     *  - Thuộc tính hệ thống từ theme hoặc ROM
     * 
     * @param context : để truy cập SharedPreferences, tài nguyên hệ thống.
     * @param inv     : đối tượng InvariantDeviceProfile cần được cập nhật thông tin.
     * @param display : tham chiếu đến màn hình hiện tại — dùng để lấy kích thước thật.
     * @param dm      : DisplayMetrics hiện tại — dùng để tính toán DPI, icon size, v.v.
     */
    public static void resetDeviceProfile(Context context, InvariantDeviceProfile inv, Display display, DisplayMetrics dm) {
        Point realSize = new Point();
        display.getRealSize(realSize);
        int shortSize = Math.min(realSize.x, realSize.y);
        int longSize = Math.max(realSize.x, realSize.y);

        int gridSizeId = getGridSizeId(context);
        logDebug("resetDeviceProfile getGridSizeId=" + gridSizeId);
        boolean hasCustomGridSize = gridSizeId > 0;
        // Read before copyFrom replaces iconSize, so the check near the end compares against the
        // size this object had on entry.
        float oldIconSize = inv.iconSize;
        if (!hasCustomGridSize){
            // check 当初始化的时候，realSize是一个 point = 0,0
            boolean decidedByRatio = false;
            if (realSize.x != 0 && realSize.y != 0) {
                // This is the long side over the short side. Example: 1080x2400 gives 2.22, which
                // is at least 2.1367, so the grid is 6x4 (5x5 on foldables). 1600x2560 gives 1.6,
                // below 1.747, so the grid is 5x5. 1080x1920 gives 1.78 and falls through to the
                // density check.
                float ratio = longSize > shortSize ? (longSize * 1.0f) / shortSize : (shortSize * 1.0f) / longSize;
                if (ratio >= 2.1367f) {
                    gridSizeId = PREFERENCE_GRIDSIZE_ID_OF_6x4;
                    if(FoldableScreenUtils.isFoldableScreen) {
                        gridSizeId = 4;
                    }
                    decidedByRatio = true;
                } else if (ratio < 1.747f) {
                    gridSizeId = PREFERENCE_GRIDSIZE_ID_OF_5x5;
                    decidedByRatio = true;
                }
            }
            // Không xác định được theo tỷ lệ màn hình: chọn theo mật độ điểm ảnh
            if (!decidedByRatio) {
                // Below 320 dpi the 4x4 grid is chosen; otherwise 5x4, or 5x5 on foldables.
                if (dm.densityDpi < 320) {
                    gridSizeId = PREFERENCE_GRIDSIZE_ID_OF_4x4;
                } else {
                    gridSizeId = PREFERENCE_GRIDSIZE_ID_OF_5x4;
                    if(FoldableScreenUtils.isFoldableScreen) {
                        gridSizeId = 4;
                    }
                }
            }
            saveGridSizeId(context, gridSizeId);
            logDebug("getDefaultGridSizeId getGridSizeId=" + gridSizeId);
        }

        InvariantDeviceProfile profile = getProfileForGridSize(gridSizeId);
        inv.copyFrom(profile);

        int configLayoutId = 0;
        // forceFlag is set only when package resources are available, and the row/column override
        // below depends on it.
        if (AppEnvironment.getPackageResources(context) != null) {
            AppEnvironment.forceFlag= true;
            // 当OS上存在OS_CONFIG时，优先使用OS_CONFIG的选项，否则用默认布局文件
            Object configPackage = ResourceConfigReader.getResObject(context, "config_pai_package", "string");
            int layoutId;
            // A non-empty OS config package is tried first. If it yields no workspace layout, the
            // lookup is retried with the fallback package, and osConfigPackage keeps that fallback
            // value.
            if (configPackage instanceof String && !TextUtils.isEmpty((String) configPackage)) {
                AppConstants.contact = (String) configPackage;
                AppEnvironment.getPackageResources(context);
                layoutId = AllAppsConfig.getDefaultWorkspaceResId(context);
                if (layoutId == 0) {
                    AppConstants.contact = "com.itel";
                    layoutId = AllAppsConfig.getDefaultWorkspaceResId(context);
                }
            }  else {
                layoutId = AllAppsConfig.getDefaultWorkspaceResId(context);
            }
            // Zero means no layout was found, so the profile's own default layout is kept.
            if (layoutId != 0) {
                inv.defaultLayoutId = layoutId;
                configLayoutId = layoutId;
            }

            logDebug("overrideCustomDeviceProfile OS_CONFIG_PKG is "+AppConstants.contact+", inv.defaultLayoutId is "+inv.defaultLayoutId);
        }
        if (!hasCustomGridSize){
            int gridSizeIdNew;
            if (AppEnvironment.forceFlag) {
                logDebug("overrideCustomDeviceProfile rows and columns...");
                int rows = 0;
                int coumns = 0;
                // A read that throws leaves its value at 0, which keeps inv's current rows or
                // columns below.
                try {
                    boolean resourceFlag = ResourceFlags.enabled;
                    rows = ResourceConfigReader.getIntegerRes("itel_launcher_workspace_rows", context);
                    coumns = ResourceConfigReader.getIntegerRes("itel_launcher_workspace_colums", context);
                } catch (Exception e) {
                    Logger.logError("getResObject error:" + e);
                }

                inv.numRows = (rows != 0)? rows : inv.numRows;
                inv.numColumns = (coumns != 0)? coumns : inv.numColumns;

                // Only the eight listed row/column pairs map to their own ids. Any other pair,
                // including 0 and 0 when both reads failed, falls back to id 5 (6x4).
                gridSizeIdNew = 5;
                if (rows == 4 && coumns == 4) {
                    gridSizeIdNew = 1;
                } else if(rows == 4 && coumns == 5){
                    gridSizeIdNew = 3;
                } else if (rows == 5 && coumns == 4) {
                    gridSizeIdNew = 2;
                } else if (rows == 5 && coumns == 5) {
                    gridSizeIdNew = 4;
                } else if (rows == 6 && coumns == 4) {
                    gridSizeIdNew = 5;
                } else if (rows == 6 && coumns == 5) {
                    gridSizeIdNew = 6;
                } else if (rows == 7 && coumns == 4) {
                    gridSizeIdNew = 7;
                } else if (rows == 7 && coumns == 5) {
                    gridSizeIdNew = 8;
                } else {
                    gridSizeIdNew = 5;
                    logDebug("overrideGridSizeId invalide rows and columns "+rows+", columns="+coumns);
                }


                // copyFrom replaces the rows and columns set just above. With the fallback id the
                // grid therefore becomes 6x4 even when one resource supplied a nonzero value.
                // Matching pairs give the same numbers either way.
                if (gridSizeIdNew != inv.profileId) {
                    profile = getProfileForGridSize(gridSizeIdNew);
                    inv.copyFrom(profile);
                    if (configLayoutId != 0) {
                        inv.defaultLayoutId = configLayoutId;
                    }
                }


                // Saved so that later calls see hasCustomGridSize as true and skip this whole
                // override block.
                saveGridSizeId(context, gridSizeIdNew);
                logDebug("overrideCustomDeviceProfile write gridSizeId = "+gridSizeIdNew);

                Integer folderColumns = (Integer)ResourceConfigReader.getResObject(context, "itel_launcher_folder_coumns_new", "integer");
                // Zero and null are treated as unset and leave both inv and the stored value
                // unchanged.
                if (folderColumns != null && folderColumns != 0) {
                    inv.numFolderColumns = folderColumns;
                    LauncherUtils.saveIntPref(context, KEY_DYNAMIC_FOLDER_COLOMS, folderColumns);
                    logDebug("overrideCustomDeviceProfile write folderColumns = "+folderColumns);
                }

                boolean iconConsistentSupport = LauncherFlags.iconConsistentSupport;
                Integer iconSizeScale = (Integer)ResourceConfigReader.getResObject(context, "itel_launcher_icon_size_scale", "integer");
                if (iconSizeScale != null && iconSizeScale != 0){
                    // The resource holds a percentage: 90 is saved as 0.9f, which getIconSizeScale
                    // later parses back.
                    float scale = iconSizeScale*1.0f/100;
                    saveIconSizeScale(context, scale);
                    logDebug("overrideCustomDeviceProfile write iconSizeScale = "+iconSizeScale);
                }


                Integer iconTextSize = (Integer)ResourceConfigReader.getResObject(context, "itel_launcher_icon_text_size", "integer");
                if (iconTextSize != null && iconTextSize != 0) {
                    LauncherUtils.saveIntPref(context, KEY_DYNAMIC_ICON_TEXT_SIZE, iconTextSize);
                    logDebug("overrideCustomDeviceProfile write ICON_TEXT_SIZE = "+iconTextSize);
                }

                Integer fillPreviewNum = (Integer)ResourceConfigReader.getResObject(context, "itel_launcher_folder_preview_num", "integer");
                if (fillPreviewNum != null && fillPreviewNum != 0){
                    LauncherUtils.saveIntPref(context, KEY_DYNAMIC_FOLDER_PREVIEW_NUM, fillPreviewNum);
                    logDebug("overrideCustomDeviceProfile write FOLDER_PREVIEW_NUM = "+fillPreviewNum);
                }
            } else {
                logDebug("overrideCustomDeviceProfile no deivice profile ");
            }
        }


        // These run after every override, so the persisted values win. A saved folder column count
        // replaces the profile's 4, and text size defaults to 12 when nothing is saved. The
        // preview count is set to 9 regardless of any saved preview number.
        inv.folderPreviewNum = 9;
        inv.iconTextSize = LauncherUtils.getIntPref(context, KEY_DYNAMIC_ICON_TEXT_SIZE, 12);
        inv.numFolderColumns = getFolderColumns(context);

        Context storageContext = ItelUtils.getStorageContext(context, "theme_using_info");
        SharedPreferences mSPref = storageContext.getSharedPreferences("theme_using_info", Context.MODE_PRIVATE);
        String themeIconStyle = mSPref.getString("theme_using_icon_style", "");

        logDebug("resetDeviceProfile themeIconStyle = " + themeIconStyle+"---" + FileUtil.getThemeUsingFilePath(context));
        float iconSize;
        // A non-empty theme icon style takes priority over the tablet and column-based defaults.
        // Columns other than 4 or 5 get 48.
        if (themeIconStyle != null && themeIconStyle.length() > 0) {
            int columns = inv.numColumns;
            switch (columns) {
                case 4:
                    // Read from the system property once per process and then cached. The cache is
                    // not tied to themeIconStyle, so resetCache must run before a theme change can
                    // be picked up. A value of 0 or less uses the built-in default.
                    if (customIconSizeFour == -1) {
                        String key = "ro." + themeIconStyle + ".icon_size_four_column";
                        customIconSizeFour = SystemPropertyUtils.getInt(key, 0);
                        logDebug("getThemeUsingIconSize  key_icon = " + key + ", mCustomIconSizeFour = " + customIconSizeFour);
                    }
                    iconSize = (customIconSizeFour <= 0) ? sDefaultIconSize(4) : customIconSizeFour;
                    break;
                case 5:
                    if (customIconSizeFive == -1) {
                        String key = "ro." + themeIconStyle + ".icon_size_five_column";
                        customIconSizeFive = SystemPropertyUtils.getInt(key, 0);
                        logDebug("getThemeUsingIconSize  key_icon = " + key + ", mCustomIconSizeFive = " + customIconSizeFive);
                    }
                    iconSize = (customIconSizeFive <= 0) ? sDefaultIconSize(5) : customIconSizeFive;
                    break;
                default:
                    iconSize = 48.0f;
                    break;
            }
            inv.iconSize = iconSize;
            logDebug("resetDeviceProfile inv.iconSize = " + inv.iconSize);
        } else if (Utilities.isTablet(context.getResources())) {
            // Tablets without a theme icon style always use 48dp.
            inv.iconSize = 48.f;
        } else {
            // Phones use the column-based default; other column counts get 47 on waterfall screens
            // and 48 elsewhere.
            int columns = inv.numColumns;
             boolean isWaterfall = ItelUtils.hasWaterfallScreen(context);
            inv.iconSize = (columns==4? sDefaultIconSize(4):(columns==5 ? sDefaultIconSize(5) : (isWaterfall ? 47f : 48.f)));
        }
        inv.iconScale = getIconSizeScale(context);
        float fonScale = Utilities.pxFromDp(inv.iconSize, dm);

        // The dp size is converted to pixels for this display, scaled and truncated to int. For
        // 50dp at 440dpi with a factor of 1, that is 137px.
        int scaledPx_iconSize = (int) (fonScale * inv.getIconSizeFactor(context.getResources()));
        inv.iconBitmapSize = scaledPx_iconSize;
        final int margin = 48;
        final int[] BLACKLISTED_DENSITIES = new int[]{
                DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM,
                DisplayMetrics.DENSITY_TV, DisplayMetrics.DENSITY_HIGH,
                DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH,
                DisplayMetrics.DENSITY_XXXHIGH};
        // Chọn mật độ nhỏ nhất mà icon 48dp đủ lớn so với kích thước bitmap; mặc định là mật độ lớn nhất
        int defaultDensity = BLACKLISTED_DENSITIES[BLACKLISTED_DENSITIES.length - 1];
        // Walks from the largest density down and keeps overwriting, so the result is the smallest
        // density whose 48dp size still covers the bitmap. If none does, it stays at the largest.
        // Example: a 137px bitmap fits at 640 (192) and at 480 (144) but not at 320 (96), so 480
        // is kept.
        for (int i = BLACKLISTED_DENSITIES.length - 1; i >= 0; i--) {
            float expectedSize = BLACKLISTED_DENSITIES[i] * margin / 160f;  //160 là mật độ chuẩn (mdpi)
            if (expectedSize >= scaledPx_iconSize) {
                defaultDensity = BLACKLISTED_DENSITIES[i];
            }
        }
        inv.fillResIconDpi = defaultDensity;

        // This is integer division of the hotseat count: 5 icons give rank 2, the middle slot.
        inv.hotseatAllAppsRank = (int) (inv.numHotseatIcons / 2f);

        logDebug("inv.fillResIconDpi fillResIconDpi="+inv.fillResIconDpi+",iconBitmapSize="+inv.iconBitmapSize+", densityDpi="
        +dm.densityDpi + ", iconSize="+inv.iconSize+", scale="+inv.iconScale +", folderPreviewNum = "
        +inv.folderPreviewNum+", profileId = "+gridSizeId);


        // The resource value is divided by 1000, so 950 gives 0.95.
        AppEnvironment.setScaleFactor(context.getResources().getInteger(R.integer.workspace_scale_percent) / 1000f);

        AllAppsConfig.setAllAppsColumnCount(inv.numRows);
        AllAppsConfig.setAllAppsRowCount(inv.numColumns);

        Context appContext = context;
        LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
        // The app state is not created here. Listeners are told only when it already exists and
        // the size actually changed.
        if (oldIconSize != inv.iconSize && appState != null) {
                appState.onIconSizeChanged(appContext, inv);
        }

        logDebug("SETTING_DEBUG resetDeviceProfile " + inv);

    }

    /**
     * Reset any cached values
     */
    public static void resetCache() {
        // The next resetDeviceProfile then reads the theme icon size properties again.
        customIconSizeFour = -1;
        customIconSizeFive = -1;
    }

    /**
     * Phương thức: setProfileChanged
     * Mô tả: Cập nhật giá trị biến profileChanged, đánh dấu trạng thái thay đổi cấu hình thiết bị (Device Profile).
     * Có thể dùng để kích hoạt các xử lý khác khi cấu hình thiết bị được thay đổi.
     * @param changed : true hoặc false để đánh dấu cấu hình đã thay đổi hay chưa.
     */
    public static void setProfileChanged(boolean changed) {
        profileChanged = changed;
    }

    /**
     * Phương thức: saveGridSizeId
     * Mô tả: Lưu lại ID của kích thước lưới (grid size) vào SharedPreferences.
     * Sau đó có thể dùng hàm getGridSizeId() để truy xuất lại kích thước lưới đã lưu.
     * @param context : để lấy SharedPreferences thông qua LauncherUtils.
     * @param gridSizeId : ID của kích thước lưới cần lưu (VD: PREFERENCE_GRIDSIZE_ID_OF_5x5).
     */
    public static void saveGridSizeId(Context context, int gridSizeId) {
        // Stored as a string, which getGridSizeId parses back.
        LauncherUtils.saveStringPref(context, KEY_DYNAMIC_GRID_SIZE, String.valueOf(gridSizeId));
    }

    /**
     * Phương thức: saveIconSizeScale
     * Mô tả: Lưu tỷ lệ kích thước icon (icon size scale) vào SharedPreferences.
     * Có thể dùng getIconSizeScale() để truy xuất lại tỷ lệ này khi cần cấu hình lại thiết bị.
     * @param context : để lấy SharedPreferences qua LauncherUtils.
     * @param scale : tỷ lệ kích thước icon (ví dụ: 0.8f, 1.0f, 1.2f).
     */
    public static void saveIconSizeScale(Context context, float scale) {
        // Stored as the string form of the float, e.g. "0.9", which getIconSizeScale parses back.
        LauncherUtils.saveStringPref(context, KEY_DYNAMIC_GRID_ICON_SIZE_SCALE, String.valueOf(scale));
    }

}
