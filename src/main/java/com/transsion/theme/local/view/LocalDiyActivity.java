/*
 * Lists the user's saved DIY theme archives in a grid, lets the user pick some of them and delete
 * them, and shows a placeholder when there are none. onCreate builds the grid and adapter, then
 * loads files only once storage permission is held, either at once or through the permission
 * callback. ThemeLoadTask scans the folder on a background executor and posts its result to
 * LocalDiyHandler, which fills the adapter on the UI thread. Selection-mode changes go through
 * exitSelectionMode and updateHeaderState, which switch the header between the plain title and the
 * selected-count bar with its delete action.
 */
package com.transsion.theme.local.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeActivity;
import com.transsion.theme.common.CommonDialog;
import com.transsion.theme.common.MyGridLayoutManager;
import com.transsion.theme.common.SafeClickListener;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.util.ColumnConfig;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.diy.ui.LocalDiyAdapter;
import com.transsion.theme.diy.ui.ThemeItemAnimator;
import com.transsion.theme.theme.model.ThemePathUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the back header and on the selection header that opens the select-all popup;
 * the delete header has its own listener.
 */
public class LocalDiyActivity extends BaseThemeActivity implements View.OnClickListener {
    private LocalDiyAdapter adapter;
    private RecyclerView diyGridView;
    /**
     * Column count from ColumnConfig, given both to the grid layout manager and to the adapter so
     * both use the same number of columns per row.
     */
    private int spanCount;
    private TextView headerText;
    private FrameLayout headerDeleteLayout;
    private FrameLayout headerBackLayout;
    private ImageView deleteIcon;
    private LinearLayout noThemeTipLayout;
    private LinearLayout deleteHeadLayout;
    private TextView selectedCountText;
    /**
     * Path of the theme currently applied, handed to the adapter; onResume re-reads it and
     * refreshes the grid when it has changed.
     */
    private String currentThemePath;
    private PopupWindow popupWindow;
    private View selectAllView;
    private View unselectAllView;
    /**
     * Replaced as a whole by the handler with the list each load produces, not appended to.
     */
    private List<String> themeFiles = new ArrayList<>();
    /**
     * Created while the activity object is constructed, so its messages are handled on the main
     * thread; onDestroy clears its queue and sets it to null.
     */
    private LocalDiyHandler uiHandler = new LocalDiyHandler(this);

    /**
     * Turns selection mode off in the adapter, then redraws the header so the title comes back and
     * the delete button is hidden.
     */
    private void exitSelectionMode() {
        this.adapter.setSelectionMode(false,null);
        updateHeaderState();
    }

    /**
     * Each call starts a fresh scan; the newest result to arrive replaces whatever the grid was
     * showing.
     */
    private void loadThemes() {
        ThemeThreadUtils.execute(new ThemeLoadTask(this));
    }

    /**
     * Holds the activity only weakly, so a scan still running after the screen closes does not
     * keep it alive; every step that needs the activity checks it for null.
     */
    private static class ThemeLoadTask implements Runnable{
        private WeakReference<LocalDiyActivity> activityRef;
        /**
         * Belongs to this task alone and is passed to the UI thread as the message object once the
         * scan ends.
         */
        private ArrayList<String> loadedFiles = new ArrayList<>();

