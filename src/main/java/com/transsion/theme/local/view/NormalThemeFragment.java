/*
 * Lists the locally installed themes in a grouped grid and lets the user select several and delete
 * them. onCreateView takes the header views from the host activity, checks the login to decide
 * whether to show the paid-theme entry, and asks for storage permission. Once permission is
 * granted, a ThemeLoadTask fills themes on a pool thread and then builds and binds a
 * ThemeLocalListAdapter on the main thread. Edit mode starts from the adapter's onPageChanged
 * callback, and updateHeaderState switches the header between the title and the selected count.
 */
package com.transsion.theme.local.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.CommonDialog;
import com.transsion.theme.common.MyGridLayoutManager;
import com.transsion.theme.common.SafeClickListener;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.util.ColumnConfig;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.diy.ui.ItemCallback;
import com.transsion.theme.diy.ui.ThemeItemAnimator;
import com.transsion.theme.diy.ui.ThemeLocalListAdapter;
import com.transsion.theme.local.pay.PaidThemeActivity;
import com.transsion.theme.pay.PayRequestManager;
import com.transsion.theme.pay.ThemePayConfig;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.xaccounter.AccountProvider;


import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NormalThemeFragment extends Fragment implements View.OnClickListener, ItemCallback {
    /**
     * Filled by loadThemeList in display order: system title (type 2) and system themes, then
     * downloaded title (type 3), .xth themes and DIY themes; then handed to the adapter in
     * bindAdapter.
     */
    private ArrayList<ThemeBean> themes = new ArrayList();
    private RecyclerView themeList;
    private FrameLayout backButton;
    private TextView headerText;
    private FrameLayout deleteButton;
    private ImageView deleteIcon;
    private ProgressBar loadingProgress;
    private PopupWindow headerPopup;
    private View selectAllView;
    private View unselectAllView;
    /**
     * True from the delete click until that dialog is dismissed; isReady reports it to the
     * adapter.
     */
    private boolean deleteDialogShowing;

    /**
     * Set once system themes are found; nothing here resets it to false.
     */
    private boolean hasSystemThemes;
    private int spanCount;
    /**
     * Size of the first system theme's preview bitmap, 0 until it has been measured; passed to the
     * adapter for its preview layout.
     */
    private int previewWidth, previewHeight;
    private ThemeLocalListAdapter adapter;
    /**
     * Whether the paid-theme entry may be shown; set by onLoginChecked or PayConfigCallback and
     * read when updateHeaderState leaves edit mode.
     */
    boolean showPay;
    TextView paidThemeView;
    private CommonDialog deleteDialog;
    private LinearLayout deleteHeader;
    private TextView deleteSelectedText;
    private PermissionHelper storagePermissionHelper;
    private ThemeLoadTask loadTask;
    /**
     * Path of the theme in use; loadThemeList marks a theme as in use when its file name is
     * contained in this path.
     */
    private String usingThemePath;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_normal_theme_layout, container, false);
        themeList = (RecyclerView) v.findViewById(R.id.theme_list);
        spanCount = ColumnConfig.getThemeLocalListColumn();
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(getActivity(), spanCount);
        // Types 2 and 3 are the title rows added by loadThemeList, so with 3 columns a title takes
        // span 3 and each theme takes 1. The lookup reads adapter, which bindAdapter assigns just
        // before handing it to the list.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // group titles take the whole row
                if (adapter.getItemViewType(position) == 3
                        || adapter.getItemViewType(position) == 2) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        themeList.setLayoutManager(layoutManager);
        themeList.setItemAnimator(new ThemeItemAnimator());

        loadingProgress = (ProgressBar) v.findViewById(R.id.loading_progress);
        storagePermissionHelper = new PermissionHelper();
        usingThemePath = FileUtil.getThemeUsingFilePath(getActivity());

        // The back, title, delete and paid-theme views belong to the host activity's layout, not
        // to the inflated fragment view.
        Activity parent = getActivity();
        backButton = (FrameLayout) parent.findViewById(R.id.local_header_back);
        headerText = (TextView) parent.findViewById(R.id.local_header_text);
        headerText.setText(R.string.text_theme_setting);
        paidThemeView = (TextView) parent.findViewById(R.id.paid_theme);
        // The login result is delivered to onLoginChecked, which may show the paid-theme entry.
        AccountProvider.getAccount().isUserLoggedIn(this::onLoginChecked);

        backButton.setOnClickListener(this);

        deleteButton = (FrameLayout) parent.findViewById(R.id.local_header_delete);
        deleteIcon = (ImageView) parent.findViewById(R.id.img_del);
        deleteButton.setOnClickListener(deleteClickListener);
        deleteHeader = (LinearLayout) parent.findViewById(R.id.delete_head);
        deleteHeader.setOnClickListener(new ShowHeaderPopupListener(this));
        deleteSelectedText = (TextView) parent.findViewById(R.id.delete_selected);

        requestStorageAndLoad();
        return v;
    }

    /**
     * The callback is registered before the request so that a grant arriving later also starts the
     * load; a true return means loading can start right away.
     */
    private void requestStorageAndLoad(){
        storagePermissionHelper.setCallback(new PermissionHelper.StorageCallback() {
            @Override
            public void doStoragePermission() {
                startLoadTask(NormalThemeFragment.this);
            }
        });
        if(storagePermissionHelper.requestStoragePermission(getActivity())) {
            startLoadTask(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) also makes onPostExecute skip binding, because it checks isCancelled.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (adapter != null) {
            // Edit mode is left first so the header is back in its normal state before the adapter
            // is released.
            if (adapter.isEditMode()) {
                adapter.setEditMode(false, null);
                deleteButton.setVisibility(View.GONE);
                updateHeaderState();
            }
            adapter.release();
            adapter = null;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        // Drops any pending payment-record request so its response is not delivered after the
        // fragment is gone.
        app.net.http.HttpClient.getInstance().cancelTag(HttpUtils.getPaymentRecordPath());
        if (headerPopup != null) {
            headerPopup.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the helper call the StorageCallback, which starts the load.
        storagePermissionHelper.onPermissionResult(getActivity(), permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the helper recorded that its dialog was shown, permission is checked again on
        // return and the flag is cleared, so this runs once for each time the dialog is shown.
        if(storagePermissionHelper != null && storagePermissionHelper.isDialogShown()){
            if(DebugConfig.debugLogEnabled){
                Log.d("NormalThemeFragment", "onRestart checkStorageAllowed");
            }
            requestStorageAndLoad();
            storagePermissionHelper.setDialogShown(false);
        }
        String usingPath = FileUtil.getThemeUsingFilePath(getActivity());
        // The theme in use may have changed while the fragment was hidden. usingThemePath is
        // updated only when an adapter exists, so a change seen before the list is bound is
        // detected again on a later resume.
        if (!usingThemePath.equals(usingPath)) {
            if (adapter != null) {
                usingThemePath = usingPath;
                adapter.updateUsing(usingPath);
            }
        }
    }

    /**
     * Static with a WeakReference so that a running task does not keep the fragment alive; each
     * callback skips its work once the fragment is gone.
     */
    private static class ThemeLoadTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<NormalThemeFragment> fragmentRef;

        ThemeLoadTask(NormalThemeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        private NormalThemeFragment getFragment() {
            return fragmentRef != null ? fragmentRef.get() : null;
        }

        @Override
        protected void onPreExecute() {
            NormalThemeFragment fragment = getFragment();
            if (fragment != null) {
                setLoadingVisible(fragment, true);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            NormalThemeFragment fragment = getFragment();
            if (fragment != null) {
                loadThemeList(fragment);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            NormalThemeFragment fragment = getFragment();
            // A cancelled task or a collected fragment leaves the spinner and list untouched.
            if (fragment != null && !isCancelled()) {
                setLoadingVisible(fragment,false);
                bindAdapter(fragment);
            }
        }
    }

    // shows the select all / unselect all popup below the header
    static void showHeaderPopup(NormalThemeFragment fragment, View anchor) {
        // The popup is built once and reused. Its width is half the screen width, for example 540
        // px on a 1080 px screen.
        if (fragment.headerPopup == null) {
            View popupView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.local_head_pop_window, null);
            fragment.selectAllView = popupView.findViewById(R.id.select_all);
            fragment.unselectAllView = popupView.findViewById(R.id.unselect_all);
            fragment.selectAllView.setOnClickListener(fragment.headerClickListener);
            fragment.unselectAllView.setOnClickListener(fragment.headerClickListener);
            fragment.headerPopup = new PopupWindow(popupView, fragment.getResources().getDisplayMetrics().widthPixels / 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // Focusable and outside-touchable, so a tap outside or Back closes it.
        fragment.headerPopup.setElevation(fragment.getResources().getDimension(R.dimen.four_dp));
        fragment.headerPopup.setFocusable(true);
        fragment.headerPopup.setOutsideTouchable(true);
        fragment.headerPopup.showAsDropDown(anchor, 0, 0);
    }

    /**
     * A fresh adapter is made on every load and replaces the one the list held before.
     */
    private static void bindAdapter(NormalThemeFragment fragment) {
        fragment.adapter = new ThemeLocalListAdapter(fragment.getActivity(), fragment.spanCount, fragment);
        fragment.adapter.setThemes(fragment.themes);
        fragment.adapter.setListener(fragment);
        fragment.adapter.setPreviewLayout(fragment.hasSystemThemes, fragment.previewWidth, fragment.previewHeight);
        fragment.themeList.setAdapter(fragment.adapter);
    }

    private static void setLoadingVisible(NormalThemeFragment fragment, boolean visible) {
        fragment.loadingProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static void startLoadTask(NormalThemeFragment fragment) {
        fragment.loadTask = new ThemeLoadTask(fragment);
        // Runs on the shared theme thread pool instead of AsyncTask's default serial executor.
        fragment.loadTask.executeOnExecutor(ThemeThreadUtils.getPool());
    }

    private static void loadThemeList(NormalThemeFragment fragment) {
        // Cleared first, so an activity that is gone leaves an empty list.
        fragment.themes.clear();
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        ArrayList<ThemeBean> sysThemes = Utilities2.loadThemeList(activity);
        if (!sysThemes.isEmpty()) {
            fragment.hasSystemThemes = true;
            ThemeBean sysThemeTitle = new ThemeBean();
            sysThemeTitle.setType(2);
            sysThemeTitle.setName(activity.getResources().getString(R.string.project_sys_theme));
            fragment.themes.add(sysThemeTitle);

            // Measured only while a dimension is still 0: "list_preview" is tried first, then
            // "idlepreview". The bitmap is recycled right after its size is read; if neither
            // loads, the next load tries again.
            if(fragment.previewWidth == 0 || fragment.previewHeight == 0){
                final ThemeBean first = sysThemes.get(0);
                Bitmap bmp = Utilities2.loadBitmapFromTheme(activity, first.getPath(), EnvironmentUtil.getArchivePackageName(
                        activity, first.getPath()), "list_preview");
                if(bmp == null){
                    bmp = Utilities2.loadBitmapFromTheme(activity, first.getPath(), EnvironmentUtil.getArchivePackageName(
                            activity, first.getPath()), "idlepreview");
                }
                if(EnvironmentUtil.isBitmapAvailable(bmp)){
                    fragment.previewWidth = bmp.getWidth();
                    fragment.previewHeight = bmp.getHeight();
                    EnvironmentUtil.recycleBitmap(bmp);
                }
            }
            fragment.themes.addAll(sysThemes);
        }

        ArrayList<ThemeBean> usedXthThemes = new ArrayList();
        File themeFile = new File(com.transsion.theme.theme.model.ThemeUtils.getThemeDir(activity));
        if (themeFile.exists() && themeFile.isDirectory()) {
            File[] files = themeFile.listFiles();
            if (files != null && files.length >= 1) {
                // Only plain .xth files directly in the theme directory count; subdirectories and
                // paid themes are skipped.
                for (File f : files) {
                    if (f.isDirectory()) {
                        continue;
                    }
                    if (f.getName().endsWith(".xth")) {
                        if(!FileUtil.isPaidTheme(f)){
                            ThemeBean theme = new ThemeBean();
                            theme.setType(1);
                            theme.setName(com.transsion.theme.theme.model.ThemeUtils.stripThemeSuffix(f.getName()));
                            theme.setPath(f.getPath());
                            // An id of 1 passes the id above zero test that onPageChanged applies
                            // before entering edit mode.
                            theme.setThemeId(1);
                            // For example, a usingThemePath ending in "/abc.xth" marks the file
                            // abc.xth as in use, which keeps it from starting edit mode.
                            if (!TextUtils.isEmpty(fragment.usingThemePath) && fragment.usingThemePath.contains(f.getName())) {
                                theme.setUsing(true);
                            } else {
                                theme.setUsing(false);
                            }
                            usedXthThemes.add(theme);
                        }
                    }
                }
            }
        }
        // The downloaded title is added only when at least one .xth theme was found.
        if (!usedXthThemes.isEmpty()) {
            ThemeBean xutTitle = new ThemeBean();
            xutTitle.setType(3);
            xutTitle.setName(activity.getResources().getString(R.string.downloaded_themes));
            fragment.themes.add(xutTitle);
        }
        fragment.themes.addAll(usedXthThemes);

        //diy themes
        com.transsion.theme.theme.model.ThemeUtils.getDiyDir(activity);
        ArrayList<ThemeBean> diyThemes = new ArrayList();
        File diyFile = new File(com.transsion.theme.theme.model.ThemeUtils.getDiyDir(activity));
        if (diyFile.exists() && diyFile.isDirectory()) {
            File[] files = diyFile.listFiles();
            if (files != null && files.length >= 1) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        continue;
                    }
                    // DIY themes must end in .zth and also pass the archive check.
                    if (f.getName().endsWith(".zth") && FileUtil.isArchiveFile(f)) {
                        ThemeBean theme = new ThemeBean();
                        theme.setName(com.transsion.theme.theme.model.ThemeUtils.stripThemeSuffix(f.getName()));
                        theme.setPath(f.getPath());
                        theme.setType(1);
                        if (!TextUtils.isEmpty(fragment.usingThemePath) && fragment.usingThemePath.contains(f.getName())) {
                            theme.setUsing(true);
                        } else {
                            theme.setUsing(false);
                        }
                        theme.setDiyTheme(true);
                        diyThemes.add(theme);
                    }
                }
            }
        }

        // With no .xth themes, the same downloaded title is added here so DIY themes still sit
        // under one heading. Two DIY themes give title, DIY, DIY; three .xth themes plus two DIY
        // give a single title followed by all five.
        if (usedXthThemes.isEmpty() && !diyThemes.isEmpty()) {
            ThemeBean xutTitle = new ThemeBean();
            xutTitle.setType(3);
            xutTitle.setName(activity.getResources().getString(R.string.downloaded_themes));
            fragment.themes.add(xutTitle);
        }
        fragment.themes.addAll(diyThemes);
    }

    public void handleBackPressed() {
        if (adapter != null) {
            // Back is ignored while the adapter is deleting; otherwise the first press leaves edit
            // mode and a later press finishes the activity.
            if (adapter.deleting) {
                return;
            }
            if (adapter.isEditMode()) {
                adapter.setEditMode(false, null);
                deleteButton.setVisibility(View.GONE);
                updateHeaderState();
            } else {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * Handles the select-all and unselect-all rows of the header popup; the popup closes after any
     * click.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_all:
                    adapter.selectAll();
                    break;
                case R.id.unselect_all:
                    adapter.clearSelection();
                    break;
                default:
                    break;
            }
            dismissHeaderPopup(NormalThemeFragment.this);
        }
    };

    /**
     * Asks for confirmation before deleting; OK deletes the selected themes and then leaves edit
     * mode if the adapter is still in it.
     */
    private SafeClickListener deleteClickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            deleteDialogShowing = true;
            CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(getActivity());

            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    adapter.deleteSelected();
                    if (adapter.isEditMode()) {
                        deleteSelectedThemes(NormalThemeFragment.this);
                    }
                }
            });

            builder.setMessage(R.string.file_delete_confirm);
            deleteDialog = new CommonDialog(builder);
            // Clears the flag however the dialog is closed, whether by cancel, OK or dismissal.
            deleteDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    deleteDialogShowing = false;
                }
            });
        }
    };

    static void dismissHeaderPopup(NormalThemeFragment fragment) {
        if (fragment.headerPopup != null) {
            fragment.headerPopup.dismiss();
        }
    }

    /**
     * Same steps as Back in edit mode: leave edit mode, hide the delete button, refresh the
     * header.
     */
    private static void deleteSelectedThemes(NormalThemeFragment fragment) {
        fragment.adapter.setEditMode(false, null);
        fragment.deleteButton.setVisibility(View.GONE);
        fragment.updateHeaderState();
    }

    public void updateHeaderState() {
        // Delete is enabled only when at least one theme is selected.
        deleteButton.setEnabled(adapter.selectedCount > 0);
        deleteIcon.setEnabled(adapter.selectedCount > 0);
        if (adapter.isEditMode()) {
            // The count is followed by a space and then the text_local_selected_num string.
            String deleteText = adapter.selectedCount + " " + getResources().getString(R.string.text_local_selected_num);
            headerText.setVisibility(View.GONE);
            if (paidThemeView.getVisibility() == View.VISIBLE) {
                paidThemeView.setVisibility(View.GONE);
            }
            deleteHeader.setVisibility(View.VISIBLE);
            deleteSelectedText.setText(deleteText);
        } else {
            headerText.setText(R.string.text_theme_setting);
            headerText.setVisibility(View.VISIBLE);
            // The paid-theme entry hidden in edit mode comes back only when showPay is true.
            if (showPay) {
                paidThemeView.setVisibility(View.VISIBLE);
            }
            deleteHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinish() {
        // Called by the adapter, for example after its work is done, to refresh the header and
        // delete button.
        updateHeaderState();
    }

    @Override
    public void onPageChanged(int loadedThemes) {
        // Used as a list position. It enters edit mode only when not already editing, the position
        // is in range, and that item has an id above zero and is not in use. For example, position
        // 5 holding an unused .xth theme shows delete and preselects that item.
        if (adapter.isEditMode()) {
            return;
        }
        if (adapter.getThemes() != null
                && !adapter.getThemes().isEmpty()
                && loadedThemes < adapter.getThemes().size()) {
            ThemeBean bean = adapter.getThemes().get(loadedThemes);
            if (bean.getThemeId() > 0 && !bean.isUsing()) {
                deleteButton.setVisibility(View.VISIBLE);
                adapter.setEditMode(true, adapter.getItem(loadedThemes));
                updateHeaderState();
            }
        }
    }

    @Override
    public boolean isReady() {
        // The adapter reads this to see whether the delete confirmation is open.
        return deleteDialogShowing;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_header_back:
                handleBackPressed();
                break;
            case R.id.paid_theme:
                Intent intent = new Intent(getActivity(), PaidThemeActivity.class);
                // This extra tells PaidThemeActivity to show the user's paid list.
                intent.putExtra("paid_list_type", "user_paid_list");
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    public int getThemeCount() {
        // Counts title rows as well as themes.
        return themes.size();
    }

    public void onLoginChecked(boolean logged){
        if (paidThemeView != null) {
            if(logged){
                // The cached purchase JSON is stored per account under "user_json_pay" followed by
                // the account open id.
                String json = (String) ThemeUtils.getPreferenceValue(getActivity(), "xTheme_pref", "user_json_pay"+AccountProvider.getAccount().getProfile().accountOpenId, "");
                showPay = ThemePayConfig.hasAvailableTheme(json);
                if(DebugConfig.debugLogEnabled){
                    Log.d("NormalThemeFragment", "json = " + json + " >> mShowPay=" + showPay);
                }
                if (showPay) {
                    paidThemeView.setVisibility(View.VISIBLE);
                    paidThemeView.setOnClickListener(this);
                } else {// if cache not exist , from server
                    // With no cached purchase, login and network are checked again and the buy
                    // list is requested; PayConfigCallback shows the entry if it qualifies. When
                    // logged out, nothing is shown.
                    AccountProvider.getAccount().isUserLoggedIn((login) -> {
                        if (paidThemeView != null) {
                            if (login && EnvironmentUtil.isNetworkConnected(getActivity())) {
                                PayRequestManager.getUserBuyList(AccountProvider.getAccount().getProfile().accountOpenId,
                                        "theme",
                                        new PayConfigCallback(this));
                            }
                        }
                    });
                }
            }

        }
    }
}
