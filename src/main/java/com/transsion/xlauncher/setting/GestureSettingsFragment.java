/*
 * Lets the user map each of eight launcher gestures (one- and two-finger flings, pinches and
 * rotations) to a launcher function or to an app to start. createPreferences builds one
 * ChoicePreference per gesture from the current values in the shared SettingsPrefs and wraps each
 * one in a GestureItem that knows its preference key. onMenuItemSelected reports each change to
 * analytics, then either stores the chosen function through GestureItem.setFunction or hands the
 * item to an app picker dialog. Every stored value goes both into the matching settings field and
 * into a string preference under the item's key. onResume re-reads the settings fields so the
 * labels follow changes made while the fragment was paused, which needs createPreferences to have
 * filled items first.
 */
package com.transsion.xlauncher.setting;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.XApplication;
import com.android.launcher3.util.AppItem;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.gesture.GestureFunction;
import com.transsion.xlauncher.hide.HideAppsNavigator;
import com.transsion.xlauncher.library.settingbase.BaseSettingItem;
import com.transsion.xlauncher.library.settingbase.ChoicePreference;
import com.transsion.xlauncher.library.settingbase.PreferenceFragmentCompat;

import analytics.BundleBuilder;
import app.analytics2.LauncherPreAnalytics;
import app.launcher.common.LauncherUtils;

import java.util.ArrayList;

public class GestureSettingsFragment extends PreferenceFragmentCompat implements ChoicePreference.ChoiceListener {
    /**
     * Shared launcher settings whose gesture fields hold the current value of each gesture. It is
     * set in onCreate, and while it is null createPreferences closes the activity instead of
     * building items.
     */
    private SettingsPrefs settings;
    /**
     * One entry per gesture preference, in the order createPreferences adds them. onResume and
     * onMenuItemSelected walk this list to match a preference to its key.
     */
    private ArrayList<GestureItem> items;

    /**
     * Builds the choice labels keyed by their position in the setting_gesture array, so a key is
     * the array index, and the rest of the class uses it as the GestureFunction ordinal. The entry
     * whose text equals the hide-apps title is left out unless hiding apps is enabled. This leaves
     * a gap in the keys rather than shifting later entries: with five entries and the hide-apps
     * one at 3, the keys are 0, 1, 2 and 4.
     */
    private SparseArray<String> getGestureNames() {
        String[] gestures = getResources().getStringArray(R.array.setting_gesture);
        SparseArray<String> lables = new SparseArray<>(gestures.length);
        String hideApp = getString(R.string.hide_apps_title);
        for (int i = 0; i < gestures.length; i++) {
            if (!hideApp.equals(gestures[i]) || HideAppsNavigator.hideEnabled) {
                lables.put(i, gestures[i]);
            }
        }
        return lables;
    }

    /**
     * Turns a stored component string into the user-visible label of that activity, not a package
     * name. It returns the empty string when the string yields no component or when the lookup
     * throws, for example because no such activity is installed. The caller takes the empty result
     * as a sign to reset the gesture.
     */
    private String getAppNameFromString(String compnentName) {
        String packageName = "";
        try {
            PackageManager pm = getActivity().getApplicationContext().getPackageManager();
            ComponentName cpn = AppItem.parse(getActivity(), compnentName)
                    .componentName;
            if (cpn != null) {
                ActivityInfo activityInfo = pm.getActivityInfo(cpn, 0);
                packageName = activityInfo.loadLabel(pm)
                        .toString();
            }
        } catch (Exception ex) {
            Logger.logInfo("GestureSettings--getAppName(), error:" + ex);
        }
        return packageName;
    }

    /**
     * Sets the summary text of one item from its stored functionName. For a plain function it
     * shows the label under the menu's selected key. For an app it shows the app label, and if no
     * label can be found it resets the gesture to NONE, which also rewrites the settings field and
     * the stored preference.
     */
    private void bindItemLabel(SparseArray<String> lables, GestureItem item) {
        // a function name containing '.' is the component of an app to start
        if (!item.functionName.contains(".")) {
            int key = item.menuItem.getSelectedKey();
            // the key may be missing when the hidden-apps entry was filtered out
            if (lables.indexOfKey(key) >= 0)
                item.menuItem.setSelectedText(lables.get(key));
        } else {
            String packageName = getAppNameFromString(item.functionName);
            if (!TextUtils.isEmpty(packageName)) {
                item.menuItem.setSelectedText(packageName);
            } else {
                GestureItem.setFunction(item, GestureFunction.NONE);
            }
        }
    }