        public ThemeLoadTask(LocalDiyActivity activity){
            activityRef=new WeakReference<LocalDiyActivity>(activity);
        }
        @Override
        public void run() {
            LocalDiyActivity activity=null;
            try {
                if(activityRef!=null){
                    activity=activityRef.get();
                }
                String dataDir= com.transsion.theme.theme.model.ThemeUtils.getEasyDiyDir(activity);
                // Scans the "Edit" subfolder of the easy-DIY data directory.
                String easyDiyPath=dataDir+File.separator+"Edit";
                File file=new File(easyDiyPath);
                // A missing folder, or one that cannot be listed, counts as having no themes, and
                // message 2 tells the UI to show the empty placeholder.
                if(!file.exists() || file.listFiles()==null) {
                    if(activity!=null) {
                        Message message = activity.uiHandler.obtainMessage();
                        message.what = 2;
                        message.sendToTarget();//没有主题,发送空视图的状态
                        return;
                    }
                }

                File[] files=file.listFiles();
                if(files!=null && files.length>0){
                    for(File item:files){
                        // Keeps only visible regular files ending in ".zth" that FileUtil also
                        // accepts as archives; directories and hidden files are skipped.
                        if(!item.isHidden() && !item.isDirectory() && item.getPath().endsWith(".zth")){
                            if(FileUtil.isArchiveFile(item)){
                                // Absolute paths are added only once, so each file appears once in
                                // the grid.
                                if (!this.loadedFiles.contains(item.getAbsolutePath())) {
                                    this.loadedFiles.add(item.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
                // Message 1 carries the list even when it is empty; the handler then shows the
                // placeholder.
                if(activity!=null) {
                    Message message = activity.uiHandler.obtainMessage();
                    message.what = 1;
                    message.obj = loadedFiles;
                    message.sendToTarget();//加载完成,把文件列表传给ui更新
                }
            } catch (Exception ex) {
                // Scan errors are swallowed and logged only when debug logging is on, so the
                // screen simply stays as it was.
                if (DebugConfig.debugLogEnabled) {
                    Log.e("LocalDiyActivity", "initTheme Exception " + ex.toString());
                }
            }
        }
    }

    /**
     * Runs scan results on the UI thread; what 1 carries the file list and what 2 means no themes.
     * Any other code is ignored.
     */
    private static class LocalDiyHandler extends Handler {
        WeakReference<LocalDiyActivity> activityRef;

        LocalDiyHandler(LocalDiyActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            LocalDiyActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            switch (msg.what) {
                case 1: {
                    // Results that arrive after onDestroy find adapter set to null and are
                    // dropped.
                    if(activity==null || activity.adapter==null){
                        break;
                    }
                    activity.themeFiles = (ArrayList<String>) msg.obj;
                    // With an empty list only the placeholder is shown, and the adapter keeps its
                    // old items.
                    if (activity.themeFiles.size() == 0) {
                        activity.setEmptyViewVisible(true);
                    } else {
                        activity.adapter.setItems(activity.themeFiles);
                        activity.setEmptyViewVisible(false);
                        activity.adapter.notifyDataSetChanged();
                    }
                }
                break;
                case 2: {
                    if(activity!=null) {
                        activity.setEmptyViewVisible(true);
                    }
                }
                break;
            }
        }
    }

    /**
     * Asks for confirmation before deleting; cancel does nothing.
     */
    private SafeClickListener deleteClickListener=new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            CommonDialog.DialogBuilder builder=new CommonDialog.DialogBuilder(LocalDiyActivity.this);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes the selected files first and only then leaves selection mode, so the
                    // selection is still there when the adapter deletes.
                    LocalDiyActivity.this.adapter.deleteSelectedFiles();
                    if (LocalDiyActivity.this.adapter.isSelectionMode()) {
                        LocalDiyActivity.this.exitSelectionMode();
                    }
                }
            });
            builder.setMessage(R.string.file_delete_confirm);
            new CommonDialog(builder);
        }
    };

    @Override
    public void onBackPressed() {
        // Back is ignored while the adapter is deleting. Otherwise the first press leaves
        // selection mode and only a later press closes the screen.
        if (this.adapter.deleting) {
            return;
        }
        if (this.adapter.isSelectionMode()) {
            exitSelectionMode();
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_diy);
        currentThemePath = FileUtil.getThemeUsingFilePath(this);
        this.diyGridView = (RecyclerView) findViewById(R.id.diy_theme_gridview);
        // For example, 3 columns gives a grid three items wide, and the adapter is told the same
        // 3.
        spanCount= ColumnConfig.getThemeLocalListColumn();
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, spanCount);
        diyGridView.setLayoutManager(gridLayoutManager);
        RecyclerView.ItemAnimator animator=new ThemeItemAnimator();
        diyGridView.setItemAnimator(animator);
        this.headerBackLayout = (FrameLayout) findViewById(R.id.local_header_back);
        this.headerText = (TextView) findViewById(R.id.local_header_text);
        this.headerDeleteLayout = (FrameLayout) findViewById(R.id.local_header_delete);
        this.deleteIcon = (ImageView) findViewById(R.id.img_del);
        this.deleteHeadLayout = (LinearLayout) findViewById(R.id.delete_head);
        this.selectedCountText = (TextView) findViewById(R.id.delete_selected);
        noThemeTipLayout=(LinearLayout)findViewById(R.id.local_no_theme_tip);
        this.headerText.setText(R.string.text_local_diy);
        this.headerBackLayout.setOnClickListener(this);
        this.headerDeleteLayout.setOnClickListener(deleteClickListener);
        this.deleteHeadLayout.setOnClickListener(this);
        this.adapter = new LocalDiyAdapter(this,spanCount);
        adapter.setCurrentThemePath(currentThemePath);
        diyGridView.setAdapter(adapter);
        // Loading starts here or later through the permission callback, never before the adapter
        // is attached to the grid.
        checkStoragePermission();
    }


