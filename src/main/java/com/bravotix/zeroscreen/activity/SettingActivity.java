/*
 * Runs a settings screen built as one RecyclerView: a header holds the account row, the greeting
 * headline, the smart scene entry and a news switch, and the subscribed cards follow. onCreate
 * gets the card list from the launching intent's bundle or, without one, from SubscribeCardHelper,
 * sorts it and hands it to SubscribedAdapter, then starts an automatic account login whose
 * callbacks fill the account row. Headline text and switch states go to ZsSpUtil preferences,
 * while onRestart refreshes the red dots and the account row. For the image pick and crop flow,
 * onActivityResult routes the picked Uri to pickGalleryImage and the crop result to the
 * background-saving step. These steps share mWpPath and mBackupImagePath, which getTempUri and
 * pickGalleryImage set before the crop result reads them.
 */
package com.bravotix.zeroscreen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravotix.zeroscreen.activity.player.view.CircleImageView;
import com.bravotix.zeroscreen.activity.subscribe.BaseSubscribedAdapter;
import com.bravotix.zeroscreen.activity.subscribe.CardId;
import com.bravotix.zeroscreen.activity.subscribe.SubscribedAdapter;
import com.bravotix.zeroscreen.base.BaseActivity;
import com.bravotix.zeroscreen.bean.SubscribeInfoBean;
import com.bravotix.zeroscreen.data_report.TelrinexTrackingHelper;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.URIUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.bravotix.zeroscreen.view.BottomSpacingItemDecoration;
import com.transsion.core.utils.ToastUtil;
import com.transsion.itel.launcher.R;
import com.transsion.telrinex.cardtemplate.TemplateTelrinexCardManager;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionLocalInfo;
import com.transsion.xaccounter.AccountProvider;
import com.transsion.xaccounter.AccountService;
import com.transsion.xaccounter.LoginListener;
import com.transsion.xaccounter.PalmIDAccount;
import com.transsion.xaccounter.PalmIDProfile;
import com.transsion.xaccounter.Profile;