    /**
     * Takes the settings state from an already existing LauncherAppState without creating one. If
     * either is missing, the activity is closed and settings stays null, which createPreferences
     * then checks. A page-exposure analytics event is posted only when creation succeeds.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app == null || app.getSettingsState() == null) {
            getActivity().finish();
            return;
        }
        settings = app.getSettingsState();
        setShowIcons(true);

        BundleBuilder analyticsBundle = BundleBuilder.create();
        analyticsBundle.putString("pg_type", "2");
        LauncherPreAnalytics.postAthenaEvent("launcher_setting_detail_exposure", analyticsBundle.getBundle());
    }

    /**
     * Refreshes every item from the settings fields, but only when the paused flag is set. The
     * flag is cleared first, so a second resume without a pause in between does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!paused) return;
        paused = false;

        if (getActivity() != null && !getActivity().isFinishing()) {
            SparseArray<String> lables = getGestureNames();
            for (GestureItem item : items) {
                // Picks the settings field that matches the item's key, and an unknown key falls
                // through to the empty string. The selected key is the ordinal of that value, the
                // same way createPreferences chose the first selection.
                int key = GestureFunction.getOrdinal(TextUtils.equals(item.prefKey, "settings_gesture_fling_up_fun") ? settings.flingUpFun : TextUtils.equals(item.prefKey, "settings_gesture_fling_down_fun") ? settings.flingDownFun
                        : TextUtils.equals(item.prefKey, "settings_gesture_two_fingers_fling_up_fun") ? settings.twoFingersFlingUpFun : TextUtils.equals(item.prefKey, "settings_gesture_two_fingers_fling_down_fun") ? settings.twoFingersFlingDownFun
                                : TextUtils.equals(item.prefKey, "settings_gesture_two_fingers_pinch_in_fun") ? settings.pinchInFun : TextUtils.equals(item.prefKey, "settings_gesture_two_fingers_pinch_out_fun") ? settings.pinchOutFun
                                : TextUtils.equals(item.prefKey, "settings_gesture_two_fingers_rotate_cw_fun") ? settings.rotateCwFun : TextUtils.equals(item.prefKey, "settings_gesture_two_fingers_rotate_ccw_fun") ? settings.rotateCcwFun : "");
                item.menuItem.setSelectedKey(key);
                // The label is bound after the key is set because, for a plain function,
                // bindItemLabel reads the label under the selected key.
                bindItemLabel(lables, item);
                removePreferences(item.menuItem);
            }
        } else Logger.logError("refreshItemsData getActivity is null.");
    }

    /**
     * Builds the eight gesture preferences. Each one gets its icon, its title, the shared label
     * array, the ordinal of its current setting as the selected key, and this fragment as
     * listener, so every choice arrives in onMenuItemSelected.
     */
    @Override
    protected void createPreferences() {
        if (settings == null) {
            Logger.logError("updatePreferenceItems mSettingsState is null.");
            if (getActivity() != null)
                getActivity().finish();
            return;
        }

        SparseArray<String> lables = getGestureNames();
        items = new ArrayList<>(lables.size());

        // Number of preferences present before the gesture items are added. It is passed to
        // onItemSelected once they are in place.
        int oldSize = getPreferenceCount();

        ChoicePreference menuItem;
        menuItem = BaseSettingItem.asItemMenusWithSummary(R.drawable.ic_slide_up_one_finger, getString(R.string.gesture_fling_up), lables, GestureFunction.getOrdinal(settings.flingUpFun), this);
        items.add(new GestureItem(menuItem, settings.flingUpFun, "settings_gesture_fling_up_fun", null));

        menuItem = BaseSettingItem.asItemMenusWithSummary(R.drawable.ic_slide_down_one_finger, getString(R.string.gesture_fling_down), lables, GestureFunction.getOrdinal(settings.flingDownFun), this);
        items.add(new GestureItem(menuItem, settings.flingDownFun, "settings_gesture_fling_down_fun", null));

        menuItem = BaseSettingItem.asItemMenusWithSummary(R.drawable.ic_slide_up_two_fingers, getString(R.string.gesture_two_fingers_fling_up), lables, GestureFunction.getOrdinal(settings.twoFingersFlingUpFun), this);
        items.add(new GestureItem(menuItem, settings.twoFingersFlingUpFun, "settings_gesture_two_fingers_fling_up_fun", null));

        menuItem = BaseSettingItem.asItemMenusWithSummary(R.drawable.ic_slide_down_two_fingers, getString(R.string.gesture_two_fingers_fling_down), lables, GestureFunction.getOrdinal(settings.twoFingersFlingDownFun), this);
        items.add(new GestureItem(menuItem, settings.twoFingersFlingDownFun, "settings_gesture_two_fingers_fling_down_fun", null));

        menuItem = BaseSettingItem.asItemMenusWithSummary(R.drawable.ic_pinch_in, getString(R.string.gesture_two_fingers_pinch_in), lables, GestureFunction.getOrdinal(settings.pinchInFun), this);
        items.add(new GestureItem(menuItem, settings.pinchInFun, "settings_gesture_two_fingers_pinch_in_fun", null));

        menuItem = BaseSettingItem.asItemMenusWithSummary(R.drawable.ic_pinch_out, getString(R.string.gesture_two_fingers_pinch_out), lables, GestureFunction.getOrdinal(settings.pinchOutFun), this);
        items.add(new GestureItem(menuItem, settings.pinchOutFun, "settings_gesture_two_fingers_pinch_out_fun", null));

        menuItem = BaseSettingItem.asItemMenusWithSummary(R.drawable.ic_clockwise_rotate, getString(R.string.gesture_two_fingers_pinch_rotate_cw), lables, GestureFunction.getOrdinal(settings.rotateCwFun), this);
        items.add(new GestureItem(menuItem, settings.rotateCwFun, "settings_gesture_two_fingers_rotate_cw_fun", null));

        menuItem = BaseSettingItem.asItemMenusWithSummary(R.drawable.ic_counterclockwise_rotate, getString(R.string.gesture_two_fingers_pinch_rotate_ccw), lables, GestureFunction.getOrdinal(settings.rotateCcwFun), this);
        items.add(new GestureItem(menuItem, settings.rotateCcwFun, "settings_gesture_two_fingers_rotate_ccw_fun", null));
        // Labels are bound before each preference is added. An app gesture whose app can no longer
        // be found is reset to NONE at this point.
        for (GestureItem item : items) {
            bindItemLabel(lables, item);
            addPreference(item.menuItem);
        }
        onItemSelected(oldSize);
    }

