/*
 * Builds and runs a navigation drawer list: an account header on top, then menu rows, a gap row
 * and settings rows, all held in items and drawn by SliderMenuAdapter. Row clicks and header
 * clicks first call the OnMenuClickListener, then open the screen matched to each row's action
 * code. The constructor wires everything in a fixed order. Account login, logout and profile-sync
 * callbacks, plus a preference listener, keep the header text, the avatar and an optional trial
 * row in step with the signed-in user. release undoes the registrations the constructor made.
 */
package com.transsion.theme.slidermenu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.signature.ObjectKey;
import com.transsion.theme.DimenRes;
import com.transsion.theme.DrawableRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.StringRes;
import com.transsion.theme.ThemeInfoRunnable;
import com.transsion.theme.common.utils.ThemeConfig;
import com.transsion.theme.common.ThemeDialog;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.customview.RoundCornerImageView;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.FeatureFlags;
import com.transsion.theme.local.model.SettingsItem;
import com.transsion.theme.local.pay.PaidThemeActivity;
import com.transsion.theme.local.view.LocalDiyActivity;
import com.transsion.theme.local.view.LocalVsActivity;
import com.transsion.theme.local.view.SettingActivity;
import com.transsion.theme.local.view.ThemeSettingsActivity;
import com.transsion.theme.local.view.WallpaperSettingActivity;
import com.transsion.theme.pay.PayRequestManager;
import com.transsion.theme.parser.DataListener;
import com.transsion.theme.font.FontUtils;
import com.transsion.theme.themeprefs.ThemeHistoryUtils;
import com.transsion.tudcui.listeners.LoginListener;
import com.transsion.tudcui.listeners.LogoutListener;
import com.transsion.tudcui.listeners.ProfileSyncListener;

import account.AccountHelper2;
import account.AccountInfo;

import java.util.ArrayList;

public class SliderMenu {

    private Activity activity;

    private ListView listView;

    private OnMenuClickListener menuClickListener;
    private ArrayList<SettingsItem> items;

    /**
     * Count of rows added before the gap row, which makes it the index where the trial row is
     * inserted and later removed. With only theme, wallpaper and font rows it is 3, so the trial
     * row lands at index 3 and the gap row moves to 4.
     */
    private int nextItemIndex;
    private SliderMenuAdapter adapter;

    /**
     * Set in initMenuItems to record which magazine settings target was found, and read by
     * openMagazineSettings to build the launch intent.
     */
    private boolean magazineServiceInstalled;
    private boolean mgzSettingsInstalled;
    private TextView accountInfoText;
    private RoundCornerImageView userIconView;
    private LoginListener loginListener;
    private LogoutListener logoutListener;
    private ProfileSyncListener profileSyncListener;
    private SharedPreferences prefs;
    /**
     * True while the trial row is in items; it guards addTrialItem and removeTrialItem so the row
     * is not added twice or removed when absent.
     */
    private boolean trialShown = false;
    /**
     * Kept so release can dismiss the font download dialog created in loadSubscription.
     */
    private ThemeDialog themeDialog;

