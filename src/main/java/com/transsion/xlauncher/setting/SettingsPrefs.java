/*
 * Loads the launcher's user settings from preferences into public fields once, in the constructor,
 * and also sets several static test and log flags shared across the package. Preferences fall back
 * to defaults from field initializers, feature flags, literals or resource values read through
 * ResourceConfigReader. A few keys are rewritten while loading: a stored top-search-bar flag and
 * the hide-workspace-freezer flag are reset to false, and the screen effect type is saved on first
 * load. The constructor also pushes values outward, to FolderUtils for the big folder card and to
 * HttpUtils for the test server.
 */
package com.transsion.xlauncher.setting;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.FeatureFlags;
import app.config.LauncherFlags;
import app.config.ResourceConfigReader;
import app.launcher.common.LauncherUtils;

import com.transsion.launcher.Logger;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.xlauncher.folder.FolderUtils;
import com.transsion.xlauncher.gesture.GestureFunction;
import com.transsion.xlauncher.hide.HideAppsNavigator;
import com.transsion.xlauncher.library.gaussian.GaussianLayer;

public class SettingsPrefs {

	/**
	 * Default gesture actions, stored as GestureFunction enum names; these are the fallback
	 * strings for the gesture preferences read in the constructor.
	 */
	private static final String defaultFlingUpFun = GestureFunction.ALL_APPS.name();
	private static final String defaultFlingDownFun = GestureFunction.SEARCH.name();
	/**
	 * Fixed when the class loads, so a later change to HideAppsNavigator.hideEnabled does not change
	 * this default.
	 */
	private static final String defaultTwoFingersFlingUpFun = (HideAppsNavigator.hideEnabled?
			GestureFunction.HIDE_APP : GestureFunction.NONE).name();
	private static final String defaultTwoFingersFlingDownFun = GestureFunction.VOICE_SEARCH.name();
	private static final String defaultPinchInFun = GestureFunction.LAUNCHER_SETTING.name();
	private static final String defaultPinchOutFun = GestureFunction.NONE.name();
	private static final String defaultRotateCwFun = GestureFunction.NONE.name();
	private static final String defaultRotateCcwFun = GestureFunction.NONE.name();

	public boolean topSearchBar = false;
	public boolean globalSearchSwitch = false;
	public boolean coverPositionSwitch = true;
	public boolean blurBg = GaussianLayer.blurSupported;
	public boolean dockHidden = false;
	public boolean pinIconsSwitch = false;
	public boolean folderScrollSwitch;
	/**
	 * Starts at 1; the constructor replaces it with the resource value when that is 1 or 2, then
	 * with the stored preference.
	 */
	public int allAppsViewType = 1;
	public int screenEffectType = 0;
    public boolean freezerEnabled;
    /**
     * Static test switches, assigned each time a SettingsPrefs is constructed, so they reflect the
     * most recently constructed instance.
     */
    static boolean zsTestEnabled;
    static boolean flashAppTestEnabled;
    static boolean diaPicTestEnabled;
    static boolean firebaseTestEnabled;
    static boolean themeTestEnabled;
    public static boolean pushTestEnabled;
    public static boolean importDbEnabled;
	public boolean allAppsBlurBg = true;

	public boolean bigFolderCard;
	public boolean recentAppCard;
	public boolean instantAppCard;
	public boolean appSearch = true;
	public boolean contactsSearch = true;
	public boolean audioSearch = true;
	public boolean settingSearch = true;
	public boolean instantAppSearch;
	public boolean themeSearch = true;
	public boolean appsCardAllDisplay;
	public boolean recentDockAreaShown;
	static boolean logEnabled;
	static boolean allTestEnabled;
	public String flingUpFun;
	public String flingDownFun;
	public String twoFingersFlingUpFun;
	public String twoFingersFlingDownFun;
	public String pinchInFun;
	public String pinchOutFun;
	public String rotateCwFun;
	public String rotateCcwFun;

