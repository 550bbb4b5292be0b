/*
 * Shows the icon size setting screen: a section seek bar with one step per icon scale value, above
 * a two-row preview of launcher icons laid out with the current device profile. setUpViews does
 * nearly all the work. It formats percent labels, finds the step that matches the current scale,
 * and sets up the seek bar with a label provider and a change listener. It then fills the preview
 * grid with shortcuts for the first apps in the all-apps list. The window shows the scaled
 * wallpaper behind the page.
 */
package com.transsion.xlauncher.setting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.accessibility.AccessibilityAnnouncer;
import com.android.launcher3.compat.LauncherActivityInfoCompatVirtual;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.WallpaperUtils;
import com.android.launcher3.widget.AllAppIconWidget;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.widget.seekbar.OSSectionSeekbar;
import com.transsion.xlauncher.base.BaseCompatActivity;
import com.transsion.xlauncher.palette.PaletteControls;

import app.util.CommonUtils;
import app.launcher.util.SystemBarUtils;
import app.launcher.util.ItelUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class IconSizeSettingActivity extends BaseCompatActivity {
    /**
     * Scale values as strings, one per seek bar step. The current scale is matched against them by
     * string equality.
     */
    String[] scaleValues;
    CellLayout previewLayout;
    InvariantDeviceProfile deviceProfile;
    AccessibilityAnnouncer accessibilityDelegate;
    OSSectionSeekbar sizeSeekBar;
    /**
     * Percent labels in the default locale's format, index-aligned with the scale options.
     */
    String[] scaleLabels;
    PaletteControls paletteControls;

    @Override
    protected boolean shouldInterceptCreate() {
        return Utilities.shouldInterceptActivityCreate();
    }

    @Override
    protected void beforeSetContentView() {
        Window mWindow = getWindow();
        if (mWindow != null) {
            // The scaled wallpaper becomes the window background, with a black drawable as the
            // fallback when none is available.
            Drawable scaledFrameworkDrawable = WallpaperUtils.getScaledWallpaperDrawable(this, false);
            mWindow.setBackgroundDrawable(scaledFrameworkDrawable == null ? mWindow.getContext().getResources().getDrawable(R.drawable.bg_black, null) : scaledFrameworkDrawable);
        }
        ItelUtils.applyWindowInsetsForRotation(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_icon_size_setting;
    }

    @Override
    protected void initStatusBar() {
        // The status bar is transparent, and its icons switch to dark mode on a light theme so
        // they stay readable.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        PaletteControls mPaletteControls = PaletteControls.getInstance(this);
        if (mPaletteControls.isLightTheme()) {
            SystemBarUtils.setStatusBarDarkMode(this, true);
        } else {
            SystemBarUtils.setStatusBarDarkMode(this, false);
        }
    }

    @Override
    public void setUpData() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolbarBackground(ContextCompat.getColor(this, android.R.color.transparent));
    }

    @Override
    public void setUpViews(Bundle savedInstanceState) {
        long start = SystemClock.elapsedRealtime();

        setToolbarTitle(getResources().getString(R.string.setting_title_change_icon_size));
        applyToolbarTheme();

        deviceProfile = LauncherAppState.getInstance().getInvariantDeviceProfile();

        sizeSeekBar = findViewById(R.id.seekBar);

        // Each option must parse as a whole percent. For example "90" becomes 0.9 and formats as
        // 90% in both label arrays: one uses the default locale format, the other uses ItelUtils'
        // format and is the one given to the seek bar.
        String[] scaleOptions = getResources().getStringArray(R.array.setting_icon_scale_entries);
        scaleLabels = new String[scaleOptions.length];
        String[] iconSizeEntries = new String[scaleOptions.length];
        NumberFormat percentFormat = ItelUtils.getPercentFormat();
        for (int i = 0; i < scaleOptions.length; i++) {
            scaleLabels[i] = NumberFormat.getPercentInstance().format(Integer.parseInt(scaleOptions[i]) / 100.0);
            iconSizeEntries[i] = percentFormat.format(Integer.parseInt(scaleOptions[i]) / 100.0);
        }

        scaleValues = getResources().getStringArray(R.array.setting_icon_scale_values);
        accessibilityDelegate = AccessibilityAnnouncer.getInstance(this);

        // Index of the current scale among scaleValues. It stays 0 when the stored scale matches
        // no entry, so the seek bar then starts at the first step.
        int currentIndex = 0;
        String scaleValue = String.valueOf(DynamicGridSettings.getIconSizeScale(this));
        for (int i = 0; i < scaleValues.length; i++) {
            if (TextUtils.equals(scaleValues[i], scaleValue)) {
                currentIndex = i;
                break;
            }
        }

        // A range of 0 to n-1 with n-1 sections gives one step per scale value, so five values
        // give positions 0 to 4.
        sizeSeekBar.getConfigBuilder()
                .max(scaleValues.length - 1)
                .min(0)
                .progress(currentIndex)
                .sectionCount(scaleValues.length - 1)
                .displayCharacters(true)
                .build();
        sizeSeekBar.setCustomSectionTextArray(new IconSizeLabelProvider(this, iconSizeEntries));
        sizeSeekBar.setOnProgressChangedListener(new IconSizeSeekListener(this));


        Intent intent = getIntent();
        if (intent != null) {
            // Palette controls come from the launching intent, may be absent, and are passed to
            // every preview icon.
            paletteControls = intent.getParcelableExtra("extras_palette");
        }

        previewLayout = findViewById(R.id.preview_content);

        InvariantDeviceProfile invariantDeviceProfile = deviceProfile;
        DeviceProfile profile = invariantDeviceProfile.profile;

        previewLayout.setDeviceProfile(profile);
        previewLayout.setCellDimensions(profile.cellWidthPx, profile.cellHeightPx);

        previewLayout.getShortcutsAndWidgets().setMotionEventSplittingEnabled(false);
        previewLayout.setInvertIfRtl(true);

        // The preview grid uses the device's column count but always two rows, and its size is
        // fixed to what that grid asks for.
        previewLayout.setGridSize(profile.invariantProfile.numColumns, 2);
        previewLayout.setFixedSize(previewLayout.getDesiredWidth(), previewLayout.getDesiredHeight());

        DeviceProfile grid = deviceProfile.profile;
        int rows = 2;
        // At most numColumns times two icons are shown. The loop below counts previewSize down as
        // it takes apps and stops at zero once the grid is full.
        int previewSize = invariantDeviceProfile.numColumns * rows;

        ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
        ArrayList<AppInfo> addItems = new ArrayList<AppInfo>(LauncherAppState.getInstance()
                .getModel().getAllAppsList().apps);
        Iterator<AppInfo> iterator = addItems.iterator();
        while (iterator.hasNext() && previewSize > 0) {
            ShortcutInfo item = iterator.next().makeShortcut();
            list.add(item);
            previewSize--;
        }

        int size = list.size();
        // Reached only when the all-apps list gave nothing. In that case previewSize was never
        // decremented and still equals the full cell count.
        if (size == 0) {
            // no apps: fill the preview with the all-apps icon widget
            ArrayList<ShortcutInfo> iconCustomItems = new ArrayList<>();
            LauncherAppWidgetProviderInfo providerInfo = new LauncherAppWidgetProviderInfo(this, new AllAppIconWidget());
            ShortcutInfo appIconItem = new ShortcutInfo();
            appIconItem.title = providerInfo.title;
            appIconItem.itemType = 6;
            appIconItem.spanX = providerInfo.spanX;
            appIconItem.spanY = providerInfo.spanY;
            appIconItem.intent = new Intent();
            appIconItem.intent.setComponent(providerInfo.provider);
            LauncherActivityInfoCompatVirtual mUserManager = LauncherActivityInfoCompatVirtual.getAllAppIconInfo(this);
            LauncherAppState.getInstance().getIconCache().getTitleAndIcon(appIconItem, mUserManager.getComponentName(), mUserManager, UserHandleCompat.myUserHandle(), false, false);

            // The same ShortcutInfo instance is added once per preview cell.
            for (int i = 0; i < previewSize; i++) {
                iconCustomItems.add(appIconItem);
            }
            if (iconCustomItems.size() > 0) {
                list.addAll(iconCustomItems);
                size = list.size();
            }
        }

        for (int i = 0; i < size; i++) {
            ShortcutInfo shortcutInfo = null;
            try {
                shortcutInfo = list.get(i);
            } catch (Exception e) {
                CommonUtils.logListSize(list, CommonUtils.newBuilderStrIntStr("initPreviewIcons list.get(idx) fail idx:", i, "list.size:"));
                break;
            }
            // Each icon is inflated fresh, sized to the profile's icon size, given the palette
            // controls and the shortcut data, and made not checkable.
            BubbleTextView textView = (BubbleTextView) LayoutInflater.from(this).inflate(R.layout.app_icon, previewLayout, false);
            textView.setPaletteControls(paletteControls);
            textView.setIconSize(grid.iconSizePx);
            textView.applyFromShortcutInfo(shortcutInfo, LauncherAppState.getInstance().getIconCache());
            textView.setTagCheckable(false);

            // Icons fill the grid row by row: with four columns, item 5 goes to cell (1, 1).
            int cellX = i % invariantDeviceProfile.numColumns;
            int cellY = i / invariantDeviceProfile.numColumns;

            // A zero radius removes the text shadow.
            textView.setShadowLayer(0.0f, 0.0f, 0.0f, -1);
            CellLayout.LayoutParams lp = new CellLayout.LayoutParams(cellX, cellY, shortcutInfo.spanX, shortcutInfo.spanY);
            previewLayout.addViewToCellLayout(textView, -1, (int) shortcutInfo.id, lp, true);

        }

        // The setup time is logged through DynamicGridSettings' debug log.
        long end = SystemClock.elapsedRealtime();
        long timeSpent = end - start;
        DynamicGridSettings.logDebug(CommonUtils.newBuilderWithString("onCreate time spent=").append(timeSpent).toString());

        applyToolbarStyle();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        DynamicGridSettings.logDebug("IconSizeSettingActivity onDestroy...");
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
