/*
 * Screen that lists a user's paid or trial themes in a three-column grid, chosen by the intent's
 * paid_list_type extra. onCreate either loads pay and trial JSON cached in preferences, or, for
 * the trial list with network, starts with a server-time request through PayRequestManager. The
 * PaidThemeCallback methods, reached through a WeakCallbackHolder, start further requests or new
 * LoadThemesTask runs. Each task parses JSON off the main thread into themeBeans in loadThemes;
 * back on the main thread, refreshThemeList gives that list to the adapter and, when the task
 * asks, requestThemeStatus fetches the buy list. In edit mode the header swaps its title for a
 * delete bar with a select or clear popup, and onResume re-marks the theme in use whenever the
 * applied theme path changes.
 */
package com.transsion.theme.local.pay;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.BaseThemeEmptyActivity;
import com.transsion.theme.common.CommonDialog;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.pay.PayRequestManager;
import com.transsion.theme.pay.ThemePayConfig;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.xaccounter.AccountProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaidThemeActivity extends BaseThemeEmptyActivity implements PaidThemeCallback, View.OnClickListener {

    private ImageLoader imageLoader;
    private TextView headerText;
    private FrameLayout headerDelete;
    private RecyclerView themeList;
    private PaidThemeAdapter themeAdapter;
    /**
     * Wraps this activity as the callback target for PayRequestManager requests; onDestroy cancels
     * pending requests while it is set.
     */
    private WeakCallbackHolder payPresenter;
    private ProgressBar loadingProgress;
    private TextView selectedCountText;
    /**
     * Most recent load task; starting a new load replaces this reference without cancelling the
     * earlier task, and onDestroy cancels it only while it is running.
     */
    private LoadThemesTask loadTask;

    /**
     * Assigned by loadThemes on a background thread and read on the main thread by
     * refreshThemeList and onResume; null until a load produces a list.
     */
    private ArrayList<ThemeBean> themeBeans;
    private String payConfig;
    /**
     * Density flag from getHighDensityFlag; in loadThemes, 0 matches 1280*720 pay items and any
     * other value matches 1920*1080.
     */
    private int resolutionType;
    /**
     * Path of the theme file currently applied, as returned by getThemeUsingFilePath; onResume
     * compares it with a fresh value to detect a change.
     */
    private String userId;
    /**
     * True only when the extra equals user_paid_list; a missing or different extra shows the trial
     * list.
     */
    private boolean isPaidList;
    /**
     * Pay account ID passed to parseTrialHistory; 0 until loadForAccount sets it.
     */
    private long accountId;
    /**
     * Latest pay-list JSON, taken from preferences or from onPayListLoaded, and reused when a
     * trial list is parsed.
     */
    private String payJson;
    private LinearLayout deleteHead;
    private ImageView deleteIcon;

    private PopupWindow popupWindow;
    private View selectAllView;
    private View unselectAllView;


    /**
     * Shared by both popup rows; either action changes the adapter's selection and then dismisses
     * the popup.
     */
    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.select_all) {
                themeAdapter.selectAllUnused();
            } else if (id == R.id.unselect_all) {
                themeAdapter.clearSelection();
            }
            dismissPopup(PaidThemeActivity.this);
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_theme_layout);

        imageLoader = new ImageLoader(Glide.with(this));
        payPresenter = new WeakCallbackHolder(this, this);
        payConfig = ThemePayConfig.getAccountCacheDir();
        resolutionType = EnvironmentUtil.getHighDensityFlag(this);
        userId = FileUtil.getThemeUsingFilePath(this);
        // Decides the header title, the load path below and the adapter's trial flag.
        isPaidList = "user_paid_list".equals(getIntent().getStringExtra("paid_list_type"));

        headerText = findViewById(R.id.local_header_text);
        headerText.setText(isPaidList ? R.string.text_payment : R.string.local_trial_theme);

        loadingProgress = findViewById(R.id.loading_progress);
        FrameLayout back = findViewById(R.id.local_header_back);
        // The back and delete header views are null-checked before listeners are attached.
        if (back != null) {
            back.setOnClickListener(this);
        }
        headerDelete = findViewById(R.id.local_header_delete);
        if (headerDelete != null) {
            headerDelete.setOnClickListener(this);
        }
        deleteIcon = findViewById(R.id.img_del);

        deleteHead = findViewById(R.id.delete_head);
        deleteHead.setOnClickListener(new PopupClickListener(this));
        selectedCountText = findViewById(R.id.delete_selected);

        themeList = findViewById(R.id.theme_list);

        // Three columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        themeList.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) themeList.getItemAnimator()).setSupportsChangeAnimations(false);

        // Stays visible until refreshThemeList hides it after the first completed load.
        loadingProgress.setVisibility(View.VISIBLE);
        if (!isPaidList) {
            if (EnvironmentUtil.isNetworkConnected(this)) {
                // No local load starts on this path; the list stays empty until the request's
                // callback leads to a load.
                PayRequestManager.getServerTime(new OrderCallbackLong(payPresenter), AccountProvider.getAccount().needRetry());
            } else {
                // Offline trial list: use the pay and trial JSON cached under xTheme_pref, keyed
                // by the account open ID.
                payJson = (String) ThemeUtils.getPreferenceValue(this, "xTheme_pref", "user_json_pay" + AccountProvider.getAccount().getProfile().accountOpenId, "");
                String trialJson = (String) ThemeUtils.getPreferenceValue(this, "xTheme_pref", "user_json_trial" + AccountProvider.getAccount().getProfile().accountOpenId, "");

                // Trial mode is on because isPaidList is false, and checkStatus is true, so the
                // buy list is requested once the cached list is shown.
                loadTask = new LoadThemesTask(this, payJson, trialJson, !isPaidList, true, null);
                loadTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
            }
        } else {
            // The paid list always shows cached data first; with trial mode off, loadThemes parses
            // only payJson.
            payJson = (String) ThemeUtils.getPreferenceValue(this, "xTheme_pref", "user_json_pay" + AccountProvider.getAccount().getProfile().accountOpenId, "");
            String trialJson = (String) ThemeUtils.getPreferenceValue(this, "xTheme_pref", "user_json_trial" + AccountProvider.getAccount().getProfile().accountOpenId, "");

            loadTask = new LoadThemesTask(this, payJson, trialJson, !isPaidList, true, null);
            loadTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
        }
    }

    /**
     * Parses a server trial list against the last payJson, without a follow-up status request; an
     * empty result keeps the list already shown.
     */
    @Override
    public void onTrialListLoaded(String result) {
        if (!TextUtils.isEmpty(result)) {
            loadTask = new LoadThemesTask(this, payJson, result, true, false, null);
            loadTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
        }
    }

    /**
     * Stores a non-empty pay JSON. The paid list reparses it at once; the trial list instead
     * requests the user's trial list, which is then parsed against this JSON.
     */
    @Override
    public void onPayListLoaded(String result) {
        if (!TextUtils.isEmpty(result)) {
            payJson = result;
            if (isPaidList) {
                loadTask = new LoadThemesTask(this, result, "", false, false, null);
                loadTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
            } else {
                PayRequestManager.getUserTrialList(AccountProvider.getAccount().getProfile().accountOpenId, new OrderCallbackC(payPresenter), AccountProvider.getAccount().needRetry());
            }
        }
    }

    /**
     * Stores the pay account ID used by parseTrialHistory, then reloads from cached JSON with the
     * status check on.
     */
    @Override
    public void loadForAccount(long hPayUserId) {
        this.accountId = hPayUserId;
        payJson = (String) ThemeUtils.getPreferenceValue(this, "xTheme_pref", "user_json_pay" + AccountProvider.getAccount().getProfile().accountOpenId, "");
        String trialJson = (String) ThemeUtils.getPreferenceValue(this, "xTheme_pref", "user_json_trial" + AccountProvider.getAccount().getProfile().accountOpenId, "");

        loadTask = new LoadThemesTask(this, payJson, trialJson, !isPaidList, true, null);
        loadTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
    }


    /**
     * Builds the popup once and reuses it; its width is half the screen, for example 540 px on a
     * 1080 px wide display. Before each show, the unselect row is visible only when something is
     * selected, and the select row switches between the top-corners and round-corners backgrounds
     * to match. Needs themeAdapter to exist.
     */
    static void showPopup(PaidThemeActivity activity, View parent) {

        if (activity.popupWindow == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.local_head_pop_window, null);
            activity.selectAllView = contentView.findViewById(R.id.select_all);
            activity.unselectAllView = contentView.findViewById(R.id.unselect_all);
            activity.selectAllView.setOnClickListener(activity.selectClickListener);
            activity.unselectAllView.setOnClickListener(activity.selectClickListener);

            activity.popupWindow = new PopupWindow(contentView, activity.getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        if (activity.themeAdapter.getSelectedCount() > 0) {
            activity.unselectAllView.setVisibility(View.VISIBLE);
            activity.selectAllView.setBackground(activity.getResources().getDrawable(R.drawable.theme_top_corners_item_bg));
        } else {
            activity.unselectAllView.setVisibility(View.GONE);
            activity.selectAllView.setBackground(activity.getResources().getDrawable(R.drawable.theme_round_corners_item_bg));
        }
        activity.popupWindow.setElevation(activity.getResources().getDimension(R.dimen.four_dp));
        activity.popupWindow.setFocusable(true);
        activity.popupWindow.setOutsideTouchable(true);
        activity.popupWindow.showAsDropDown(parent, 0, 0);

    }

    static void dismissPopup(PaidThemeActivity activity) {
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
    }


    /**
     * Runs on the LoadThemesTask background thread. In trial mode with a non-empty trial JSON, it
     * collects goodId values of pay items that match the device resolution and have status 0, then
     * parses the trial history with them; an empty trial JSON here ignores the pay list. Outside
     * trial mode it parses a non-empty pay list. Empty input leaves the previous themeBeans in
     * place.
     */
    static void loadThemes(PaidThemeActivity activity, String payListResult, String trialListResult, boolean isFirst) {
        if (isFirst) {
            if (!TextUtils.isEmpty(trialListResult)) {
                int resolutionType = activity.resolutionType;
                int defaultFlag = ThemePayConfig.DEFAULT_FLAG;
                ArrayList<String> goodIds = new ArrayList<>();
                // Any exception, including empty JSON or a missing data object, stops the scan;
                // IDs collected before it are kept, and parsing still continues.
                try {
                    JSONObject object = new JSONObject(payListResult);
                    object = object.optJSONObject("data");
                    JSONArray list = object.getJSONArray("list");
                    for (int i = 0; i < list.length(); ++i) {
                        JSONObject item = list.getJSONObject(i);
                        if (item != null) {
                            String resolution = item.optString("resolution");
                            // Example: with flag 0, an item with resolution 1280*720, status 0 and
                            // goodId 12 adds "12"; with any other flag the same item is skipped.
                            if (resolutionType == 0) {
                                if (resolution.equals("1280*720") && item.optInt("status") == 0) {
                                    goodIds.add(item.optInt("goodId") + "");
                                }
                            } else if (resolution.equals("1920*1080") && item.optInt("status") == 0) {
                                goodIds.add(item.optInt("goodId") + "");
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Each load takes the parser's new list rather than refilling the one
                // PaidThemeAdapter shows; refreshThemeList hands it to the adapter on the main thread.
                activity.themeBeans = ThemeUtils.parseTrialHistory(trialListResult, activity.resolutionType, activity.payConfig, activity.userId, goodIds, activity.accountId);
            }
        } else if (!TextUtils.isEmpty(payListResult)) {
            activity.themeBeans = ThemePayConfig.parseThemeList(payListResult, activity.resolutionType, activity.payConfig, activity.userId);
        }

        // nothing was loaded yet when both results are empty
        if (activity.themeBeans == null) {
            return;
        }
        // Runs on the background thread over the list just assigned; beans without a decrypted
        // path are left unchanged.
        for (ThemeBean theme : activity.themeBeans) {
            String decPath = ThemePathUtils.getDecryptedThemePath(theme.getPath());
            if (!TextUtils.isEmpty(decPath)) {
                theme.setDecryptPath(decPath);
            }
        }
    }


    /**
     * Main thread only. The first call creates the adapter with the current list; later calls hand
     * it the current list and notify it.
     */
    static void refreshThemeList(PaidThemeActivity activity) {
        // Hidden even when themeBeans is still null, so an empty load ends the spinner.
        activity.loadingProgress.setVisibility(View.GONE);
        if (activity.themeAdapter != null) {
            activity.themeAdapter.themes = activity.themeBeans;
            activity.themeAdapter.notifyDataSetChanged();
        } else {
            // The last argument is true for the trial list.
            activity.themeAdapter = new PaidThemeAdapter(activity, activity.themeBeans, activity.imageLoader, !activity.isPaidList);
            activity.themeList.setAdapter(activity.themeAdapter);
        }
    }


    /**
     * Runs only with a network connection; offline, nothing is requested and the shown list stays
     * as is.
     */
    static void requestThemeStatus(PaidThemeActivity activity) {
        if (EnvironmentUtil.isNetworkConnected(activity)) {
            PayRequestManager.getUserBuyList(AccountProvider.getAccount().getProfile().accountOpenId, "theme", new OrderCallbackD(activity.payPresenter));
        }
    }

    /**
     * Enabling swaps the title for the delete bar and delete button and refreshes the count;
     * disabling restores the title. Requires themeAdapter to exist.
     */
    public void setEditMode(boolean enable, ThemeBean lastSelected) {
        themeAdapter.setSelectMode(enable, null);
        if (enable) {
            headerText.setVisibility(View.GONE);
            deleteHead.setVisibility(View.VISIBLE);
            headerDelete.setVisibility(View.VISIBLE);
            updateSelectedCount();
        } else {
            headerText.setVisibility(View.VISIBLE);
            deleteHead.setVisibility(View.GONE);
            headerDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Example: with 3 selected, the text reads "3 " followed by the localized label, and the
     * delete button and icon are enabled; with 0, both are disabled.
     */
    public void updateSelectedCount() {
        selectedCountText.setText(themeAdapter.getSelectedCount() + " " + getResources().getString(R.string.text_local_selected_num));
        headerDelete.setEnabled(themeAdapter.getSelectedCount() > 0);
        deleteIcon.setEnabled(themeAdapter.getSelectedCount() > 0);
    }

    /**
     * Back first leaves select mode; the screen finishes only when it is not selecting or before
     * the adapter exists.
     */
    @Override
    public void onBackPressed() {
        if (themeAdapter != null) {
            if (themeAdapter.isSelectMode()) {
                setEditMode(false, null);
                return;
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (themeAdapter != null) {
            themeAdapter.release();
        }
        if (payPresenter != null) {
            PayRequestManager.cancelRequests();
        }
        if (imageLoader != null) {
            imageLoader.clearMemory();
        }
        // A cancelled task does not reach refreshThemeList, so no views are touched after destroy.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Delete asks for confirmation first; only OK removes the adapter's selected themes, and
     * cancel does nothing.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.local_header_back) {
            onBackPressed();
        } else if (i == R.id.local_header_delete) {
            CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(this);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PaidThemeActivity.this.themeAdapter.deleteSelectedThemes();
                }
            });
            builder.setMessage(R.string.file_delete_confirm);
            new CommonDialog(builder);
            return;
        }
    }

    /**
     * Acts only when the applied theme path differs from userId, and updates userId first. An
     * empty path clears the first bean marked in use. Otherwise a bean is in use exactly when the
     * current path contains the Base64 form of its file name, and every other bean is unmarked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String curPath = FileUtil.getThemeUsingFilePath(this);
        if (!userId.equals(curPath)) {
            userId = curPath;
            // Nothing loaded yet: the next load marks the theme in use from userId.
            if (themeBeans == null) {
                return;
            }
            if (TextUtils.isEmpty(curPath)) {
                for (ThemeBean theme : themeBeans) {
                    if (theme.isUsing()) {
                        theme.setUsing(false);
                        // Stops at the first bean marked in use.
                        break;
                    }
                }
                if (themeAdapter != null) {
                    themeAdapter.notifyDataSetChanged();
                }
                return;
            }
            for (ThemeBean theme : themeBeans) {
                String usePkg = ThemePathUtils.getFileName(theme.getPath());
                String usePkg2 = FileUtil.base64Encode(usePkg);

                if (!TextUtils.isEmpty(usePkg) && curPath.contains(usePkg2)) {
                    theme.setUsing(true);
                } else {
                    // Beans with no file name are always unmarked.
                    theme.setUsing(false);
                }
            }
            if (themeAdapter != null) {
                themeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs loadThemes in the background and refreshThemeList afterwards, holding the activity
     * weakly; both steps do nothing once the activity has been collected, and a cancelled task
     * skips the refresh.
     */
    private static class LoadThemesTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<PaidThemeActivity> activityRef;

        private String payJson;
        private String trialJson;
        private boolean checkStatus;
        private boolean trialMode;

        /**
         * isFirstLoad is stored as trialMode, which picks trial-history parsing in loadThemes;
         * checkStatus requests the buy list after the refresh.
         */
        LoadThemesTask(PaidThemeActivity activity, String payJson, String trialJson, boolean isFirstLoad, boolean checkStatus, PopupClickListener baseActivity) {
            this.activityRef = new WeakReference<>(activity);
            this.payJson = payJson;
            this.trialJson = trialJson;
            this.checkStatus = checkStatus;
            this.trialMode = isFirstLoad;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            PaidThemeActivity activity = this.activityRef != null ? this.activityRef.get() : null;
            if (activity != null) {
                loadThemes(activity, this.payJson, this.trialJson, this.trialMode);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            PaidThemeActivity activity = this.activityRef != null ? this.activityRef.get() : null;
            if (activity != null && !isCancelled()) {
                refreshThemeList(activity);
                // Set only for loads from cached JSON; server-driven reloads skip it.
                if (this.checkStatus) {
                    requestThemeStatus(activity);
                }
            }
        }
    }
}