    /**
     * Handles a choice from one gesture menu and returns whether the menu belonged to this
     * fragment. It returns false when the activity is gone or finishing. It also returns false
     * when no item holds this exact preference instance, because matching is by reference.
     */
    public boolean onMenuItemSelected(ChoicePreference menuItem, int index) {
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger.logError("GestureSettingsFragment onMenuItemSelected activity is null.");
            return false;
        }

        // Analytics records the key selected before the change and the new index. The gesture is
        // named from the preference's icon resource, because each of the eight icons stands for
        // one gesture.
        BundleBuilder analyticsBundle = BundleBuilder.create();
        analyticsBundle.putString("changed_scene_type", "2");
        analyticsBundle.putString("before", "" + menuItem.getSelectedKey());
        analyticsBundle.putString("after", "" + index);
        switch (menuItem.iconRes) {
            case R.drawable.ic_slide_up_one_finger:
                analyticsBundle.putString("changed_scene_name", "slide_up_one_finger");
                break;
            case R.drawable.ic_slide_down_one_finger:
                analyticsBundle.putString("changed_scene_name", "slide_down_one_finger");
                break;
            case R.drawable.ic_slide_up_two_fingers:
                analyticsBundle.putString("changed_scene_name", "slide_up_two_fingers");
                break;
            case R.drawable.ic_slide_down_two_fingers:
                analyticsBundle.putString("changed_scene_name", "slide_down_two_fingers");
                break;
            case R.drawable.ic_pinch_out:
                analyticsBundle.putString("changed_scene_name", "pinch_out");
                break;
            case R.drawable.ic_pinch_in:
                analyticsBundle.putString("changed_scene_name", "pinch_in");
                break;
            case R.drawable.ic_counterclockwise_rotate:
                analyticsBundle.putString("changed_scene_name", "counterclockwise_rotate");
                break;
            case R.drawable.ic_clockwise_rotate:
                analyticsBundle.putString("changed_scene_name", "clockwise_rotate");
                break;
        }
        LauncherPreAnalytics.postAthenaEvent("launcher_setting_change_set", analyticsBundle.getBundle());