import app.util.CommonUtils;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.theme.common.dialog.InputDialog;
import app.launcher.common.LauncherUtils;
import app.launcher.util.ItelUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the headline, smart scene and account rows of the header; the
 * news switch row uses its own lambda instead.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SettingActivity";
    /**
     * A fallback 9:16 crop aspect ratio, replaced in onCreate by the real display size in pixels
     * when the window manager is available; both values go to the crop intent and to
     * URIUtils.getImage.
     */
    private int mScreenWidth = 9;
    private int mScreenHeight = 16;
    /**
     * Path of the crop output file, set by getTempUri before the crop starts; after a successful
     * crop it is stored as the headline background preference.
     */
    private String mWpPath;
    private TextView mHeadlineSummmary;
    private LinearLayout mSettingsSmartScene;
    private SwitchCompat mSwitchCompat;
    private RecyclerView mSubscribedRv;
    private SubscribedAdapter mSubscribedAdapter;
    /**
     * Current greeting text, loaded from preferences by setHeadline and replaced when the edit
     * dialog is confirmed; null or empty means no greeting is set.
     */
    private String mHeadline;
    /**
     * Holds at most one headline dialog: checkDialogStatus dismisses a showing one before
     * showEditHeadlineDialog replaces it.
     */
    private PromptAlertDialog mDialog;
    /**
     * Request codes that onActivityResult switches on: 1 for the gallery pick, 2 for the crop.
     */
    public static final int ACTIVITY_RESULT_PICK_IMAGE = 1;
    public static final int ACTIVITY_RESULT_EDIT_IMAGE = 2;
    /**
     * Cache copy of a picked image that had no direct file path; it is deleted when the crop
     * result comes back, whatever the result code.
     */
    private String mBackupImagePath;
    AccountService iAccount;
    /**
     * Written only while the adapter's dialog is showing, so the dialog can be reopened at the
     * same adapter position after the activity is recreated; a missing key reads as -1.
     */
    private static final String STATE_EXTRA_LIST_POSITION = "state_extra_list_position";
    CircleImageView mAccountAvatar;
    TextView mAccountNickname;
    TextView mAccountProfile;
    /**
     * Suffixes for the news switch analytics event name and its "type" value: "1" when the switch
     * is turned on and "2" when it is turned off.
     */
    private String ZS_SETTING_SWITCH_OPEN = "1";
    private String ZS_SETTING_SWITCH_CLOSE = "2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // The real size includes system decorations, so the crop ratio matches the full
            // display, e.g. 1080 by 2400 pixels instead of 9 by 16.
            Point outRealSize = CommonUtils.realSize(wm.getDefaultDisplay());
            mScreenWidth = outRealSize.x;
            mScreenHeight = outRealSize.y;
        }
        setContentView(R.layout.zs_settting_activity);

        // The account service must be set before autoLogin below and before any click or
        // onRestart, since all of them call it without a null check.
        iAccount = AccountProvider.getAccount();

        initToolbar(R.string.zs_setting_title);

        mSubscribedRv = findViewById(R.id.subscribed_list);
        mSubscribedRv.addItemDecoration(new BottomSpacingItemDecoration(this, true));
        mSubscribedAdapter = new SubscribedAdapter(mSubscribedRv, this);
        Utils.setRootPadding(this, mSubscribedRv);
        // The header is inflated against the list for its layout params but not attached (false),
        // because the adapter places it as the first item itself.
        View headViewLayout = LayoutInflater.from(this).inflate(
                R.layout.setting_activity_head, mSubscribedRv, false);
        mSubscribedAdapter.setHeaderView(headViewLayout);

        ArrayList<CardId> subscribedCards = new ArrayList<>();
        ArrayList<CardId> telrinexSubscribedCards = new ArrayList<>();
        ArrayList<SubscribeInfoBean> cardsList = new ArrayList<>();
        SparseArray<SubscribeInfoBean> subscribeList = new SparseArray<>();
        // With a bundle present, an empty or missing array leaves subscribeList empty; it does not
        // fall back to the helper's cards.
        Bundle bundle = getIntent().getBundleExtra("card_subscribe_key");
        if (bundle != null) {
            SparseArray<SubscribeInfoBean> list = bundle.getSparseParcelableArray(
                    "sparsearray_subscribe_key");
            if (list != null && list.size() > 0) {
                subscribeList = list;
            }
        } else {
            // Without an intent list, Telrinex subscriptions are pushed into the helper before the
            // helper's cards are read, so the list includes them.
            TemplateTelrinexCardManager manager = TemplateTelrinexCardManager.getInstance(
                    getApplicationContext());
            List<SubscriptionLocalInfo> subLocalInfoList = manager.getSubscriptionInfoList();
            if (subLocalInfoList != null && subLocalInfoList.size() > 0) {
                SubscribeCardHelper.updateTelrinexSubscribe(subLocalInfoList);
            }
            subscribeList = SubscribeCardHelper.getSubscribeCards();
        }
        // Fills the two id lists from the helper; both are inputs to the sort that follows.
        SubscribeCardHelper.getSubscribeIds(subscribedCards, telrinexSubscribedCards);
        // Fills cardsList in display order and returns a count that the adapter receives alongside
        // that list.
        int subscribeLength = BaseSubscribedAdapter.sortSubscribedCards(this,
                subscribeList,
                subscribedCards,
                cardsList,
                telrinexSubscribedCards);
        ZLog.d(TAG, "subscribeList:" + subscribeList.size());
        mSubscribedAdapter.setCardInfoList(cardsList, subscribeLength);

        LinearLayout settingsHeadline = headViewLayout.findViewById(R.id.ll_settings_headline);
        mSettingsSmartScene = headViewLayout.findViewById(R.id.ll_settings_smart);
        // The smart scene row is hidden when the Telrinex assistant package is not valid, but it
        // still gets a click listener below.
        if (!DeviceUtil.isPackageValid(this, "com.transsion.telrinex.assistant")) {
            mSettingsSmartScene.setVisibility(View.GONE);
        }
        // Sets the new-service dot on the smart scene row; onRestart calls this again so the dot
        // follows changes made in the scene screen.
        updateSettingSmartSceneTitleDot(mSettingsSmartScene);
        headViewLayout.findViewById(R.id.account).setOnClickListener(this);

        mAccountAvatar = headViewLayout.findViewById(R.id.account_avatar);
        mAccountNickname = headViewLayout.findViewById(R.id.account_nickname);
        mAccountProfile = headViewLayout.findViewById(R.id.account_profile);

        settingsHeadline.setOnClickListener(this);
        mSettingsSmartScene.setOnClickListener(this);
        TextView headlineTitle = settingsHeadline.findViewById(R.id.title);
        mHeadlineSummmary = settingsHeadline.findViewById(R.id.summary);
        headlineTitle.setText(R.string.zs_set_headline_greeting_title);
        setHeadline();

        // The listener holds the activity only weakly, so a login that finishes after the activity
        // is gone updates nothing.
        iAccount.autoLogin(this, new CustomLoginListener(this));

        TextView smartSceneTitle = mSettingsSmartScene.findViewById(R.id.title);
        TextView smartSceneSummmary = mSettingsSmartScene.findViewById(R.id.summary);
        smartSceneTitle.setText(R.string.zs_scenes);
        smartSceneSummmary.setText(R.string.main_setting_scene_des);

        setHeadline();
        //reset flag
        ZsSpUtil.putBooleanApply("zs_sp_key_headline_changed", false);

        ZSAthenaImpl.reportAthenaSetting();
        // The headline row is hidden on this platform check, but the headline is still loaded and
        // its changed flag reset above.
        if (Utils.isHios()) {
            settingsHeadline.setVisibility(View.GONE);
        }
        initSharpNewsSwitch(headViewLayout);
    }

    /**
     * Shows the title dot only when the card manager reports at least one new smart subscription
     * service id; a null or empty array hides it, and a missing dot view or manager leaves it
     * untouched.
     */
    private void updateSettingSmartSceneTitleDot(View settingSmartScene) {
        ImageView titleDot = settingSmartScene.findViewById(R.id.title_dot);
        TemplateTelrinexCardManager manager = TemplateTelrinexCardManager.getInstance(
                getApplicationContext());
        if (manager != null && titleDot != null) {
            long[] newSubServiceIds = manager.getNewSmartSubscribeServiceIds();
            boolean visible = newSubServiceIds != null && newSubServiceIds.length > 0;
            titleDot.setVisibility(visible ? View.VISIBLE : View.GONE);
            ZLog.d(TAG, "updateSettingSmartSceneTitleDot -> Visible : " + visible);
        }

    }

    /**
     * Uses two preferences: the switch state, which defaults to on, and an "open" flag, which
     * defaults to off and becomes true after the first tap. The row is hidden only when there is
     * no news and the user never tapped it. For example, with empty news and no earlier tap the
     * row is GONE, but after one tap it stays visible on later visits even with empty news.
     */
    private void initSharpNewsSwitch(View headViewLayout) {
        boolean sharpNewsSwitchOpen = ZsSpUtil.getBoolean(
                "zs_sharp_news_switch_open_key", false);

        LinearLayout mSharpNewsSwitchLayout = headViewLayout.findViewById(
                R.id.switch_sharp_news);
        int vis = ZSAthenaImpl.isNewsEmpty() && !sharpNewsSwitchOpen ? View.GONE : View.VISIBLE;
        mSharpNewsSwitchLayout.setVisibility(vis);
        TextView mSwitchTitle = mSharpNewsSwitchLayout.findViewById(R.id.title);
        TextView mSwitchSummmary = mSharpNewsSwitchLayout.findViewById(
                R.id.summary);
        SwitchCompat switchButton = mSharpNewsSwitchLayout.findViewById(R.id.switch_button);
        switchButton.setChecked(ZsSpUtil.getBoolean(
                "zs_sharp_news_switch_key", true));
        mSwitchTitle.setText(R.string.sharpnews);
        mSwitchSummmary.setText(R.string.zs_sharpnews_switch_desc);
        // Taps land on the whole row, which flips the switch by hand, saves both preferences and
        // then reports the new state to both analytics paths.
        mSharpNewsSwitchLayout.setOnClickListener(v -> {
            boolean checked = !switchButton.isChecked();
            switchButton.setChecked(checked);
            ZsSpUtil.putBooleanApply("zs_sharp_news_switch_key", checked);
            ZsSpUtil.putBooleanApply("zs_sharp_news_switch_open_key", true);
            reportSwitchBtn(checked);
            reportFBSwitchEvent(checked);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscribedAdapter != null) {
            // Lets the adapter release its own resources when the screen is destroyed.
            mSubscribedAdapter.onDestroy();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen refreshes both red dots and then re-reads the login
        // state, since it may have changed in the user center or login flow.
        updateSettingSmartSceneTitleDot(mSettingsSmartScene);
        mSubscribedAdapter.resetTitleRedDot();
        // When the account views were never bound, the login check is skipped.
        if (mAccountAvatar == null) return;
        iAccount.isUserLoggedIn(loggedIn -> {
            // Nothing is updated unless the account service and all three account views are
            // present.
            if (iAccount != null && mAccountAvatar != null && mAccountNickname != null && mAccountProfile != null)
                if (loggedIn) {
                    // The profile arrives asynchronously through a weakly held listener and is
                    // drawn by updateAccountInfo.
                    iAccount.getProfile(new CustomProfileSyncListener(this));
                } else {
                    // Any exception from Glide is swallowed so the nickname and signature below
                    // are still reset to the logged-out texts.
                    try {
                        Glide.with(this)
                                .load(R.drawable.account_default_avater)
                                .centerCrop()
                                .dontAnimate()
                                .placeholder(R.drawable.account_default_avater)
                                .into(mAccountAvatar);
                    } catch (Exception e) {
                    }
                    mAccountNickname.setText(getString(R.string.account_not_logged_in));
                    mAccountProfile.setVisibility(View.VISIBLE);
                    mAccountProfile.setText(getString(R.string.account_signature));
                }

        });


    }

    /**
     * Forwards a synced profile to updateAccountInfo through a WeakReference, so a pending sync
     * does not keep the activity alive; once the activity has been collected, the profile is
     * dropped.
     */
    private static class CustomProfileSyncListener implements PalmIDAccount.OnUserProfileSyncListener {
        private WeakReference<SettingActivity> mActivity;

        public CustomProfileSyncListener(SettingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        private SettingActivity getActivity() {
            return mActivity != null ? mActivity.get() : null;
        }

        @Override
        public void onUserProfileSync(Profile profile) {
            SettingActivity activity = getActivity();
            if (activity != null) {
                activity.updateAccountInfo(profile);
            }
        }
    }

    /**
     * Login callback for autoLogin. Success shows the returned profile and failure shows the
     * logged-out defaults through updateAccountInfo(null), while cancel leaves the row as it is.
     * The activity is held weakly for the same reason as in the profile listener.
     */
    private static class CustomLoginListener implements LoginListener {
        private WeakReference<SettingActivity> mActivity;

        public CustomLoginListener(SettingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        private SettingActivity getActivity() {
            return mActivity != null ? mActivity.get() : null;
        }

        @Override
        public void onSuccess(Profile info) {
            SettingActivity activity = getActivity();
            if (activity != null) {
                activity.updateAccountInfo(info);
            }
        }

        @Override
        public void onFailure(int error, String errorMessage) {
            SettingActivity activity = getActivity();
            if (activity != null) {
                activity.updateAccountInfo(null);
            }
        }

        @Override
        public void onCancel() {
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The -1 default means no dialog was open when the state was saved, so nothing is
        // reopened.
        int position = savedInstanceState.getInt(STATE_EXTRA_LIST_POSITION, -1);
        if (position >= 0) {
            mSubscribedAdapter.showDialog(position);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only a dialog that was showing has its position saved, which onRestoreInstanceState uses
        // to reopen it.
        if (mSubscribedAdapter.dialogWasShowing()) {
            bundle.putInt(STATE_EXTRA_LIST_POSITION, mSubscribedAdapter.getDialogPosition());
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids other than these three rows are ignored.
        if (view.getId() == R.id.ll_settings_headline) {
            ZSAthenaImpl.reportAthenaSettingClick("headline");
            showEditHeadlineDialog();
        } else if (view.getId() == R.id.ll_settings_smart) {
            Intent intent = new Intent(this, SceneSettingActivity.class);
            BaseCardUtils.startActivity(this, intent);
            TelrinexTrackingHelper.reportZeroSmartSceneEntryClick();
        } else if (view.getId() == R.id.account) {
            // A logged-in user goes to the user center. Otherwise the login flow starts with an
            // anonymous listener that updates the views directly rather than through
            // updateAccountInfo.
            iAccount.isUserLoggedIn(loggedIn -> {
                if (iAccount != null && mAccountAvatar != null && mAccountNickname != null && mAccountProfile != null) {
                    if (loggedIn) {
                        iAccount.openUserCenter(this, null);
                    } else {
                        iAccount.onLogin(this, new LoginListener() {
                            @Override
                            public void onSuccess(Profile info) {
                                // A successful login with a null profile changes nothing and shows
                                // no toast.
                                if (info != null) {
                                    try {
                                        Glide.with(SettingActivity.this)
                                                .load(TextUtils.isEmpty(info.avatarUrl) ? "" : info.avatarUrl)
                                                .centerCrop()
                                                .dontAnimate()
                                                .placeholder(R.drawable.account_default_avater)
                                                .into(mAccountAvatar);
                                    } catch (Exception e) {
                                    }
                                    // Falls back to the username when the nickname is empty.
                                    mAccountNickname.setText(TextUtils.isEmpty(info.nickname) ? info.username : info.nickname);
                                    // The signature is not taken from the login profile but
                                    // fetched with a separate call using the access token; if that
                                    // call fails, the signature row keeps its previous text and
                                    // visibility.
                                    iAccount.callOpenApiWithProfile(info.accessToken, new PalmIDAccount.CallOpenApiListener() {
                                        @Override
                                        public void onSuccess(PalmIDProfile profile) {
                                            if (TextUtils.isEmpty(profile.signature)) {
                                                mAccountProfile.setVisibility(View.GONE);
                                            } else {
                                                mAccountProfile.setVisibility(View.VISIBLE);
                                                mAccountProfile.setText(profile.signature);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String errorMessage) {

                                        }
                                    });
                                    ToastUtil.showLongToast(R.string.text_login_successful);
                                }
                            }

                            @Override
                            public void onFailure(int error, String msg) {
                                // The failure toast tells a failed login apart from having no
                                // network connection.
                                if (LauncherUtils.isNetworkConnected(SettingActivity.this)) {
                                    ToastUtil.showLongToast(R.string.text_login_failed);
                                } else {
                                    ToastUtil.showLongToast(R.string.zs_no_network);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
            });
        }


    }

    /**
     * Dismisses the tracked dialog only if it is showing; the reference itself is kept until
     * showEditHeadlineDialog replaces it.
     */
    private void checkDialogStatus() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Builds and shows the headline input dialog, prefilled with the current headline. Confirming
     * saves or clears the preference and updates the summary text.
     */
    private void showEditHeadlineDialog() {
        // A finishing activity gets no dialog; the same check is repeated with isDestroyed just
        // before show.
        if (isFinishing()) {
            return;
        }
        checkDialogStatus();
        InputDialog mInputDialog = new InputDialog(this);
        mInputDialog.setTitle(getString(R.string.zs_set_headline_greeting_title));
        mInputDialog.setContent(TextUtils.isEmpty(mHeadline) ? "" : mHeadline, "",
                40, new InputDialog.OnInputNumListener() {
                    @Override
                    public void onInputNum(EditText editText, TextView textView) {

                    }
                });


        mInputDialog.setPositiveButton(
                R.string.done,
                new InputDialog.OnInputClickListener() {
                    @Override
                    public void onClick(String editText) {
                        // The changed flag is set only when the text differs, and TextUtils.equals
                        // treats null and "" as different, so confirming an empty box with no
                        // stored headline still sets the flag.
                        if (!TextUtils.equals(mHeadline, editText)) {
                            ZsSpUtil.putBooleanApply("zs_sp_key_headline_changed", true);
                        }
                        mHeadline = editText;
                        // An empty entry removes the key instead of storing "", so setHeadline
                        // later reads it back as empty and shows the null summary.
                        if (TextUtils.isEmpty(editText)) {
                            ZsSpUtil.removeApply("zs_sp_key_headline");
                            mHeadlineSummmary.setText(R.string.zs_set_headline_null);
                        } else {
                            ZsSpUtil.putStringApply("zs_sp_key_headline", editText);
                            mHeadlineSummmary.setText(R.string.zs_set_headline_filled);
                        }

                        // mDialog is the dialog created from this builder below, so both buttons
                        // close the dialog they belong to.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                });
        mInputDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        mInputDialog.setAutoShowInput(true);
        mInputDialog.setNeedEmptyUnable(false);
        mInputDialog.setAdjustSoftInput(false);
        // Stored in mDialog so the button callbacks and checkDialogStatus can reach the dialog
        // that is showing.
        mDialog = mInputDialog.create();
        mDialog.setMessage(getString(R.string.zs_setting_dialog_greeting_desc));
        if (!isFinishing() && !isDestroyed()) {
            mDialog.show();
        }
    }

    /**
     * Reloads the headline from preferences and picks one of two summary strings depending on
     * whether it is empty.
     */
    private void setHeadline() {
        mHeadline = ZsSpUtil.getString("zs_sp_key_headline");
        mHeadlineSummmary.setText(TextUtils.isEmpty(mHeadline)
                ? R.string.zs_set_headline_null : R.string.zs_set_headline_filled);
    }


    /**
     * Runs on the executor thread from onActivityResult. It resolves the picked Uri to a file path
     * or, when none resolves, copies the image into the external cache and records the copy in
     * mBackupImagePath for later deletion. The crop is then started through a FileProvider Uri or
     * a plain file Uri, depending on ItelUtils.useFileProvider. When no existing file is found, no
     * crop starts.
     */
    private void pickGalleryImage(Intent data) {
        Uri uri = data.getData();
        // Cleared once the cache-copy fallback has been attempted inside the try block
        boolean needFallback = true;
        String filePath = null;
        try {
            filePath = URIUtils.getImageAbsolutePath(this, uri);
            ZLog.d(TAG, "pickGalleryImage path=" + filePath);
            if (TextUtils.isEmpty(filePath)) {
                needFallback = false;
                File file = URIUtils.getFileFromUri(uri, this, getExternalCacheDir().toString());
                if (file != null && file.exists()) {
                    filePath = file.getPath();
                    mBackupImagePath = filePath;
                }
            }
        } catch (Exception e) {
            // The catch path copies the image only when the copy inside the try was not yet
            // attempted and the external cache directory exists.
            if (needFallback && getExternalCacheDir() != null) {
                File file = URIUtils.getFileFromUri(uri, this, getExternalCacheDir().toString());
                if (file != null && file.exists()) {
                    filePath = file.getPath();
                    mBackupImagePath = filePath;
                }
            }
        }
        // Guards both paths: a null path or a failed copy means no crop is started.
        if (URIUtils.isFileExist(filePath)) {
            File mPicFile = new File(filePath);
            if (ItelUtils.useFileProvider) {
                startCropImageActivity(FileProvider.getUriForFile(this, "com.transsion.xlauncher.library.itel.fileprovider", mPicFile));
            } else {
                startCropImageActivity(Uri.fromFile(mPicFile));
            }
        }
    }

    /**
     * Opens the image picker; its result comes back under request code 1, and a failure to start
     * is only logged.
     */
    private void selectPhoto() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseCardUtils.startActivityForResult(this, intent, ACTIVITY_RESULT_PICK_IMAGE);
        } catch (Exception e) {
            CommonUtils.zLogErrorException("galleryClick error = ", e, TAG);
        }
    }

    /**
     * Builds the crop intent with the aspect ratio set to the screen size, e.g. 1080 by 2400
     * pixels gives aspectX 1080 and aspectY 2400. With return-data false, the crop writes a JPEG
     * to the EXTRA_OUTPUT Uri instead of returning a bitmap in the result.
     */
    private void startCropImageActivity(Uri uri) {
        Intent edit = new Intent();
        edit.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        edit.setAction("com.android.camera.action.CROP");
        edit.setDataAndType(uri, "image/*");
        edit.putExtra("crop", "true");
        edit.putExtra("aspectX", mScreenWidth);
        edit.putExtra("aspectY", mScreenHeight);
        edit.putExtra("scale", true);
        // getTempUri also sets mWpPath, which is what onActivityResult reads when the crop
        // returns; it can return null when no file could be made.
        Uri imageUri = getTempUri();
        // Grants the crop app access to the output Uri before launching, since it has to write
        // into this app's file.
        URIUtils.grantCropUriPermission(this, imageUri, edit);
        ZLog.d(TAG, "imageUri: " + imageUri);
        ZLog.d(TAG, "Uri: " + uri);
        edit.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        edit.putExtra("return-data", false);
        edit.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        edit.putExtra("noFaceDetection", true);
        try {
            BaseCardUtils.startActivityForResult(this, edit, ACTIVITY_RESULT_EDIT_IMAGE);
        } catch (Exception e) {
            CommonUtils.zLogErrorException("SettingActivity Exception: ", e, TAG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_RESULT_PICK_IMAGE:
                // A pick without a data Uri is ignored; otherwise the file lookup and copy run on
                // the executor so they stay off the main thread.
                if (data != null && data.getData() != null) {
                    Utils.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            pickGalleryImage(data);
                        }
                    });
                }
                break;
            case ACTIVITY_RESULT_EDIT_IMAGE:
                // The backup copy is deleted first, whatever the result code. Only RESULT_OK goes
                // on to process the image and save its path.
                Utils.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        URIUtils.deleteFile(mBackupImagePath);
                        CommonUtils.zLogIntBuilder(new StringBuilder().append(" Gallery resultCode: "), resultCode, TAG);
                        if (resultCode == Activity.RESULT_OK) {
                            try {
                                ZLog.d(TAG, "URIUtils filepath: " + mWpPath);
                                // A failure in getImage is only logged, and the path is still
                                // saved below whenever mWpPath is non-empty.
                                URIUtils.getImage(mWpPath, mScreenHeight, mScreenWidth);
                            } catch (Exception e) {
                                CommonUtils.zLogDebugException(" Gallery Exception: ", e, TAG);
                            }
                            if (!TextUtils.isEmpty(mWpPath)) {
                                ZLog.d(TAG, "filepath: " + mWpPath);
                                ZsSpUtil.putStringApply("zs_sp_key_headline_background", mWpPath);
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Returns a Uri for a crop output file named by the current time in milliseconds plus ".jpg"
     * in the crop root folder. An existing file of that name is reused, and otherwise a new one is
     * created. It returns null when the root path is empty or the file cannot be created, and only
     * the non-null paths update mWpPath.
     */
    private Uri getTempUri() {
        String wpPath = URIUtils.getCropFileRootPath(SettingActivity.this);
        if (wpPath == null || wpPath.length() == 0) {
            return null;
        }
        File f = new File(wpPath, System.currentTimeMillis() + ".jpg");
        if (f.exists()) {
            ZLog.d(TAG, "getTempUri filepath: " + mWpPath);
            mWpPath = f.getPath();
            return ItelUtils.useFileProvider ? FileProvider.getUriForFile(SettingActivity.this, "com.transsion.xlauncher.library.itel.fileprovider", f) : Uri.fromFile(f);
        } else {
            boolean newFile = false;
            try {
                newFile = f.createNewFile();
            } catch (Exception e) {
                CommonUtils.zLogErrorException("getTempUri error= ", e, TAG);
            }
            if (newFile) {
                mWpPath = f.getPath();
                return ItelUtils.useFileProvider ? FileProvider.getUriForFile(SettingActivity.this, "com.transsion.xlauncher.library.itel.fileprovider", f) : Uri.fromFile(f);
            } else {
                return null;
            }
        }
    }

    /**
     * Sends "switch_open" or "switch_hide" with the bundle key "scence" set to "8".
     */
    private void reportSwitchBtn(boolean open) {
        ZSAthenaImpl.reportAthenaEvent(
                open ? "switch_open" : "switch_hide",
                CommonUtils.newBundleString("scence", "8"));
    }

    /**
     * For open true the event name is "MZeroscreenNewsConsole1" with type "1", and for false it is
     * "MZeroscreenNewsConsole2" with type "2".
     */
    private void reportFBSwitchEvent(boolean open) {
        Bundle bundle = new Bundle();
        bundle.putString("type", open ? ZS_SETTING_SWITCH_OPEN : ZS_SETTING_SWITCH_CLOSE);
        ZSDataReportAnalytics.postEvent("MZeroscreenNewsConsole"
                + (open ? ZS_SETTING_SWITCH_OPEN : ZS_SETTING_SWITCH_CLOSE), bundle);
    }

    /**
     * Draws a profile into the account row, or the logged-out defaults when info is null. It does
     * nothing if any account view is missing or the activity is finishing or destroyed, which
     * protects Glide and the views from late callbacks.
     */
    private void updateAccountInfo(Profile info) {
        if (iAccount == null || mAccountAvatar == null || mAccountNickname == null || mAccountProfile == null || isFinishing() || isDestroyed()) {
            return;
        }
        if (info != null) {
            Glide.with(SettingActivity.this)
                    .load(TextUtils.isEmpty(info.avatarUrl) ? "" : info.avatarUrl)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.account_default_avater)
                    .into(mAccountAvatar);
            // Uses the username when the nickname is empty; an empty signature hides the profile
            // line instead of showing blank text.
            mAccountNickname.setText(TextUtils.isEmpty(info.nickname) ? info.username : info.nickname);
            if (TextUtils.isEmpty(info.signature)) {
                mAccountProfile.setVisibility(View.GONE);
            } else {
                mAccountProfile.setVisibility(View.VISIBLE);
                mAccountProfile.setText(info.signature);
            }
        } else {
            // The logged-out state shows the default avatar, the not-logged-in name and a fixed
            // signature text, matching the logged-out branch in onRestart.
            Glide.with(SettingActivity.this)
                    .load(R.drawable.account_default_avater)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.account_default_avater)
                    .into(mAccountAvatar);
            mAccountNickname.setText(getString(R.string.account_not_logged_in));
            mAccountProfile.setVisibility(View.VISIBLE);
            mAccountProfile.setText(getString(R.string.account_signature));
        }
    }
}