	/**
	 * Order matters: recentDockAreaShown and recentAppCard are seeded here and then used as the
	 * defaults for their preferences further down, and allTestEnabled must be read before the
	 * per-feature test flags that default to it.
	 */
	public SettingsPrefs(@NonNull Context ctx) {
		recentAppCard = true;
		recentDockAreaShown = FeatureFlags.isRecentDockEnabled;

        // a stored "top search bar" flag is switched back off and persisted as off
        if (topSearchBar = LauncherUtils.getBooleanPref(ctx, "settings_top_search_bar",false)) {
            topSearchBar = false;
            LauncherUtils.saveBooleanPref(ctx, "settings_top_search_bar", false);
        }
        // The default is true on wide screens and false otherwise.
        globalSearchSwitch = LauncherUtils.getBooleanPref(ctx,
                "settings_global_search_switch_0706" ,LauncherFlags.isWideScreen(ctx));

		coverPositionSwitch = LauncherUtils.getBooleanPref(ctx,
				"settings_cover_position_switch" , coverPositionSwitch);


		blurBg = LauncherUtils.getBooleanPref(ctx,
				"settings_blur_bg" , blurBg);

		pinIconsSwitch = LauncherUtils.getBooleanPref(ctx,
				"settings_pin_icons_switch" , pinIconsSwitch);
		Integer iAllAppsViewType = (Integer) ResourceConfigReader.getResObject(ctx, "itel_launcher_allapps_type", "integer");
		// The resource value is accepted as the default only when it is 1 or 2; for example a
		// value of 3 or a missing resource leaves the default at 1.
		allAppsViewType = LauncherUtils.getIntPref(ctx, "settings_all_apps_view_type",
				(iAllAppsViewType != null && (iAllAppsViewType == 1 || iAllAppsViewType == 2)) ? iAllAppsViewType : allAppsViewType);

		// Defaults to LauncherFlags.isFreezerEnabled when no choice is stored.
		freezerEnabled = LauncherUtils.getBooleanPref(ctx, "define_freezer_enabled",
				LauncherFlags.isFreezerEnabled(ctx));

        // When the hide_workspace_freezer preference (or, if unset, a resource value of 1) is
        // true, the freezer is turned off and saved as off, and the hide flag itself is cleared,
        // so this reset runs only once until the flag is set again.
        Integer integer = (Integer) ResourceConfigReader.getResObject(ctx, "hide_workspace_freezer", "integer");
        boolean defaultHideFreezer = (integer != null && integer == 1);
		if (LauncherUtils.getBooleanPref(ctx, "hide_workspace_freezer", defaultHideFreezer)) {
			if (freezerEnabled) {
				LauncherUtils.saveBooleanPref(ctx, "define_freezer_enabled", false);
				freezerEnabled = false;
			}
			LauncherUtils.saveBooleanPref(ctx, "hide_workspace_freezer", false);
		}

		// Folder scrolling is on unless the user has turned it off.
		folderScrollSwitch = LauncherUtils.getBooleanPref(ctx, "setting_folder_scroll_switch" ,true);

		boolean instant_app_switch = LauncherUtils.getBooleanPref(ctx, "setting_search_instant_switch" ,false);

		recentDockAreaShown = LauncherUtils.getBooleanPref(ctx,
				"settings_recent_dock_area_shown_switch" , recentDockAreaShown);
		flingUpFun = LauncherUtils.getStringPref(ctx, "settings_gesture_fling_up_fun", defaultFlingUpFun);
		flingDownFun = LauncherUtils.getStringPref(ctx, "settings_gesture_fling_down_fun", defaultFlingDownFun);
		twoFingersFlingUpFun = LauncherUtils.getStringPref(ctx, "settings_gesture_two_fingers_fling_up_fun", defaultTwoFingersFlingUpFun);
		twoFingersFlingDownFun = LauncherUtils.getStringPref(ctx, "settings_gesture_two_fingers_fling_down_fun", defaultTwoFingersFlingDownFun);
		pinchInFun = LauncherUtils.getStringPref(ctx, "settings_gesture_two_fingers_pinch_in_fun", defaultPinchInFun);
		pinchOutFun = LauncherUtils.getStringPref(ctx, "settings_gesture_two_fingers_pinch_out_fun", defaultPinchOutFun);
		rotateCwFun = LauncherUtils.getStringPref(ctx, "settings_gesture_two_fingers_rotate_cw_fun", defaultRotateCwFun);
		rotateCcwFun = LauncherUtils.getStringPref(ctx, "settings_gesture_two_fingers_rotate_ccw_fun", defaultRotateCcwFun);

		final boolean isStandardUi = FeatureFlags.isStandardUi;
		boolean isDefaultBigFolderCard = !TextUtils.isEmpty("");
		Logger.logDebug("getDefaultBigFolderState:" + isDefaultBigFolderCard);
		bigFolderCard = LauncherUtils.getBooleanPref(ctx, "big_folder_card", isDefaultBigFolderCard);
		// Folder resizing follows the big folder card setting each time settings load.
		FolderUtils.setResizeEnabled(bigFolderCard);

		int h5State = LauncherUtils.getIntPref(ctx, "settings_all_apps_h5_state", -1);

		allAppsBlurBg = LauncherUtils.getBooleanPref(ctx,
				"settings_all_apps_blur_bg" , allAppsBlurBg);

		// A stored value of 0 or more wins; -1 means nothing stored yet, so the resource value is
		// used if it is 0 or more, else 0, and the result is saved so later loads take the first
		// branch.
		int smoothEffect = LauncherUtils.getIntPref(ctx, "settings_screen_effect_type" , -1);
		if (smoothEffect > -1) {
			screenEffectType = smoothEffect;
		} else {
			boolean isIconConsistentSupported = LauncherFlags.iconConsistentSupport;
			Integer iSmoothEffect = (Integer) ResourceConfigReader.getResObject(ctx, "itel_launcher_smooth_effect", "integer");
			if (iSmoothEffect != null && iSmoothEffect > -1) screenEffectType = iSmoothEffect;

			LauncherUtils.saveIntPref(ctx, "settings_screen_effect_type" , screenEffectType);
		}

		// recentAppCard was set to true at the top of the constructor, so the card is shown unless
		// turned off.
		recentAppCard = LauncherUtils.getBooleanPref(ctx, "recent_app_card" , recentAppCard);
		instantAppCard = LauncherUtils.getBooleanPref(ctx, "instant_app_card" , instantAppCard);
		appSearch = LauncherUtils.getBooleanPref(ctx, "app_search" , appSearch);
		contactsSearch = LauncherUtils.getBooleanPref(ctx, "contacts_search" , contactsSearch);
		audioSearch = LauncherUtils.getBooleanPref(ctx, "audio_search" , audioSearch);
		settingSearch = LauncherUtils.getBooleanPref(ctx, "setting_search" , settingSearch);
		instantAppSearch = LauncherUtils.getBooleanPref(ctx, "instantapp_search" , instantAppSearch);
		themeSearch = LauncherUtils.getBooleanPref(ctx, "theme_search" , themeSearch);
		appsCardAllDisplay = LauncherUtils.getBooleanPref(ctx, "apps_card_all_display" , appsCardAllDisplay);

		// With allTestEnabled on, every feature test flag below is true regardless of its own
		// preference, and logging defaults to on; pushTestEnabled and importDbEnabled are not tied
		// to it.
		allTestEnabled = LauncherUtils.getBooleanPref(ctx, "settings_all_test", false);
		// Logging is on whenever Logger.logEnabled is already true; otherwise it follows
		// settings_log_on.
		logEnabled = Logger.logEnabled || LauncherUtils.getBooleanPref(ctx, "settings_log_on", allTestEnabled);
		zsTestEnabled = allTestEnabled || LauncherUtils.getBooleanPref(ctx, "settings_zs_test", allTestEnabled);
		flashAppTestEnabled = allTestEnabled || LauncherUtils.getBooleanPref(ctx, "settings_flashapp_test", allTestEnabled);
		diaPicTestEnabled = allTestEnabled || LauncherUtils.getBooleanPref(ctx, "settings_diapic_test", allTestEnabled);
		firebaseTestEnabled = allTestEnabled || LauncherUtils.getBooleanPref(ctx, "settings_firebase_test", allTestEnabled);
		themeTestEnabled = allTestEnabled || LauncherUtils.getBooleanPref(ctx, "settings_theme_test", allTestEnabled);
		pushTestEnabled = LauncherUtils.getBooleanPref(ctx, "settings_push_test", false);
		// Points HttpUtils at its test server whenever theme testing is on, including through
		// allTestEnabled.
		HttpUtils.useTestServer = themeTestEnabled;

		importDbEnabled = LauncherUtils.getBooleanPref(ctx, "settings_import_db", false);
	}
}