        for (GestureItem item : items) {
            if (item.menuItem == menuItem) {
                // index 6 asks the user to pick an app to start
                if (item.function.ordinal() != index && index != 6) {
                    GestureItem.setFunction(item, GestureFunction.getFunction(index));
                    removePreferences(item.menuItem);
                }

                if (index != 6) {
                    return true;
                }
                // Builds the picker list as shortcuts made from a copy of the model's app list.
                // The gesture itself is left unchanged here.
                ArrayList<ShortcutInfo> hideItems = new ArrayList<>();
                LauncherModel model = LauncherAppState.getInstance().getModel();
                ArrayList<AppInfo> apps = new ArrayList<>(model.getAllAppsList().apps);
                ArrayList<ShortcutInfo> list = new ArrayList<>(apps.size());
                for (AppInfo info : apps) {
                    list.add(info.makeShortcut(false));
                }
                AppFilterList dialog = new AppFilterList(getActivity(), hideItems, list);
                // The picked app is handled by GestureSelectListener, which receives this
                // fragment, the item and the index.
                dialog.setOnSelectListener(new GestureSelectListener(this, item, index));
                dialog.show();
                // The dialog is registered with the application only when the application is an
                // XApplication.
                XApplication xApplication = XApplication.asXApplication(getActivity().getApplication());
                if (xApplication != null) {
                    xApplication.setAnimatedDialog(dialog);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Ties one gesture preference to its preference key, the function it maps to and the stored
     * value. It is an inner class because it calls getActivity() and writes the fragment's
     * settings object.
     */
    class GestureItem {
        ChoicePreference menuItem;
        String prefKey;
        GestureFunction function;
        String functionName;

        /**
         * The function is parsed from the settings value. functionName is read from the string
         * preference under prefKey and defaults to NONE's name when nothing is stored; it can hold
         * an app component rather than a function name.
         */
        GestureItem(ChoicePreference menuItem, String function, String prefKey, GestureSelectListener listener) {
            this.menuItem = menuItem;
            this.function = GestureFunction.getFunction(function);
            this.functionName = LauncherUtils.getStringPref(getActivity(), prefKey, GestureFunction.NONE.name());
            this.prefKey = prefKey;
        }

        /**
         * Stores a plain function in three places: the enum on the item, the menu's selected key
         * as its ordinal, and the enum name through saveValue.
         */
        static void setFunction(GestureItem item, GestureFunction function) {
            item.function = function;
            item.menuItem.setSelectedKey(function.ordinal());
            item.saveValue(function.name());
        }

        /**
         * Writes the value to the settings field matched by prefKey, and an unmatched key changes
         * no field. It also sets functionName and writes the string preference, but that write is
         * skipped while getActivity() is null.
         */
        final void saveValue(String value) {
            if (TextUtils.equals(prefKey, "settings_gesture_fling_up_fun")) {
                settings.flingUpFun = value;
            } else if (TextUtils.equals(prefKey, "settings_gesture_fling_down_fun")) {
                settings.flingDownFun = value;
            } else if (TextUtils.equals(prefKey, "settings_gesture_two_fingers_fling_up_fun")) {
                settings.twoFingersFlingUpFun = value;
            } else if (TextUtils.equals(prefKey, "settings_gesture_two_fingers_fling_down_fun")) {
                settings.twoFingersFlingDownFun = value;
            } else if (TextUtils.equals(prefKey, "settings_gesture_two_fingers_pinch_in_fun")) {
                settings.pinchInFun = value;
            } else if (TextUtils.equals(prefKey, "settings_gesture_two_fingers_pinch_out_fun")) {
                settings.pinchOutFun = value;
            } else if (TextUtils.equals(prefKey, "settings_gesture_two_fingers_rotate_cw_fun")) {
                settings.rotateCwFun = value;
            } else if (TextUtils.equals(prefKey, "settings_gesture_two_fingers_rotate_ccw_fun")) {
                settings.rotateCcwFun = value;
            }
            functionName = value;
            if (getActivity() != null) {
                LauncherUtils.saveStringPref(getActivity(), prefKey, value);
            }
        }
    }
}
