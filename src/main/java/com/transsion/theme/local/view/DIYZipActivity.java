/*
 * Lets the user either import a zip theme from storage or customize the icons of the zip theme now
 * in use. Scanning and unzipping run off the main thread and report back through ActivityHandler
 * with message codes 1 to 4, which show toasts, open the import list or start DIYIconsActivity.
 * The waiting dialog is shown before the unzip starts and is dismissed when the handler gets a
 * result or in onDestroy. checkAndLoadZipTheme stores the apply action it starts in
 * zipThemeLoader, and onDestroy stops that action.
 */
package com.transsion.theme.local.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.apply.ThemeApplyAction;
import com.transsion.theme.apply.ThemeApplyEvent;
import com.transsion.theme.common.BaseThemeFragmentActivity;
import com.transsion.theme.common.SafeClickListener;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.uiengine.theme.utils.Zip4jUtils;

import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.theme.common.dialog.DialogParams;
import app.theme.dialog.ProgressDialogs;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DIYZipActivity extends BaseThemeFragmentActivity {

    /**
     * Null whenever no progress dialog is held, so showWaitingDialog can tell whether it must
     * create one.
     */
    private ProgressDialog waitingDialog;
    LinearLayout importZipLayout;
    LinearLayout iconDiyLayout;

    /**
     * Created during construction on the main thread, so it uses that thread's looper and every
     * result message from the workers is handled there; it keeps only a weak reference to the
     * activity.
     */
    ActivityHandler handler = new ActivityHandler(this);

    /**
     * Filled from msg.obj by message 1; showImportDialog lists these files in the same order.
     */
    ArrayList<File> zipFiles;
    /**
     * Reset to -1 each time the import dialog opens, which means no list item is checked.
     */
    int selectedIndex;
    private PermissionHelper permissionHelper;
    PromptAlertDialog importDialog;
    private ThemeApplyAction zipThemeLoader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_zip);
        showTitle(R.drawable.ic_theme_actionbar_back,R.string.diy_single_text);
        importZipLayout = findViewById(R.id.import_zip);
        iconDiyLayout = findViewById(R.id.icon_diy);
        titleLeftIcon.setOnClickListener(backClickListener);
        importZipLayout.setOnClickListener(clickListener);
        iconDiyLayout.setOnClickListener(clickListener);
    }

    private final SafeClickListener clickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            int id = v.getId();
            if (id == R.id.import_zip) {
                // Starts the storage scan on its own named thread so the click returns at once.
                new ZthFileScanThread(DIYZipActivity.this, "TM-getDIYFile").start();
            }else if (id == R.id.icon_diy){
                if (permissionHelper == null) {
                    permissionHelper = new PermissionHelper();
                }
                // The rest of this branch runs only when requestStoragePermission returns true;
                // otherwise this click does nothing more.
                if (permissionHelper.requestStoragePermission(DIYZipActivity.this)){
                    SharedPreferences spf = FileUtil.getThemeUsingPrefs(DIYZipActivity.this);
                    String usingThemePkg = spf.getString("theme_using_pkgname", "");
                    String usingThemePath = spf.getString("theme_using_filepath", "");
                    boolean usingCustomDiy = spf.getBoolean("theme_using_custom_diy", false);
                    // Icon DIY needs an applied zip theme with a file path that is not a custom
                    // DIY theme; for example, an empty path, a custom DIY flag of true or any
                    // other package name shows the reminder toast instead.
                    if (TextUtils.isEmpty(usingThemePath) || usingCustomDiy || !usingThemePkg.equals("com.xostheme.ziptheme")){
                        ThemeUtils.showToastByCode(R.string.diy_zip_reminder);
                    }else {
                        // The dialog goes up before the unzip is queued; handler messages 2, 3 and
                        // 4 each dismiss it.
                        showWaitingDialog(DIYZipActivity.this);
                        ThemeThreadUtils.execute(new UnzipRunnable(DIYZipActivity.this, usingThemePath));
                    }
                }
            }
        }
    };

    /**
     * The item names keep the order of zipFiles, so a checked index in the list is also the index
     * of the matching file; three found files give three items.
     */
    static void showImportDialog(DIYZipActivity activity) {
        ArrayList<String> names = new ArrayList<>();
        for (File file : activity.zipFiles){
            names.add(file.getName());
        }
        CharSequence[] items = new CharSequence[names.size()];
        names.toArray(items);
        activity.selectedIndex = -1;
        PromptAlertDialog.DialogBuilder builder =
                new PromptAlertDialog.DialogBuilder(activity, 0);
        builder.setTitle(R.string.diy_import);
        int checkedItem = activity.selectedIndex;
        ZipSelectionDialogListener selectionListener = new ZipSelectionDialogListener(activity);
        // single choice list of the found zip files
        DialogParams params = builder.params;
        params.items = items;
        params.checkedItem = checkedItem;
        params.onClickListener = selectionListener;
        params.isSingleChoice = true;
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.text_apply_theme,
                new ZipDeleteDialogListener(activity));
        activity.importDialog = builder.show();
        // getButton is called only after show() has created the dialog's buttons, and the apply
        // button starts disabled because nothing is checked yet.
        activity.importDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Clearing the field lets the next showWaitingDialog call build a new dialog instead of
     * reusing a dismissed one.
     */
    static void dismissWaitingDialog(DIYZipActivity activity) {
        if (activity.waitingDialog != null && activity.waitingDialog.isShowing()){
            activity.waitingDialog.dismiss();
            activity.waitingDialog = null;
        }
    }

    static void showWaitingDialog(DIYZipActivity activity) {
        // Does nothing while a dialog is already held, so repeated calls never stack progress
        // dialogs.
        if (activity.waitingDialog == null){
            activity.waitingDialog = ProgressDialogs.createProgressDialog(activity, activity.getResources().getString(R.string.waiting_tip));
            activity.waitingDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any theme apply started by checkAndLoadZipTheme, so its work stops along with this
        // activity.
        if (zipThemeLoader != null) {
            zipThemeLoader.onApplyStopped();
        }
        // Dialogs still showing at destroy time are dismissed so their windows are not left
        // attached to a finished activity.
        if (importDialog != null && importDialog.isShowing()){
            importDialog.dismiss();
        }
        if (waitingDialog != null && waitingDialog.isShowing()){
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // what: 1 = zip files scanned, 2 = unzip failed, 3 = unzip done, 4 = theme file missing
    static class ActivityHandler extends Handler{

        WeakReference<DIYZipActivity> activityRef;

        ActivityHandler(DIYZipActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DIYZipActivity activity = null;
            if (activityRef != null){
                activity = activityRef.get();
            }
            // Messages that arrive after the activity is gone or finishing are ignored.
            if (Utilities2.isActivityAlive(activity)){
                switch (msg.what){
                    case 1:
                        // The cast is unchecked, so message 1 must carry an ArrayList of File in
                        // obj.
                        activityRef.get().zipFiles = (ArrayList<File>) msg.obj;
                        if (activityRef.get().zipFiles.size() == 0){
                            ThemeUtils.showToastByResId(R.string.resource_not_exist);
                            // This return skips the super.handleMessage call at the end, unlike
                            // the other cases.
                            return;
                        }else {
                            showImportDialog(activityRef.get());
                        }
                        break;
                    case 2:
                        ThemeUtils.showToastByResId(R.string.diy_zip_error);
                        dismissWaitingDialog(activity);
                        break;
                    case 3:
                        Intent intent = new Intent();
                        intent.setClass(activity,DIYIconsActivity.class);
                        activity.startActivity(intent);
                        dismissWaitingDialog(activity);
                        break;
                    case 4:
                        ThemeUtils.showToastByResId(R.string.resource_not_exist);
                        dismissWaitingDialog(activity);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }


    /**
     * Runs on the thread pool; it sends the handler 4 when the file is missing, 3 when unZip
     * returns true and 2 when it returns false.
     */
    private class UnzipRunnable implements Runnable{

        private String filePath;
        private WeakReference<DIYZipActivity> activityRef;

        public UnzipRunnable(DIYZipActivity activity, String filePath) {
            activityRef = new WeakReference<>(activity);
            this.filePath = filePath;
        }

        @Override
        public void run() {
            DIYZipActivity activity = null;
            if (activityRef != null){
                activity = activityRef.get();
            }
            if (FileUtil.pathExists(filePath)){
                if (DebugConfig.debugLogEnabled) {
                    Log.d("DIYZipActivity", "Unzip file start");
                }
                boolean result = Zip4jUtils.unZip(filePath);
                if (DebugConfig.debugLogEnabled) {
                    Log.d("DIYZipActivity", "Unzip file end");
                }
                // The activity is checked again after the unzip because it may have been destroyed
                // while the unzip ran.
                if (Utilities2.isActivityAlive(activity)){
                    if (activity.handler != null){
                        activity.handler.sendEmptyMessage(result?3:2);
                    }
                }
            }else {
                if (Utilities2.isActivityAlive(activity)){
                    if (activity.handler != null){
                        activity.handler.sendEmptyMessage(4);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper exists only after the icon DIY button has been clicked, so results are
        // forwarded only in that case.
        if (permissionHelper != null) {
            permissionHelper.onPermissionResult(this,permissions,grantResults);
        }
    }


    /**
     * Applies the archive only when its package name matches the zip theme package; any other name
     * shows the error toast. Auto-finish is turned off so this activity stays open, and the
     * returned action is kept for onDestroy.
     */
    static void checkAndLoadZipTheme(DIYZipActivity activity, File desFile) {
        String packageName = EnvironmentUtil.getArchivePackageName(activity, desFile.getPath());
        if (!packageName.equals("com.xostheme.ziptheme")){
            ThemeUtils.showToastByResId(R.string.diy_zip_error);
        }else {
            ThemeApplyEvent applyEvent = new ThemeApplyEvent();
            applyEvent.setThemeFilePath(desFile.getPath());
            applyEvent.setThemeFileName(desFile.getName());
            applyEvent.setAutoFinish(false);
            activity.zipThemeLoader = applyEvent.applyXosTheme(activity);
        }
    }
}
