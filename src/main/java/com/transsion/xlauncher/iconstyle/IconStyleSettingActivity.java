/*
 * Hosts the icon style settings screen, with style, color, shape and size sections above a one-row
 * preview of home screen icons. setUpViews wires the four sections to this activity and builds the
 * preview row from the first apps in the launcher model. When there are no apps, it fills the row
 * with repeated all-apps icons instead, and it starts background theme loading. Sections call
 * refreshPreview or refreshPreviewIcons after a change, which reloads every preview icon from the
 * model. They also call onStyleSelected, which either applies a theme through ThemeApplyEvent or
 * only updates which sections are visible.
 */
package com.transsion.xlauncher.iconstyle;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherActivityInfoCompatVirtual;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.WallpaperUtils;
import com.android.launcher3.widget.AllAppIconWidget;
import com.transsion.itel.launcher.R;
import com.transsion.theme.apply.ThemeApplyEvent;
import app.utils.ThreadPool;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.ThemeUtils;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.base.BaseCompatActivity;
import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.setting.DynamicGridSettings;
import com.transsion.xlauncher.themewidget.ThemeItem;

import app.launcher.color.ColorConfig;
import app.launcher.util.LauncherUtils;
import app.launcher.util.SystemBarUtils;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class IconStyleSettingActivity extends BaseCompatActivity {
    private IconStyleView styleView;
    private IconColorView colorView;
    private IconShapeView shapeView;
    private IconSizeView sizeView;
    /**
     * One-row CellLayout that holds the preview icons; refreshIcons walks its children.
     */
    CellLayout previewLayout;
    InvariantDeviceProfile deviceProfile;
    /**
     * Palette taken from the launching intent under "extras_palette" and handed to every preview
     * icon. It is null when the extra or the intent is missing.
     */
    PaletteControls paletteControls;

    @Override
    public int getLayoutId() {
        return R.layout.activity_icon_style_setting;
    }

    @Override
    public void setUpData() {
    }

    /**
     * Shows or hides sections for a style item by its position. Position 0 shows the shape section
     * and shows color only for a custom item, 1 hides both, and any other position leaves
     * visibility unchanged. A null item does nothing.
     */
    final void applyItemState(IconStyleItem itemInfo) {
        if (itemInfo == null) {
            return;
        }
        int position = itemInfo.getPosition();
        switch (position) {
            case 0:
                boolean custom = itemInfo.isCustom();
                setColorVisible(custom);
                shapeView.setVisibility(View.VISIBLE);
                break;
            case 1:
                setColorVisible(false);
                shapeView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reloads each preview icon from the model so that style, shape and size changes show. Every
     * BubbleTextView tag here must be a ShortcutInfo, or the cast throws.
     */
    private void refreshIcons() {
        ViewGroup desk = previewLayout.getShortcutsAndWidgets();
        int count = desk.getChildCount();
        DynamicGridSettings.logDebug("updateIcon" + count);
        for (int i = 0; i < count; i++) {
            Object child = desk.getChildAt(i);
            if (child instanceof BubbleTextView) {
                BubbleTextView view = (BubbleTextView) child;
                ShortcutInfo info = (ShortcutInfo) view.getTag();
                // The info is reloaded first and then reapplied to the view, using the same two
                // calls as when the preview was built.
                info.loadFromModel(LauncherAppState.getInstance().getModel());
                view.applyFromShortcutInfo(info, LauncherAppState.getInstance().getModel());
                view.invalidate();
            }
        }
    }

    private void setColorVisible(boolean has) {
        // Color is shown only when the color feature is enabled globally and the caller asks for
        // it.
        boolean visible = (ColorConfig.colorEnabled && has);
        colorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUpViews(Bundle savedInstanceState) {
        IconStyleManager settings = IconStyleManager.getInstance();
        setToolbarTitle(getResources().getString(R.string.setting_title_change_icon_style));
        applyToolbarTheme();
        styleView = (IconStyleView) findViewById(R.id.icon_style_view);
        colorView = (IconColorView) findViewById(R.id.icon_color_view);
        shapeView = (IconShapeView) findViewById(R.id.icon_shape_view);
        sizeView = (IconSizeView) findViewById(R.id.icon_size_view);
        // Initial visibility: color needs both the global flag and theme icon support, and shape
        // needs the system theme. applyItemState may change both later, once a style item is
        // selected.
        boolean visible = (ColorConfig.colorEnabled && XThemeAgent.getInstance().isThemeIconSupport());
        colorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        boolean systemTheme = XThemeAgent.getInstance().isSystemTheme();
        shapeView.setVisibility(systemTheme ? View.VISIBLE : View.GONE);
        styleView.setPreviewActivity(this);
        colorView.setPreviewActivity(this);
        shapeView.setPreviewActivity(this);
        // load the style items in the background
        if (ThemeUtils.canLoadThemes(this)) {
            ThreadPool.getExecutor().execute(new ThemeLoadTask(settings, this));
        }
        sizeView.setPreviewActivity(this);

        deviceProfile = LauncherAppState.getInstance().getInvariantDeviceProfile();
        Intent intent = getIntent();
        if (intent != null) {
            paletteControls = intent.getParcelableExtra("extras_palette");
        }
        previewLayout = findViewById(R.id.preview_content);
        DeviceProfile profile = this.deviceProfile.profile;
        previewLayout.setDeviceProfile(profile);
        // The preview uses the launcher's own cell size and one row with the home screen's column
        // count, so the icons match the real home screen layout.
        previewLayout.setCellDimensions(profile.cellWidthPx, profile.cellHeightPx);
        previewLayout.getShortcutsAndWidgets().setMotionEventSplittingEnabled(false);
        previewLayout.setInvertIfRtl(true);
        previewLayout.setGridSize(profile.gridInfo.numColumns, 1);
        previewLayout.setFixedSize(previewLayout.getDesiredWidth(), previewLayout.getDesiredHeight());

        InvariantDeviceProfile idp = deviceProfile;
        DeviceProfile grid = idp.profile;
        int rows = 1;
        // With one row, maxCount equals the column count, so five columns take the first five
        // apps.
        int maxCount = idp.numColumns * rows;
        // create shortcut infos
        int idx = 0;
        // The apps list is copied before iterating, so the loop reads a snapshot rather than the
        // model's live list.
        ArrayList<AppInfo> didpApps = new ArrayList<>(LauncherAppState.getInstance()
                .getModel().getAllAppsList().apps);
        Iterator<AppInfo> iterator = didpApps.iterator();
        ArrayList<ShortcutInfo> list = new ArrayList<>();
        while (iterator.hasNext() && idx < maxCount) {
            AppInfo info = iterator.next();
            list.add(info.makeShortcut());
            idx++;
        }
        int count = list.size();
        // no apps available: fill the row with the all-apps icon
        if (count == 0) {
            ArrayList<ShortcutInfo> tempList = new ArrayList<>();
            // The all-apps widget info supplies the title, spans and component. The icon and title
            // are then filled in from the icon cache for the virtual all-apps activity.
            LauncherAppWidgetProviderInfo info = new LauncherAppWidgetProviderInfo(this,
                    new AllAppIconWidget());
            ShortcutInfo itemInfo = new ShortcutInfo();
            itemInfo.title = info.title;
            itemInfo.itemType = 6;
            itemInfo.spanX = info.spanX;
            itemInfo.spanY = info.spanY;
            Intent launchIntent = new Intent();
            launchIntent.setComponent(info.provider);
            itemInfo.intent = launchIntent;
            LauncherActivityInfoCompatVirtual shortcutInfo =
                    LauncherActivityInfoCompatVirtual.getAllAppIconInfo(this);
            LauncherAppState.getInstance().getIconCache().getTitleAndIcon(itemInfo,
                    shortcutInfo.getComponentName(), shortcutInfo,
                    UserHandleCompat.myUserHandle(), false, false);
            // The same ShortcutInfo instance fills every cell, so all the icons share one id and
            // one title.
            for (int i = 0; i < maxCount; i++) {
                tempList.add(itemInfo);
            }
            if (tempList.size() > 0) {
                list.addAll(tempList);
                count = list.size();
            }
        }

        // create icon view
        for (int i = 0; i < count; i++) {
            ShortcutInfo iconInfo;
            // A failed get is logged with the list size and ends the loop, keeping the icons built
            // so far.
            try {
                iconInfo = list.get(i);
            } catch (Exception e) {
                CommonUtils.logListSize(list,
                        CommonUtils.buildMessage("initPreviewIcons list.get(idx) fail idx:", i, "list.size:"));
                break;
            }
            BubbleTextView textView = (BubbleTextView) LayoutInflater.from(this)
                    .inflate(R.layout.app_icon, previewLayout, false);
            textView.setPaletteControls(paletteControls);
            textView.setIconSize(grid.iconSize);
            iconInfo.loadFromModel(LauncherAppState.getInstance().getModel());
            textView.applyFromShortcutInfo(iconInfo, LauncherAppState.getInstance().getModel());
            textView.setTagCheckable(false);
            // count never exceeds maxCount, so row is always 0 and column runs from 0 to
            // numColumns - 1. With five columns, i = 3 goes to column 3.
            int column = i % idp.numColumns;
            int row = i / idp.numColumns;
            // A radius of 0 removes the text shadow.
            textView.setShadowLayer(0, 0, 0, -1);
            CellLayout.LayoutParams layoutParams = new CellLayout.LayoutParams(
                    column, row, iconInfo.spanX, iconInfo.spanY);
            // An index of -1 adds the view at the end, and the item's long id is cast to int.
            previewLayout.addViewToCellLayout(textView, -1, (int) iconInfo.id, layoutParams, true);
        }
        applyToolbarStyle();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                sizeView.getLayoutParams();
        // The size section's bottom margin depends on whether gesture navigation is on; the other
        // margins are set to 0.
        marginLayoutParams.setMargins(0, 0, 0, LauncherUtils.isGestureNavigation(this) ?
                getResources().getDimensionPixelSize(R.dimen.widget_btn_margin_bottom_navigation) :
                getResources().getDimensionPixelSize(R.dimen.widget_btn_margin_bottom));
        sizeView.setLayoutParams(marginLayoutParams);
    }

    @Override
    protected boolean shouldInterceptCreate() {
        return Utilities.isSettingsBlocked();
    }

    @Override
    protected void beforeSetContentView() {
        Window window = getWindow();
        if (window != null) {
            // Uses the scaled wallpaper as the window background, set before the content view is
            // inflated.
            Drawable drawable = WallpaperUtils.getScaledWallpaperDrawable(this, false);
            window.setBackgroundDrawable(drawable);
        }
        LauncherUtils.applyWindowInsetsForRotation(this);
    }

    @Override
    protected void initStatusBar() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // The status bar dark mode flag follows the palette: it is true for a light theme.
        if (PaletteControls.getInstance(this).isLightTheme()) {
            SystemBarUtils.setStatusBarDarkMode(this, true);
        } else {
            SystemBarUtils.setStatusBarDarkMode(this, false);
        }
    }

    /**
     * Passes loaded style items to the style section, which may call back into onStyleSelected for
     * the pinned item.
     */
    public void setStyleItems(ArrayList<IconStyleItem> styleItems) {
        styleView.setItems(styleItems);
    }

    public void refreshPreview() {
        refreshIcons();
    }

    /**
     * Same as refreshPreview; both names lead to refreshIcons.
     */
    public void refreshPreviewIcons() {
        refreshIcons();
    }

    /**
     * With requestApply, the item's theme is applied through a ThemeApplyEvent and
     * IconStyleSelectCallback receives the result. Without it, only applyItemState runs, which is
     * how IconStyleView restores section visibility for the pinned item.
     */
    public void onStyleSelected(IconStyleItem itemInfo, boolean requestApply) {
        if (requestApply) {
            ThemeItem themeItem = itemInfo.getTheme();
            // The theme id is used as a file path: it yields the package name, the file path and
            // the type.
            String pkgName = EnvironmentUtil.getArchivePackageName(this, themeItem.getId());
            // Type is 2 for an id ending in ".zth" and 1 otherwise, so a theme at "a.zth" gets 2.
            int type = themeItem.getId().endsWith(".zth") ? 2 : 1;
            ThemeApplyEvent event = new ThemeApplyEvent();
            event.setThemePkgName(pkgName);
            event.setThemeFilePath(themeItem.getId());
            event.setThemeType(type);
            event.setAutoFinish(false);
            event.setShowLoadingDialog(true);
            event.setClearOnDone(true);
            // The theme title is passed as the event's id string, alongside the file path set
            // above.
            event.setThemeIdString(themeItem.getTitle());
            event.setCallback(new IconStyleSelectCallback(this, itemInfo));
            event.apply(this);
        } else {
            applyItemState(itemInfo);
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolbarBackground(ContextCompat.getColor(this, android.R.color.transparent));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        DynamicGridSettings.logDebug("IconStyleSettingActivity onDestroy...");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
