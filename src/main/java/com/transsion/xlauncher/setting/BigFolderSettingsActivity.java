/*
 * Lets the user pick between a small and a big folder display mode, with previews, and then apply
 * the choice. setUpViews binds the views and takes the folder config and settings prefs from
 * LauncherAppState. setUpData then seeds the radios from the stored bigFolderCard flag and wires
 * previews, labels and radios so they all toggle the same pair. refreshUIWithMode keeps bigMode,
 * the indicators, the description text and the apply button in step. Apply opens a confirmation
 * dialog only when the choice differs from the stored one. applyBigMode writes the mode into prefs
 * and the device profile and starts the model loader again.
 */
package com.transsion.xlauncher.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.launcher.common.LauncherUtils;
import app.launcher.util.ItelUtils;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.theme.common.dialog.DialogParams;
import app.util.CommonUtils;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.XApplication;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.base.BaseCompatActivity;
import com.transsion.xlauncher.folder.FolderUtils;

public class BigFolderSettingsActivity extends BaseCompatActivity {


    public static final int DEFAULT_MODE = 0;

    private ImageView smallPreview;
    private ImageView bigPreview;
    private TextView indicateText;
    private RadioButton smallRadio;
    private RadioButton bigRadio;
    /**
     * Mode currently selected on screen, written only by refreshUIWithMode; compared with
     * initialBigMode to decide whether applying is possible.
     */
    private boolean bigMode = false;
    private TextView smallRadioText;
    private TextView bigRadioText;
    private Button applyButton;
    private ImageView smallIndicator;
    private ImageView bigIndicator;
    /**
     * Mode read from settingsHolder when setUpData runs and not changed afterwards, so the apply
     * button is enabled only while the selection differs from it.
     */
    private boolean initialBigMode = false;
    /**
     * Kept so showReminderDialog can skip building a second dialog while one is still showing.
     */
    private PromptAlertDialog reminderDialog;
    private DynamicGridSettings.ChangeFlags folderConfig;
    private SettingsPrefs settingsHolder;
    private SettingItemHelper controller;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings_desktop_mode;
    }

    @Override
    public void setUpViews(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.setting_desktop_mode));
        applyToolbarStyle();
        applyButton = findViewById(R.id.btn_apply);
        RadioGroup radioGroup = findViewById(R.id.radio_group);
        smallRadio = findViewById(R.id.radio_small);
        bigRadio = findViewById(R.id.radio_big);
        smallRadioText = findViewById(R.id.radio_small_text);
        bigRadioText = findViewById(R.id.radio_big_text);

        smallIndicator = findViewById(R.id.small_indicator);
        bigIndicator = findViewById(R.id.big_indicator);

        smallPreview = findViewById(R.id.small_preview);
        bigPreview = findViewById(R.id.big_preview);
        indicateText = findViewById(R.id.indicate_text);

        LauncherAppState launcherAppState = LauncherAppState.getInstance();
        // Without the launcher state or its settings there is nothing to read or save, so the
        // screen closes before folderConfig and settingsHolder are set; setUpData reads
        // settingsHolder and so depends on this method getting past this check.
        if (launcherAppState == null || launcherAppState.getSettings() == null) {
            finish();
            return;
        }

        LauncherAppState appState = LauncherAppState.getHolder();
        folderConfig = appState.getFolderConfig();
        settingsHolder = launcherAppState.getSettingsPrefs();
        controller = new SettingItemHelper(this);
    }

    @Override
    protected void initStatusBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ItelUtils.applyWindowInsetsForRotation(this);
        ItelUtils.applyOledBackground(this, true, true);
    }

    @Override
    public void setUpData() {
        // The radios are checked before their listeners are attached below, so this initial
        // selection fires no callback; refreshUIWithMode is called directly instead, and with
        // bigMode equal to initialBigMode it leaves apply disabled.
        initialBigMode = settingsHolder.bigFolderCard;
        if (initialBigMode) {
            bigRadio.setChecked(true);
        } else {
            smallRadio.setChecked(true);
        }
        refreshUIWithMode(initialBigMode);

        // Previews and labels set both radios explicitly; the checked-change listeners below then
        // refresh the UI.
        smallPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallRadio.setChecked(true);
                bigRadio.setChecked(false);
            }
        });

        bigPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigRadio.setChecked(true);
                smallRadio.setChecked(false);
            }
        });

        smallRadioText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallRadio.setChecked(true);
                bigRadio.setChecked(false);
            }
        });

        bigRadioText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigRadio.setChecked(true);
                smallRadio.setChecked(false);
            }
        });

        // Each radio's listener forces the other into the opposite state, and this does not loop
        // because CompoundButton notifies only on a real change. Example: checking big calls
        // smallRadio.setChecked(false), whose listener calls bigRadio.setChecked(true) (already
        // true, no callback) and refreshUIWithMode(true); the big listener then calls
        // refreshUIWithMode(true) as well.
        smallRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bigRadio.setChecked(!isChecked);
                refreshUIWithMode(!isChecked);
            }
        });

        bigRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                smallRadio.setChecked(!isChecked);
                refreshUIWithMode(isChecked);
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // XOR is true only when the selection differs from the stored mode, e.g. stored
                // false and selected true; in the equal case the button is already disabled, so
                // this is a second guard.
                if (initialBigMode ^ bigMode) {
                    BigFolderSettingsActivity activity = BigFolderSettingsActivity.this;
                    showReminderDialog(activity, activity, bigMode);
                }
            }
        });
    }


    /**
     * Works on the given activity's fields; the context is used only to build the dialog, and
     * bigMode is captured into the positive-button listener at build time.
     */
    static void showReminderDialog(BigFolderSettingsActivity activity, Context context,
                                    boolean bigMode) {
        Logger.logDebug("BigFolderSettings#showReminderDialog(Context context)");

        // A new dialog is built only if none exists or the earlier one is no longer showing, so
        // repeated taps on apply do not stack dialogs.
        if (activity.reminderDialog == null || !activity.reminderDialog.isShowing()) {
            PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(context, 0);
            builder.setTitle(R.string.setting_desktop_mode_dialog_title);
            builder.setMessage(R.string.setting_desktop_mode_dialog_content);
            builder.setPositiveButton(android.R.string.yes, new LauncherRestartListener(activity, bigMode));
            builder.setNegativeButton(android.R.string.cancel, com.transsion.theme.wallpaper.view.DialogDismissListener.INSTANCE);

            DialogParams params = builder.params;
            // Back presses and taps outside close the dialog through the builder params, without
            // going through the positive button.
            params.cancelable = true;
            params.canceledOnTouchOutside = true;

            activity.reminderDialog = builder.create();
            // When the application object is available, the dialog is handed to it before being
            // shown.
            XApplication application = XApplication.asXApplication(activity.getApplication());
            if (application != null) {
                application.setAnimatedDialog(activity.reminderDialog);
            }
            activity.reminderDialog.show();
        }
    }

    private void refreshUIWithMode(boolean isBigModel) {
        CommonUtils.logBoolean("BigFolderSettings#refreshUIWithMode bigMode:", isBigModel);
        bigMode = isBigModel;
        if (bigMode) {
            bigIndicator.setVisibility(View.VISIBLE);
            smallIndicator.setVisibility(View.GONE);
            indicateText.setText(R.string.setting_desktop_mode_Large_folder_description);
        } else {
            smallIndicator.setVisibility(View.VISIBLE);
            bigIndicator.setVisibility(View.GONE);
            indicateText.setText(R.string.setting_desktop_mode_traditional_description);
        }
        // Recomputed on every mode change, so switching back to the stored mode disables apply
        // again.
        boolean isDifference = bigMode ^ initialBigMode;
        applyButton.setEnabled(isDifference);
    }

    /**
     * Writes the mode to settingsHolder, the boolean pref and the device profile, and marks grid
     * and text size as changed in folderConfig before reloading the model.
     */
    static void applyBigMode(BigFolderSettingsActivity activity, boolean isBigMode) {
        activity.settingsHolder.bigFolderCard = isBigMode;

        activity.folderConfig.gridChanged = true;
        activity.folderConfig.textSizeChanged = true;

        //update grid config
        InvariantDeviceProfile idp = LauncherAppState.getHolder().getProfile();

        LauncherUtils.saveBooleanPref(activity, "big_folder_card", isBigMode);

        //update idp & sharePref
        // restore default size mode and update preview num
        int gridSizeId = FolderUtils.maxFolderCells;
        // Icon size scale is reset to 1 in both modes, saved and mirrored into idp.
        float iconSizeScale = 1;
        DynamicGridSettings.saveIconSizeScale(activity, iconSizeScale);
        idp.folderScale = iconSizeScale;

        // Big mode previews 4 items per folder and small mode 9; the value is saved and also set
        // on idp so the running profile matches the pref.
        int previewNum = isBigMode ? 4 : 9;
        LauncherUtils.saveIntPref(activity, "ui_dynamic_folder_preview_num", previewNum);
        idp.folderPreviewNum = previewNum;

        boolean needReloadPage = false;
        // Only big mode touches the grid size id. The stored id is kept, except on large devices,
        // where ids 3, 4 and 6 become 8 and request a page reload, and ids 1 and 2 become 7.
        // Example: a large device with stored id 4 saves 8 and later passes 272 to the loader;
        // stored id 2 saves 7 and passes 16.
        if (isBigMode) {
            int gridSize = DynamicGridSettings.getGridSizeId(activity);
            gridSizeId = gridSize;
            if (Utilities.isLargeDevice(activity)) {
                if (gridSize == 3
                        || gridSize == 4
                        || gridSize == 6) {
                    gridSizeId = 8;
                    needReloadPage = true;
                } else if (gridSize == 1
                        || gridSize == 2) {
                    gridSizeId = 7;
                }
            }
            DynamicGridSettings.saveGridSizeId(activity, gridSizeId);
            idp.folderColumns = gridSizeId;
        }

        // 272 only when the grid id was raised to 8, otherwise 16; passed as the second argument
        // to startLoaderInternal.
        int needRecreateWorkspace = needReloadPage
                ? 272
                : 16;

        // reload page
        LauncherModel model = LauncherAppState.getHolder().getModel();
        // Pending model tasks are flushed before the loader is started with the new settings.
        model.flushPendingTasks();
        model.startLoaderInternal(-1001, needRecreateWorkspace);
    }
}