    /**
     * Order matters here. The header must exist before refreshAccountInfo writes to
     * accountInfoText and userIconView. initMenuItems must create items and adapter before
     * refreshTrialState may call addTrialItem. The header is also added to the list before the
     * adapter is set.
     */
    public SliderMenu(Activity activity, ListView listView, OnMenuClickListener onMenuClickListener) {
        this.activity = activity;
        this.listView = listView;
        this.menuClickListener = onMenuClickListener;
        // The listener field is initialised before this constructor body runs, so it is not null
        // when registered here.
        prefs = activity.getSharedPreferences("xTheme_pref", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
        setupItemClickListener();
        addAccountHeader();
        initMenuItems();
        registerAccountListeners();
        refreshAccountInfo();
        refreshTrialState();
    }

    /**
     * Used for the wallpaper row: it starts activityClass for a result with request code 1012,
     * passes on the host's comeFrom extra when present, and always sets copy_wp to true.
     */
    private void openActivityForResult(Class activityClass) {
        Intent localThemeIntent = new Intent(activity, activityClass);
        String comeFrom = activity.getIntent().getStringExtra("comeFrom");
        if (!TextUtils.isEmpty(comeFrom)) {
            localThemeIntent.putExtra("comeFrom", comeFrom);
        }
        localThemeIntent.putExtra("copy_wp", true);
        activity.startActivityForResult(localThemeIntent, 1012);
    }

    /**
     * Shows the image at url in avatar. An empty url instead loads the default account drawable
     * into userIconView, not into the avatar argument.
     */
    private void loadAvatar(String url, ImageView avatar) {
        if (DebugConfig.enabled) {
            Log.d("ThemeSliderMenu", "url =" + url);
        }
        if (TextUtils.isEmpty(url)) {
            if (null != userIconView) {
                Glide.with(activity).load(DrawableRes.th_sidebar_account_bg).priority(Priority.HIGH).dontAnimate().into(userIconView);
            }
            return;
        }
        // The query part of the url serves as the cache signature
        String tag = "";
        // For a.png?v=5 the tag is v=5, so a new query value changes the cache key and forces a
        // fresh load. For a url that ends in ? the length check fails, the tag stays empty, and
        // the default cache key is used.
        if (url.contains("?") && url.length() > (url.indexOf("?") + 1)) {
            tag = url.substring(url.indexOf("?") + 1);
        }
        if (TextUtils.isEmpty(tag)) {
            Glide.with(activity).load(url).priority(Priority.HIGH).dontAnimate().into(avatar);
        } else {
            Glide.with(activity).load(url).priority(Priority.HIGH).signature(new ObjectKey(tag)).dontAnimate().into(avatar);
        }
    }

    /**
     * The row at nextItemIndex is the trial row only because addTrialItem put it there and the
     * flag says it is still present.
     */
    private void removeTrialItem() {
        if (trialShown) {
            items.remove(nextItemIndex);
            adapter.notifyDataSetChanged();
            trialShown = false;
        }

    }

    /**
     * Shares the store url string as plain text through a chooser. Any exception, such as no app
     * to handle it, shows a toast instead.
     */
    private void shareApp() {
        try {
            final String appPackageName = activity.getResources().getString(StringRes.launcher_play_store_url);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, appPackageName);
            shareIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(StringRes.share)));
        } catch (Exception e) {
            ToastUtils.showMessageResId(StringRes.no_app_perform_find);
        }
    }

    /**
     * Unregisters the same three listener instances registered in registerAccountListeners; called
     * from release.
     */
    private void removeAccountListeners(){
        AccountHelper2.unregisterListeners(loginListener,logoutListener,profileSyncListener);
    }

    /**
     * Inserts the trial row (action 4, type 0) just before the gap row and tells the adapter so
     * the list redraws.
     */
    private void addTrialItem() {
        if (!trialShown) {
            SettingsItem item = new SettingsItem(DrawableRes.th_slider_trial,
                    StringRes.local_trial_theme, 4, 0);
            items.add(nextItemIndex, item);
            adapter.notifyDataSetChanged();
            trialShown = true;
        }

    }

    /**
     * Builds the rows in display order. Each SettingsItem takes an icon, a title, an action code
     * matched in the click switch, and a type where 0 means a clickable row. Only the rows before
     * the gap increment nextItemIndex, so it ends up pointing at the gap row.
     */
    private void initMenuItems() {
        items = new ArrayList<>();
        items.add(new SettingsItem(DrawableRes.th_sidebar_theme, StringRes.text_local_theme, 0, 0));
        nextItemIndex ++;
        SettingsItem item = new SettingsItem(DrawableRes.th_sidebar_wp, StringRes.text_local_wallpaper, 1, 0);
        items.add(item);
        nextItemIndex ++;
        if(ThemeConfig.forumSupported){
            item = new SettingsItem(DrawableRes.th_sidebar_diy, StringRes.text_local_diy, 2, 0);
            items.add(item);
            nextItemIndex ++;
        }
        if (FontUtils.canUseFontEffect(activity)) {
            item = new SettingsItem(DrawableRes.th_sidebar_font, StringRes.text_local_font, 3, 0);
            items.add(item);
            nextItemIndex ++;
        }
        if (FeatureFlags.videoEnabled) {
            item = new SettingsItem(DrawableRes.th_sidebar_video, StringRes.local_video_show_text, 7, 0);
            items.add(item);
            nextItemIndex ++;
        }

        adapter = new SliderMenuAdapter(activity);
        // Gap item separating the groups
        item = new SettingsItem(1);
        items.add(item);

        // The lock row appears only when the magazine flag is off and one of three magazine
        // targets exists. The checks run in priority order, and the first match decides which flag
        // openMagazineSettings uses later.
        if (!FeatureFlags.magazineEnabled) {
            boolean showLock = false;
            if(EnvironmentUtil.isActivityResolvable(activity, "com.transsion.magazineservice.settings.MgzSettingsActivity")){
                showLock = true;
                mgzSettingsInstalled = true;
            }else if(EnvironmentUtil.isPackageInstalled(activity, "com.transsion.magazineservice")){
                showLock = true;
                magazineServiceInstalled = true;
            }else if(EnvironmentUtil.isPackageInstalled(activity, "com.transsion.mgzkeyguard")){
                // Neither flag is set on this branch, so openMagazineSettings falls through to the
                // keyguard component.
                showLock = true;
            }
            if (showLock) {
                item = new SettingsItem(DrawableRes.th_sidebar_lock,
                        StringRes.theme_slider_guide_mgz, 5, 0);
                items.add(item);
            }
        }
        item = new SettingsItem(DrawableRes.th_sidebar_settings, StringRes.text_setting, 8, 0);
        items.add(item);
        if (DebugConfig.enabled) {
            Log.d("ThemeSliderMenu", "mine list view size  = " + items.size());
        }
        adapter.setItems(items);
        listView.setAdapter(adapter);
    }

    private void addAccountHeader() {
        LayoutInflater header = LayoutInflater.from(activity);
        View headView = header.inflate(LayoutRes.theme_account_head_layout, listView, false);
        // Header height is this dimension minus the status bar height; for example, 540 px minus
        // 72 px gives 468 px.
        int drawerHeadHeight = activity.getResources().getDimensionPixelSize(DimenRes.one_hundred_and_eighty_dp);
        int statusBarHeight = EnvironmentUtil.getStatusBarHeight();
        int top = activity.getResources().getDimensionPixelSize(DimenRes.forty_dp);
        int finalHeight = drawerHeadHeight - statusBarHeight;
        headView.getLayoutParams().height = finalHeight;

        accountInfoText = (TextView) headView.findViewById(IdRes.account_info);
        RelativeLayout accountHeader = (RelativeLayout) headView.findViewById(IdRes.user_info);
        userIconView = (RoundCornerImageView) headView.findViewById(IdRes.user_icon);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) userIconView.getLayoutParams();
        // The icon's top margin is the absolute difference between the 40dp dimension and the
        // status bar height. With 120 px and 72 px it is 48 px, and abs keeps it non-negative when
        // the status bar is taller.
        int top2 = Math.abs(top - statusBarHeight);
        relativeParams.topMargin = top2;
        // Added as a non-selectable header, which shifts every row position by one in the click
        // handler.
        listView.addHeaderView(headView, null, false);

        accountHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu callback runs first, even when the storage check below stops the
                // action.
                menuClickListener.onMenuClick();
                if (!EnvironmentUtil.hasEnoughStorage()) {
                    EnvironmentUtil.showNoSpaceDialog(activity);
                    return;
                }
                if (AccountHelper2.isLoggedIn()) {
                    AccountHelper2.switchToAccountInfo(activity);
                } else {
                    AccountHelper2.switchToAccountLogin();
                }
            }
        });
    }

    /**
     * Joins the nickname and the phone. Nickname Ann with phone 123 gives +Ann 123, a phone alone
     * gives 123, and both empty give an empty string.
     */
    private String formatAccountName(AccountInfo accountInfo) {
        StringBuffer accountName = new StringBuffer("");
        if (!TextUtils.isEmpty(accountInfo.getNickname())) {
            accountName.append("+");
            accountName.append(accountInfo.getNickname());
            accountName.append(" ");
        }
        if (!TextUtils.isEmpty(accountInfo.getPhone())) {
            accountName.append(accountInfo.getPhone());
        }
        return accountName.toString();
    }

    /**
     * Asks the server for the user's trial list only when the device is online and the user is
     * logged in. The description callback adds the trial row if the returned json holds trial
     * history. The total callback is left empty.
     */
    private void fetchTrialStatus() {
        if (EnvironmentUtil.isNetworkConnected(activity) && AccountHelper2.isLoggedIn()) {
            PayRequestManager.fetchTrialList(AccountHelper2.getUserId(), new DataListener() {
                @Override
                public void onTotal(int total) {

                }

                @Override
                public void onDescription(String json) {
                    boolean hasTrial = ThemeHistoryUtils.hasTrialHistory(json);
                    if (hasTrial) {
                        addTrialItem();
                    }
                }
            });
        }
    }

    private void setupItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is the account header
                SettingsItem sitem = items.get(position - 1);
                // Gap rows skip everything here, including the menu callback.
                if (sitem.getType() == 0) {
                    menuClickListener.onMenuClick();
                    switch (sitem.getAction()) {
                        case 0:
                            // Theme settings open only after the product theme data has been
                            // initialised; otherwise the click does nothing beyond the callback.
                            if (ThemeInfoRunnable.productThemeHasInit()) {
                                openActivity(ThemeSettingsActivity.class);
                            }
                            break;
                        case 1:
                            openActivityForResult(WallpaperSettingActivity.class);
                            break;
                        case 2:
                            openActivity(LocalDiyActivity.class);
                            break;
                        case 3:
                            loadSubscription();
                            break;
                        case 4:
                            // Opens the paid theme screen in its trial list mode.
                            Intent intent = new Intent(activity, PaidThemeActivity.class);
                            intent.putExtra("paid_list_type", "user_trial_list");
                            activity.startActivity(intent);
                            break;
                        case 5:
                            openMagazineSettings();
                            break;
                        case 6:
                            shareApp();
                            break;
                        case 7:
                            openActivity(LocalVsActivity.class);
                            break;
                        case 8:
                            openActivity(SettingActivity.class);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Fires on a change to any key in this preference file, and rechecks the trial row only while
     * the row is hidden.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
            if (!trialShown) {
                refreshTrialState();
            }
        }
    };

    /**
     * Checks the trial json cached under user_json_trial plus the user id first. When the cache
     * shows no trial history, it falls back to the network check in fetchTrialStatus. Does nothing
     * when the user is logged out.
     */
    private void refreshTrialState() {
        if (AccountHelper2.isLoggedIn()){
            String json = prefs.getString("user_json_trial" + AccountHelper2.getUserId(), "");
            boolean showTrial = ThemeHistoryUtils.hasTrialHistory(json);
            if(DebugConfig.enabled){
                Log.d("ThemeSliderMenu", "json = " + json + " >> showTrial=" + showTrial);
            }
            if (showTrial) {
                addTrialItem();
            } else {
                fetchTrialStatus();
            }
        }
    }

    /**
     * Creates and registers the three account callbacks. The instances are kept in fields so
     * removeAccountListeners can unregister exactly these.
     */
    private void registerAccountListeners() {
        loginListener = new LoginListener() {
            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(long userId, String jsonObject) {
                // After login it updates the header, starts a profile sync whose success reaches
                // profileSyncListener, and rechecks whether the trial row should show.
                refreshAccountInfo();
                AccountHelper2.syncProfile();
                if (!trialShown) {
                    refreshTrialState();
                }
            }
        };
        logoutListener=new LogoutListener() {
            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess() {
                refreshAccountInfo();
                if(activity!=null){
                    // A local broadcast lets other screens in the app react to the account change.
                    Intent intent = new Intent("com.transsion.theme.broadcast_theme");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
                if (trialShown) {
                    // The trial row belongs to the user who just logged out, so it is removed.
                    removeTrialItem();
                }
            }
        };
        profileSyncListener=new ProfileSyncListener() {
            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess() {
                refreshAccountInfo();
                if(activity!=null){
                    Intent intent = new Intent("com.transsion.theme.broadcast_theme");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            }
        };
        AccountHelper2.registerListeners(this.loginListener, this.logoutListener,this.profileSyncListener);
    }

    /**
     * A non-empty country code is shown instead of the nickname and phone.
     */
    private void refreshAccountInfo() {
        AccountInfo accountInfo = AccountHelper2.getAccountInfo();
        if (accountInfo != null) {
            String account = "";
            if(!TextUtils.isEmpty(accountInfo.getCc())){
                account = accountInfo.getCc();
                accountInfoText.setText(account);
            }else {
                account = formatAccountName(accountInfo);
                accountInfoText.setText(account);
            }
            loadAvatar(accountInfo.getAvatar(),userIconView);
        } else {
            // With no account, the header shows the log-in prompt and the default avatar.
            accountInfoText.setText(activity.getResources().getText(StringRes.text_log_in));
            if (null != userIconView) {
                Glide.with(activity).load(DrawableRes.th_sidebar_account_bg).priority(Priority.HIGH).dontAnimate().into(userIconView);
            }
        }
    }

    /**
     * A startFontActivity result of 2 leads to a download dialog. The dialog is kept in
     * themeDialog so release can dismiss it.
     */
    private void loadSubscription() {
        if(activity != null) {
            int fontState = FontUtils.startFontActivity(activity, false);
            if(fontState == 2){
                themeDialog = FontUtils.createGoToDownloadDialog(activity);
            }
        }
    }

    /**
     * Picks the launch target from the flags set in initMenuItems: an action string, an explicit
     * magazine service component, or the keyguard component.
     */
    private void openMagazineSettings() {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(mgzSettingsInstalled) {
                intent.setAction("com.transsion.magazineservice.settings.MgzSettingsActivity");
            }else if(magazineServiceInstalled) {
                intent.setComponent(new ComponentName("com.transsion.magazineservice", "com.transsion.magazineservice.settings.MgzSettingsActivity"));
            } else {
                intent.setComponent(new ComponentName("com.transsion.mgzkeyguard", "com.transsion.mgzkeyguard.MgzSettingsActivity"));
            }
            // Any exception while starting the activity, such as no matching activity, shows the
            // app-disabled toast instead.
            activity.startActivity(intent);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e("mgzLv", "click e=" + e);
            }
            ToastUtils.showToastResId(StringRes.text_app_disabled);
        }
    }

    private void openActivity(Class activityClass) {
        Intent localThemeIntent = new Intent(activity, activityClass);
        activity.startActivity(localThemeIntent);
    }

    /**
     * Call this when the host is done with the menu. It clears items, unregisters the account and
     * preference listeners, dismisses any font dialog and releases PayRequestManager.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        removeAccountListeners();
        if (themeDialog != null) {
            themeDialog.dismissDialog();
        }
        PayRequestManager.release();
        if (null != prefs) {
            prefs.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        }
    }

}