    private void checkStoragePermission() {
        // The callback lets a later grant, reported through onRequestPermissionsResult, start the
        // load without this screen having to ask again.
        permissionHelper.setCallback(new PermissionHelper.StorageCallback() {
            @Override
            public void doStoragePermission() {
                loadThemes();
            }
        });
        if(permissionHelper.hasStoragePermission(this)){
            loadThemes();
        }
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Both popup entries change the adapter's selection and then close the popup.
                case R.id.select_all: {
                    adapter.selectAll();
                    break;
                }
                case R.id.unselect_all: {
                    adapter.clearSelection();
                    break;
                }
            }
            dismissPopup(LocalDiyActivity.this);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // exitSelectionMode runs before adapter and the header fields are set to null, because
        // updateHeaderState reads all of them.
        if (this.adapter != null) {
            if (this.adapter.isSelectionMode()) {
                exitSelectionMode();
            }
            // Lets the adapter free its cached data before its reference is dropped.
            this.adapter.releaseCache();
            this.adapter = null;
        }
        if (this.headerDeleteLayout != null) {
            this.headerDeleteLayout.removeAllViews();
            this.headerDeleteLayout = null;
        }
        if (this.headerBackLayout != null) {
            this.headerBackLayout.removeAllViews();
            this.headerBackLayout = null;
        }
        if (this.headerText != null) {
            this.headerText = null;
        }
        if (this.themeFiles != null && this.themeFiles.size() > 0) {
            this.themeFiles.clear();
            this.themeFiles = null;
        }
        if (this.uiHandler != null) {
            // Drops scan results still waiting in the queue, so none are handled after the views
            // are gone.
            this.uiHandler.removeCallbacksAndMessages(null);
            this.uiHandler = null;
        }
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets permissionHelper handle the result, which can run the storage callback and start
        // the load.
        permissionHelper.onPermissionResult(this, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the permission dialog has been shown, coming back loads themes if access was
        // granted or registers the callback again if not, then clears the flag so this runs once.
        if (permissionHelper!=null&&permissionHelper.isDialogShown()) {
            if (permissionHelper.hasStoragePermission(LocalDiyActivity.this)) {
                loadThemes();
            } else {
                checkStoragePermission();
            }
            permissionHelper.setDialogShown(false);
        }
        String usingPath= FileUtil.getThemeUsingFilePath(LocalDiyActivity.this);
        // Refreshes the grid only when a non-empty using-theme path differs from the one the
        // adapter was last given, for example after a theme was applied elsewhere.
        if(!TextUtils.isEmpty(usingPath)&&!usingPath.equals(currentThemePath)){
            currentThemePath=usingPath;
            adapter.setCurrentThemePath(currentThemePath);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.local_header_back: {
                onBackPressed();
                break;
            }
            case R.id.delete_head: {
                final LinearLayout deleteHead = this.deleteHeadLayout;
                // The popup is built on the first tap and reused afterwards; each tap only sets
                // its options again and shows it below the selection header.
                if (this.popupWindow == null) {
                    View contentView = LayoutInflater.from(this).inflate(R.layout.local_head_pop_window, null);
                    this.selectAllView = contentView.findViewById(R.id.select_all);
                    this.unselectAllView = contentView.findViewById(R.id.unselect_all);
                    this.selectAllView.setOnClickListener(popupClickListener);
                    this.unselectAllView.setOnClickListener(popupClickListener);
                    // Half the screen width, for example 540 px on a 1080 px wide display, with
                    // height fitted to the content.
                    this.popupWindow =
                            new PopupWindow(contentView, this.getResources().getDisplayMetrics().widthPixels / 2,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
                }
                this.popupWindow.setElevation(this.getResources().getDimension(R.dimen.four_dp));
                this.popupWindow.setFocusable(true);
                this.popupWindow.setOutsideTouchable(true);
                this.popupWindow.showAsDropDown(deleteHead, 0, 0);
                break;
            }
        }
    }

    public void setEmptyViewVisible(boolean isEmpty) {
        if (isEmpty) {
            this.noThemeTipLayout.setVisibility(View.VISIBLE);
            this.diyGridView.setVisibility(View.GONE);
        } else {
            this.noThemeTipLayout.setVisibility(View.GONE);
            this.diyGridView.setVisibility(View.VISIBLE);
        }
    }

    public void updateHeaderState() {
        // The delete action is enabled only while at least one item is selected, and it is visible
        // only in selection mode.
        this.headerDeleteLayout.setEnabled(this.adapter.selectedCount > 0);
        this.deleteIcon.setEnabled(this.adapter.selectedCount > 0);
        this.headerDeleteLayout.setVisibility(this.adapter.isSelectionMode() ? View.VISIBLE : View.GONE);

        if (this.adapter.isSelectionMode()) {
            // With 3 items selected the bar reads "3 " followed by the selected-count label.
            String countTitle = this.adapter.selectedCount + " " + this.getString(R.string.text_local_selected_num);

            this.headerText.setVisibility(View.GONE);
            this.deleteHeadLayout.setVisibility(View.VISIBLE);
            this.selectedCountText.setText(countTitle);
        } else {
            this.headerText.setText(R.string.text_local_diy);
            this.headerText.setVisibility(View.VISIBLE);
            this.deleteHeadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static helper that takes the activity explicitly; it does nothing when the popup was never
     * created.
     */
    static void dismissPopup(LocalDiyActivity activity) {
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
    }
}
