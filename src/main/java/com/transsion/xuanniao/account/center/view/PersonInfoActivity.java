/*
 * Shows and edits the signed-in user's profile: avatar, nickname, username, full name, gender,
 * birthday, region, address summary and signature. The activity first checks a stored login flag.
 * When the flag is unset, it defers everything to a login screen, and that screen's result decides
 * whether the views are built. initViews pairs the activity with a ProfilePresenter as its
 * AccountView. The presenter's data comes back through showAccount, showAddressList and the other
 * view callbacks, while the account cached in AccountManager is drawn at once. Row clicks open
 * dialogs or child activities; confirmations go to the presenter, and child results return to
 * onActivityResult under the request codes used at launch.
 */
package com.transsion.xuanniao.account.center.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import palm.client.util.AccountCleaner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.widget.NickNameInput;
import com.transsion.xuanniao.account.comm.widget.RoundImageView;
import com.transsion.xuanniao.account.login.view.CountrySelectActivity;
import com.transsion.xuanniao.account.login.view.LoginActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.AddressesListRes;
import com.transsion.xuanniao.account.model.data.CountryData;

import app.util.CommonUtils;
import app.account.broadcast.PalmIdBroadcaster;
import app.account.callback.AccountIdEditor;
import app.account.callback.AutographCancelListener;
import app.account.callback.BirthdayCancelListener;
import app.account.callback.BirthdayConfirmListener;
import app.account.callback.BirthdayPickerListener;
import app.account.callback.ClearTextClickListener;
import app.account.callback.ClearTextListener;
import app.account.callback.DateFormatter;
import app.account.callback.EditorView;
import app.account.callback.EmptyDismissListener;
import app.account.callback.FocusInputRunnable;
import app.account.callback.ModifyNameCancelListener;
import app.account.callback.NameConfirmListener;
import app.account.callback.NameDialogShowListener;
import app.account.callback.NameEditor;
import app.account.callback.PersonInfoListener;
import app.account.callback.PersonInfoPhotoListener;
import app.account.callback.PortraitHelper;
import app.account.callback.SexualCancelListener;
import app.account.callback.SexualChoiceListener;
import app.account.callback.SexualPickerState;
import app.account.profile.AccountView;
import app.account.profile.ProfileCountryCallback;
import app.account.profile.ProfilePresenter;
import app.ui.dialog.BitmapSaveCallback;
import app.ui.dialog.BitmapSaver;
import account.sdk.lib.core.common.key.AccountManager;
import app.net.client.MainHandler;
import account.sdk.lib.core.common.util.AccountUtils;
import account.verify.state.CancelClickListener;
import account.verify.state.ConfirmClickListener;
import account.verify.state.DebouncedClickListener;
import account.verify.state.DialogDismissListener;
import account.verify.state.DialogShowListener;
import account.verify.state.NicknameDialog;
import app.account.data.LoadCountryDataTask;
import tech.belraria.lib.config.AppConfig;
import tech.belraria.lib.tracking.AccountTracker;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.theme.common.dialog.DateTimePickerDialog;
import com.transsion.theme.common.dialog.DialogParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the presenter's AccountView, receiving account data, address lists and avatar outcomes,
 * and forwards permission and activity results to the PortraitHelper it owns.
 */
public class PersonInfoActivity extends BaseActivity implements AccountView {

    public static final int defaultIndex = 0;

    /**
     * Request code for the login screen started from onCreate; onActivityResult compares against
     * it to either build the views or finish.
     */
    public int requestCode = 1001;

    /**
     * Address summary text. initViews seeds it from AppConfig's app key and showAddressList
     * overwrites it. onPause writes its text back to that same key, so the last summary appears at
     * the next start before addresses arrive.
     */
    public TextView addressView;

    /**
     * Created in initViews, so it stays null while onCreate is waiting on the login screen; the
     * null checks in onSaveInstanceState, onRestoreInstanceState and onActivityResult cover that
     * path.
     */
    public PortraitHelper photoHelper;

    /**
     * Assigned only when the username row is clicked with modifications left; showLoading and
     * reopenUsernameDialog work on this same instance.
     */
    public AccountIdEditor usernameDialog;

    /**
     * Becomes true once showAccount has run. It is saved with the instance state and restored in
     * onCreate, so a recreated activity skips presenter.loadAccount.
     */
    public boolean dataReady = false;

    /**
     * Its view field points back at this activity from initViews until onDestroy clears it.
     */
    public ProfilePresenter presenter;

    /**
     * Reads the login flag from the private AccountPrefs preferences. When the flag is false,
     * LoginActivity is started for result with the caller's source extra and isFinish set.
     * initViews is then not called here; it runs later from onActivityResult on RESULT_OK.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        boolean isLoggedIn = prefs.getBoolean("is_logged_in", false);
        if (!isLoggedIn) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("source", getIntent().getStringExtra("source"));
            loginIntent.putExtra("isFinish", true);
            startActivityForResult(loginIntent, requestCode);
            return;
        }
        // Restoring dataReady before initViews is what lets initViews skip reloading the account
        // after recreation.
        if (savedInstanceState != null) {
            dataReady = savedInstanceState.getBoolean("isDataReady", false);
        }
        initViews();
    }

    /**
     * Runs from onCreate, or from onActivityResult after a successful login. It creates the
     * presenter and photoHelper that the rest of the activity reads.
     */
    public final void initViews() {
        setContentView(R.layout.xn_activity_person_info);
        presenter = new ProfilePresenter();
        // The presenter reaches the activity through its view field, so this is set before any
        // load is requested.
        presenter.view = this;
        // A fresh launch has dataReady false, so the network load always starts then; it is
        // skipped only when a restored state records an earlier showAccount.
        if (!dataReady) {
            presenter.loadAccount(null);
        }
        // Show the locally stored account right away
        AccountRes storedAccount = AccountManager.Holder.INSTANCE.getAccount(this);
        // Drawing the cached account through presenter.view.showAccount also seeds
        // presenter.account and presenter.state. The click handlers read these fields for current
        // values. The call also marks dataReady.
        if (storedAccount != null) {
            presenter.account = storedAccount;
            presenter.state = storedAccount.state;
            presenter.view.showAccount(storedAccount);
        }
        presenter.loadAddresses();
        getActionBar().setTitle(getString(R.string.xn_person_info));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The PersonInfoPhotoListener wraps this activity and receives the helper's avatar events.
        photoHelper = new PortraitHelper(this, new PersonInfoPhotoListener(this));
        // One debounced listener serves every row; onDebouncedClick tells the rows apart by view
        // id.
        ProfileClickListener listener = new ProfileClickListener();
        findViewById(R.id.portrait).setOnClickListener(listener);
        findViewById(R.id.nicknameL).setOnClickListener(listener);
        findViewById(R.id.usernameL).setOnClickListener(listener);
        findViewById(R.id.fullNameL).setOnClickListener(listener);
        findViewById(R.id.genderL).setOnClickListener(listener);
        findViewById(R.id.birthdayL).setOnClickListener(listener);
        findViewById(R.id.regionL).setOnClickListener(listener);
        findViewById(R.id.addressL).setOnClickListener(listener);
        findViewById(R.id.signatureL).setOnClickListener(listener);
        addressView = findViewById(R.id.address);
        // Until an address list is shown, the row displays the value onPause last stored in
        // AppConfig, or the not-filled text when nothing is stored.
        boolean isEmpty = TextUtils.isEmpty(AppConfig.getInstance().getAppKey());
        addressView.setText(isEmpty ? getString(R.string.xn_not_filled_in) : AppConfig.getInstance().getAppKey());
        OverBoundNestedScrollView scrollView = findViewById(R.id.scrollView);
        scrollView.enableOverScroll();
        // Tracks the fill status of presenter.account at open time under the my_info_show event;
        // at this point presenter.account holds only what the cache supplied, or null.
        CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(this), "info_fill_status", AccountUtils.fillStatus(presenter.account), "my_info_show");
        // Load the country list in the background
        ProfilePresenter countryPresenter = presenter;
        // Country data loads on a new thread and is delivered to ProfileCountryCallback for this
        // presenter. The region row and refreshUi read presenter.country, which may still be null
        // if that load has not finished.
        PersonInfoActivity activity = countryPresenter.getActivity();
        ProfileCountryCallback countryCallback = new ProfileCountryCallback(countryPresenter, countryPresenter.getActivity(), CountryData.class);
        new Thread(new LoadCountryDataTask(activity, countryCallback)).start();
    }

    /**
     * Receives the cached account from initViews and, as the AccountView callback, the presenter's
     * data. Each call marks data ready, saves the account back to the AccountManager cache and
     * updates presenter.countryCode for the region row.
     */
    @Override
    public void showAccount(AccountRes account) {
        dataReady = true;
        // Persist latest account to cache
        AccountManager.Holder.INSTANCE.saveAccount(this, account);
        presenter.countryCode = account.countryCode;
        RoundImageView imageView = findViewById(R.id.portrait);
        // With a files directory available, the avatar is looked up in local storage before any
        // download. Otherwise Glide loads avatarUrl directly, using the default portrait as both
        // fallback and error image.
        boolean canLoadBitmap = getFilesDir() != null;
        if (canLoadBitmap) {
            // Try the locally cached avatar first
            String cachedUrl = account.avatarUrl;
            Bitmap bitmap;
            // The local name is the URL's tail from its last slash, slash included: a URL ending
            // in /a.jpg gives the name "/a.jpg" under OriPicture/avatar. A decode exception is
            // logged and treated as no cached bitmap.
            if (!TextUtils.isEmpty(cachedUrl) && cachedUrl.lastIndexOf("/") != -1 && getFilesDir() != null) {
                String cachedName = cachedUrl.substring(cachedUrl.lastIndexOf("/"));
                String cachedPath = AccountCleaner.getStorageDir(this).getAbsolutePath() + "/OriPicture/avatar/" + cachedName;
                try {
                    bitmap = BitmapFactory.decodeFile(cachedPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
            } else {
                bitmap = null;
            }
            // No decodable cached file, so the image is downloaded by a BitmapSaver on a new
            // thread and then shown through the callback.
            if (bitmap == null) {
                String avatarUrl = account.avatarUrl;
                BitmapSaveCallback callback = new BitmapSaveCallback() {
                    @Override
                    public void onSaved(String saved) {
                        // Uses the saved file path when the saver reports one, and the remote
                        // avatarUrl when it passes null. Glide is given the application context,
                        // so the load follows the application's lifecycle rather than this
                        // activity's.
                        String path = saved == null ? account.avatarUrl : saved;
                        Glide.with(PersonInfoActivity.this.getApplicationContext())
                                .load(path)
                                .apply(new RequestOptions().fallback(R.drawable.xn_portrait_default)
                                        .error(R.drawable.xn_portrait_default))
                                .into(imageView);
                    }
                };
                // The avatar directory is created on demand before the saver writes into it.
                // Without a URL that contains a slash, the callback runs at once with null, which
                // falls back to loading avatarUrl directly.
                if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.lastIndexOf("/") != -1 && getFilesDir() != null) {
                    String fileName = avatarUrl.substring(avatarUrl.lastIndexOf("/"));
                    File file = new File(AccountCleaner.getStorageDir(this).getAbsolutePath() + "/OriPicture/avatar");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String path = file.getPath() + "/" + fileName;
                    new Thread(new BitmapSaver(null, avatarUrl, path, callback)).start();
                } else {
                    callback.onSaved(null);
                }
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            Glide.with(getApplicationContext()).load(account.avatarUrl).apply(
                new RequestOptions().fallback(R.drawable.xn_portrait_default).error(R.drawable.xn_portrait_default)).into(imageView);
        }
        ((TextView)findViewById(R.id.nickName)).setText(TextUtils.isEmpty(account.nickname) ? account.username : account.nickname);
        ((TextView)findViewById(R.id.username)).setText(valueOrNotFilled(account.username));
        ((TextView)findViewById(R.id.fullName)).setText(valueOrNotFilled(account.fullName));
        // Gender codes from the presenter: 1 shows man, 2 shows female, and any other value, such
        // as 0, shows the secrecy text.
        TextView genderTv = findViewById(R.id.gender);
        if (presenter.getGender() == 1) {
            genderTv.setText(getString(R.string.xn_man));
        } else if (presenter.getGender() == 2) {
            genderTv.setText(getString(R.string.xn_female));
        } else {
            genderTv.setText(getString(R.string.xn_secrecy));
        }
        TextView birthdayTv = findViewById(R.id.birthday);
        if (TextUtils.isEmpty(account.birthday)) {
            birthdayTv.setText(R.string.xn_not_filled_in);
        } else {
            // The birthday is stored as yyyy-MM-dd and shown in the device's long date format. If
            // parsing or formatting throws, the raw stored string is shown instead.
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = simpleDateFormat.parse(account.birthday);
                java.text.DateFormat dateFormat = DateFormat.getLongDateFormat(this);
                String formattedDate = dateFormat.format(date.getTime());
                birthdayTv.setText(formattedDate);
            } catch (Exception e) {
                birthdayTv.setText(account.birthday);
            }
        }
        ((TextView)findViewById(R.id.region)).setText(valueOrNotFilled(account.state));
        TextView addressView = findViewById(R.id.address);
        ((TextView)findViewById(R.id.signature)).setText(valueOrNotFilled(account.signature));
        // A null account counts as modifiable. Once usernameModifyRemainTimes reaches 0, the
        // username arrow is dimmed to 40% opacity, matching the refusal the username row gives on
        // click.
        boolean canModify = presenter.account == null || presenter.account.usernameModifyRemainTimes > 0;
        if (!canModify) {
            findViewById(R.id.usernameArrow).setAlpha(0.4f);
        }
    }

    /**
     * Maps null or empty text to the not-filled string, so each optional field shows a placeholder
     * instead of a blank.
     */
    public final String valueOrNotFilled(String value) {
        return TextUtils.isEmpty(value) ? getString(R.string.xn_not_filled_in):value;
    }

    /**
     * Click handling for all profile rows; the debouncing itself lives in DebouncedClickListener.
     * Each branch logs a tracking event for its row before opening its editor or screen.
     */
    public class ProfileClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            // The avatar chooser opens only when photoHelper reports the needed permissions.
            // onRequestPermissionsResult later hands the grant results back to the same helper.
            if (v.getId() == R.id.portrait) {
                // analytics
                AccountTracker.getInstance(PersonInfoActivity.this).trackAccount("my_photo_cl", null);
                // check and show photo dialog
                if (PersonInfoActivity.this.photoHelper.checkPermissions()) {
                    PersonInfoActivity.this.photoHelper.showAvatarDialog();
                }
            } else if (v.getId() == R.id.nicknameL) {
                // analytics
                AccountTracker.getInstance(PersonInfoActivity.this).trackAccount("my_nickname_cl", null);
                // input dialog
                NicknameDialog editor = new NicknameDialog();
                // On confirm, the new nickname is sent as a one-entry map keyed "nickname" and is
                // also kept on presenter.nickname.
                editor.listener = new NicknameDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String nickname) {
                        HashMap<String, String> data = new HashMap<>();
                        data.put("nickname", nickname);
                        PersonInfoActivity.this.presenter.nickname = nickname;
                        PersonInfoActivity.this.presenter.saveProfileField(data, "nickname", true);
                    }
                };
                // The dialog and its listeners get the activity only through this WeakReference,
                // and each use here dereferences it at call time.
                WeakReference<Context> contextWeak = new WeakReference<>(PersonInfoActivity.this);
                String nickname = "";
                if (PersonInfoActivity.this.presenter.account != null) {
                    nickname = PersonInfoActivity.this.presenter.account.nickname;
                }
                // A freshly created NicknameDialog has no alertDialog, so this branch builds it.
                // The positive button is created with a null listener and then given
                // ConfirmClickListener directly; getButton(-1) is the platform's positive-button
                // id. The inner edit text of the NickNameInput gets the InputWatcher.
                if (editor.alertDialog == null && contextWeak.get() != null) {
                    PromptAlertDialog.Builder builder = new PromptAlertDialog.Builder(contextWeak.get(), R.style.dialog_soft_input);
                    builder.setContentLayout(R.layout.xn_modify_nickname);
                    builder.params.title = contextWeak.get().getString(R.string.xn_modify_nickname);
                    builder.setPositiveButton(contextWeak.get().getString(R.string.xn_confirm), null);
                    builder.setNegativeButton(contextWeak.get().getString(R.string.xn_cancel), new CancelClickListener(contextWeak));
                    (editor.alertDialog = builder.create()).show();
                    editor.alertDialog.setOnShowListener(new DialogShowListener(editor, contextWeak));
                    (editor.confirmButton = editor.alertDialog.getButton(-1)).setOnClickListener(new ConfirmClickListener(editor, contextWeak));
                    NickNameInput input = editor.editView = (NickNameInput) editor.alertDialog.findViewById(R.id.nickNameInput);
                    NicknameDialog.InputWatcher watcher = editor.new InputWatcher();
                    input.edit.addTextChangedListener(watcher);
                    editor.alertDialog.setOnDismissListener(new DialogDismissListener(editor));
                } else if (!editor.alertDialog.isShowing()) {
                    editor.alertDialog.show();
                }
                // The current nickname is prefilled only when non-empty, and the confirm button
                // starts enabled only if the field then holds text.
                if (!TextUtils.isEmpty(nickname)) {
                    editor.editView.setText(nickname);
                }
                editor.confirmButton.setEnabled(editor.editView.getText().length() > 0);
                // The focusable flags are set before requestFocus, because a view that is not
                // focusable cannot take focus.
                editor.editView.getEdit().setFocusable(true);
                editor.editView.getEdit().setFocusableInTouchMode(true);
                editor.editView.getEdit().requestFocus();
            } else if (v.getId() == R.id.usernameL) {
                // analytics
                AccountTracker.getInstance(PersonInfoActivity.this).trackAccount("my_accountid_cl", null);
                // check times
                boolean canModify = presenter.account == null || presenter.account.usernameModifyRemainTimes > 0;
                if (!canModify) {
                    AccountTracker.getInstance(PersonInfoActivity.this).trackAccount("cannot_modify_id_show", null);
                    showToast(PersonInfoActivity.this.getString(R.string.xn_cannot_modify));
                } else {
                    // input dialog
                    PersonInfoActivity.this.usernameDialog = new AccountIdEditor();
                    PersonInfoActivity.this.usernameDialog.show(PersonInfoActivity.this, presenter.getUsername());
                    PersonInfoActivity.this.usernameDialog.callback = new PersonInfoListener(PersonInfoActivity.this);
                }
            } else if (v.getId() == R.id.fullNameL) {
                // analytics
                AccountTracker.getInstance(PersonInfoActivity.this).trackAccount("my_name_cl", null);
                // input dialog
                NameEditor editor = new NameEditor();
                Context context = PersonInfoActivity.this;
                String fullName = "";
                if (PersonInfoActivity.this.presenter.account != null) {
                    fullName = PersonInfoActivity.this.presenter.account.fullName;
                }
                // A new NameEditor starts without a dialog, so the dialog is built here. Its
                // confirm button, clear icon, counter and underline views are then looked up. The
                // confirm button, text watcher and focus listener are wired to the editor.
                Dialog existing = editor.dialog;
                if (existing == null) {
                    editor.context = context;
                    PromptAlertDialog.Builder builder = new PromptAlertDialog.Builder(context, R.style.dialog_soft_input);
                    builder.setContentLayout(R.layout.xn_edit_full_name_view);
                    builder.params.title = context.getString(R.string.xn_modify_full_name);
                    builder.setPositiveButton(context.getString(R.string.xn_confirm), null);
                    builder.setNegativeButton(context.getString(R.string.xn_cancel), new ModifyNameCancelListener(context));
                    (editor.dialog = builder.create()).setOnShowListener(new NameDialogShowListener(editor, context));
                    editor.dialog.show();
                    editor.confirmButton = editor.dialog.getButton(-1);
                    editor.input = (EditText) editor.dialog.findViewById(R.id.fullNameEdit);
                    (editor.clearIcon = editor.dialog.findViewById(R.id.xn_delete_all)).setOnClickListener(new ClearTextClickListener(editor));
                    editor.counterView = (TextView) editor.dialog.findViewById(R.id.num);
                    editor.underline = editor.dialog.findViewById(R.id.line);
                    editor.confirmButton.setOnClickListener(new NameConfirmListener(editor, context));
                    editor.input.addTextChangedListener(editor.new NameCounterWatcher());
                    editor.input.setOnFocusChangeListener(editor.new NameFocusListener());
                } else if (!existing.isShowing()) {
                    editor.dialog.show();
                }
                // Prefills the current full name with the cursor at the end. The counter shows
                // length against 50, e.g. a 12-character name shows "12 / 50".
                editor.input.setText(fullName);
                Editable text = editor.input.getText();
                editor.input.setSelection(text.length());
                editor.counterView.setText(String.format(Locale.getDefault(), "%d / %d",
                        Integer.valueOf(editor.input.getText().toString().length()), Integer.valueOf(50)));
                // Only confirmation reaches the presenter, through updateFullName; cancel does
                // nothing here.
                editor.callback = new NameEditor.NameEditorCallback() {

                    @Override
                    public void onCanceled() {

                    }

                    @Override
                    public void onConfirmed(String name) {
                        PersonInfoActivity.this.presenter.updateFullName(name);
                    }
                };
            } else if (v.getId() == R.id.genderL) {
                // analytics
                AccountTracker.getInstance(PersonInfoActivity.this).trackAccount("my_gender_cl", null);
                // show dialog
                SexualPickerState state = new SexualPickerState();
                state.callback = new SexualPickerState.SexualPickerCallback(){
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm(int sexual) {
                        PersonInfoActivity.this.presenter.updateGender(sexual);
                    }
                };
                Context context = PersonInfoActivity.this;
                int gender = PersonInfoActivity.this.presenter.getGender();
                state.context = context;
                state.sexual = gender;
                // Genders 1 and 2 map to the first two items, anything else to the last
                int checkedIndex = gender - 1;
                if (checkedIndex != 0 && checkedIndex != 1) {
                    checkedIndex = 2;
                }
                String[] items = {context.getString(R.string.xn_man), state.context.getString(R.string.xn_female),
                        state.context.getString(R.string.xn_secrecy)};
                Dialog existing = state.dialog;
                if (existing == null) {
                    PromptAlertDialog.Builder builder = new PromptAlertDialog.Builder(state.context, R.style.dialog_soft_input);
                    String title = state.context.getString(R.string.xn_select_gender);
                    DialogParams params = builder.params;
                    params.title = title;
                    // The list is single-choice and only a cancel button is set, so picking an
                    // item goes through SexualChoiceListener with the state and the current
                    // gender. The state's callback forwards a confirmed value to updateGender.
                    SexualChoiceListener choiceListener = new SexualChoiceListener(state, gender);
                    params.items = items;
                    params.checkedItem = checkedIndex;
                    params.itemClickListener = choiceListener;
                    params.singleChoice = true;
                    builder.setNegativeButton(state.context.getString(R.string.xn_cancel), new SexualCancelListener(state));
                    state.dialog = builder.show();
                } else if (!existing.isShowing()) {
                    state.dialog.show();
                }
            } else if (v.getId() == R.id.birthdayL) {
                // This event is tracked with the application context rather than the activity.
                AccountTracker.getInstance(PersonInfoActivity.this.getApplicationContext()).trackAccount("my_birthday_cl", null);
                // show date picker
                DateFormatter dateFormatter = new DateFormatter();
                dateFormatter.listener = new DateFormatter.DateChangeListener() {
                    @Override
                    public void confirm(String date) {
                        PersonInfoActivity.this.presenter.updateBirthday(date);
                    }

                    @Override
                    public void cancel() {

                    }
                };
                WeakReference<Context> contextWeak = new WeakReference<>(PersonInfoActivity.this);
                String birth = null;
                if (PersonInfoActivity.this.presenter.account != null) {
                    birth = PersonInfoActivity.this.presenter.account.birthday;
                }
                // The picker defaults to today, with Calendar.MONTH shifted to a 1-based month. A
                // stored birthday with at least three dash-separated parts overrides it and is
                // kept on the formatter. For example, parts "05" and "17" give month 5 and day 17.
                int year = AccountUtils.getCurrentYear();
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                if (!TextUtils.isEmpty(birth)) {
                    String[] parts = birth.split("-");
                    if (parts.length >= 3) {
                        dateFormatter.birthday = birth;
                        year = Integer.parseInt(parts[0]);
                        month = Integer.parseInt(parts[1]);
                        day = Integer.parseInt(parts[2]);
                    }
                }
                // formatDate receives the 1-based month, while the picker below is given month
                // minus one; in the example above, the picker gets 4.
                dateFormatter.formatDate(year, month, day);
                if (contextWeak.get() != null) {
                    // The picker is built only while the activity is still reachable through the
                    // weak reference; otherwise no dialog appears.
                    DateTimePickerDialog picker = new DateTimePickerDialog(contextWeak.get(), year, month - 1, day);
                    picker.setTitle(contextWeak.get().getString(R.string.xn_birthday));
                    picker.setPositiveButton(contextWeak.get().getString(R.string.xn_confirm), new BirthdayConfirmListener(dateFormatter, contextWeak));
                    picker.setNegativeButton(contextWeak.get().getString(R.string.xn_cancel), new BirthdayCancelListener(contextWeak));
                    picker.setOnDateSetListener(new BirthdayPickerListener(dateFormatter));
                    dateFormatter.picker = picker;
                    // Allow birthdays up to 99 years back
                    picker.setYearRange(AccountUtils.getCurrentYear() - 99, AccountUtils.getCurrentYear());
                    dateFormatter.picker.setFormat("yyyy-MM-dd");
                    // The dismiss listener is attached after the dialog is created and shown.
                    dateFormatter.picker.create().show();
                    dateFormatter.picker.setOnDismissListener(new EmptyDismissListener());
                }
            } else if (v.getId() == R.id.signatureL) {
                // analytics
                AccountTracker.getInstance(PersonInfoActivity.this).trackAccount("my_autograph_cl", null);
                // show dialog
                EditorView editorView = new EditorView();
                editorView.listener = new EditorView.EditorListener(){
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(String signature) {
                        PersonInfoActivity.this.presenter.updateSignature(signature);
                    }
                };
                PersonInfoActivity activity = PersonInfoActivity.this;
                String signature = "";
                if (activity.presenter.account != null) {
                    signature = activity.presenter.account.signature;
                }
                // A new EditorView always starts without a dialog, so the signature dialog and its
                // views are created and wired here, as for the full-name row.
                Dialog existing = editorView.dialog;
                if (existing == null) {
                    editorView.activity = activity;
                    PromptAlertDialog.Builder builder = new PromptAlertDialog.Builder(activity, R.style.dialog_soft_input);
                    builder.setContentLayout(R.layout.xn_edit_signature_view);
                    builder.params.title = activity.getString(R.string.xn_signature);
                    builder.setPositiveButton(activity.getString(R.string.xn_confirm), null);
                    builder.setNegativeButton(activity.getString(R.string.xn_cancel), new AutographCancelListener(activity));
                    (editorView.dialog = builder.create()).show();
                    // Focus is requested by a FocusInputRunnable posted 200 ms later on the shared
                    // main handler, after the dialog is already showing.
                    MainHandler mainHandler = MainHandler.Holder.instance;
                    FocusInputRunnable focusRunnable = new FocusInputRunnable(editorView, activity);
                    mainHandler.mainHandler.postDelayed(focusRunnable, 200L);
                    editorView.confirmButton = editorView.dialog.getButton(-1);
                    editorView.input = (EditText) editorView.dialog.findViewById(R.id.signatureEdit);
                    (editorView.clearButton = editorView.dialog.findViewById(R.id.xn_delete_all)).setOnClickListener(new ClearTextListener(editorView));
                    editorView.countText = (TextView) editorView.dialog.findViewById(R.id.num);
                    editorView.underline = editorView.dialog.findViewById(R.id.line);
                    // The fully qualified class is the signature editor's confirm listener; the
                    // imported ConfirmClickListener of the same name belongs to the nickname
                    // dialog.
                    editorView.confirmButton.setOnClickListener(new app.account.callback.ConfirmClickListener(editorView, activity));
                    editorView.input.addTextChangedListener(editorView.new CountTextWatcher());
                    editorView.input.setOnFocusChangeListener(editorView.new FocusLineListener());
                } else if (!existing.isShowing()) {
                    editorView.dialog.show();
                }
                // An empty signature leaves the input blank with "0 / 50". Otherwise the text is
                // prefilled with the cursor at the end, e.g. a 20-character signature shows "20 /
                // 50".
                if (!TextUtils.isEmpty(signature)) {
                    editorView.input.setText(signature);
                    Editable text = editorView.input.getText();
                    editorView.input.setSelection(text.length());
                    editorView.countText.setText(String.format(Locale.getDefault(), "%d / %d",
                            Integer.valueOf(editorView.input.getText().toString().length()), Integer.valueOf(50)));
                } else {
                    editorView.countText.setText(String.format(Locale.getDefault(), "%d / %d", Integer.valueOf(0),
                            Integer.valueOf(50)));
                }
            } else if (v.getId() == R.id.regionL) {
                // analytics
                AccountTracker.getInstance(PersonInfoActivity.this).trackAccount("my_address_cl", null);
                // show country selector
                Intent intent = new Intent(PersonInfoActivity.this, CountrySelectActivity.class);
                // Prefers the code set by the last showAccount. When that is empty, the code is
                // derived from presenter.state and the country list, passing null for the list if
                // country data is not loaded.
                String countryCode = PersonInfoActivity.this.presenter.countryCode;
                if (TextUtils.isEmpty(countryCode)) {
                    ProfilePresenter current = PersonInfoActivity.this.presenter;
                    String state = current.state;
                    CountryData countryData = current.country;
                    countryCode = CountryData.getCode(PersonInfoActivity.this, state,
                            countryData != null ? countryData.countries : null);
                }
                intent.putExtra("countryCode", countryCode);
                String countryName = "";
                if (PersonInfoActivity.this.presenter.account != null) {
                    countryName = PersonInfoActivity.this.presenter.account.countryName;
                }
                intent.putExtra("countryName", countryName);
                intent.putExtra("notShowCode", true);
                // Request 1007 is handled in onActivityResult, which saves the chosen state, code
                // and name.
                PersonInfoActivity.this.startActivityForResult(intent, 1007);
            } else if (v.getId() == R.id.addressL) {
                // analytics
                AccountTracker.getInstance(PersonInfoActivity.this).trackAccount("de_address_cl", null);
                Intent intent = new Intent(PersonInfoActivity.this, MyAddressActivity.class);
                // The current address list goes in as an extra and comes back under the same key
                // with request 1008.
                intent.putExtra("addresses", PersonInfoActivity.this.presenter.addresses);
                PersonInfoActivity.this.startActivityForResult(intent, 1008);
            }
        }
    }

    /**
     * Saves dataReady and the helper's photo path, URI and output file, so a photo capture in
     * progress can continue after recreation. The URI is stored as its String.valueOf text, and
     * the file only when present.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isDataReady", dataReady);
        if (photoHelper != null) {
            outState.putString("currentPhotoPath", photoHelper.photoPath);
            outState.putString("imageUri", String.valueOf(photoHelper.photoUri));
            if (photoHelper.photoFile != null) {
                outState.putString("outFile", photoHelper.photoFile.getAbsolutePath());
            }
        }
    }

    /**
     * onRestoreInstanceState runs after onCreate, so photoHelper exists here only if initViews
     * ran. Each photo value is restored only when its key is present, and the URI only when its
     * text is non-empty.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        dataReady = savedInstanceState.getBoolean("isDataReady");
        if (photoHelper != null) {
            if (savedInstanceState.containsKey("currentPhotoPath")) {
                photoHelper.photoPath = savedInstanceState.getString("currentPhotoPath");
            }
            if (savedInstanceState.containsKey("imageUri") && !TextUtils.isEmpty(savedInstanceState.getString("imageUri"))) {
                photoHelper.photoUri = Uri.parse(savedInstanceState.getString("imageUri"));
            }
            if (savedInstanceState.containsKey("outFile")) {
                photoHelper.photoFile = new File(savedInstanceState.getString("outFile"));
            }
        }
    }

    /**
     * Tracks the final fill status under the exit_my_info event, then clears presenter.view so the
     * presenter no longer reaches this activity. Both steps are skipped when login never completed
     * and no presenter exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(getApplication()), "info_fill_status", AccountUtils.fillStatus(presenter.account), "exit_my_info");
            presenter.view = null;
        }
    }

    /**
     * Dismisses the username editor's dialog if showing, then clears AccountCleaner and broadcasts
     * an account change with a null value. It reads usernameDialog directly, so it expects the
     * username row to have been opened.
     */
    @Override
    public void showLoading() {
        AccountIdEditor dialog = usernameDialog;
        Dialog shownDialog = dialog.dialog;
        if (shownDialog != null && shownDialog.isShowing()) {
            dialog.dialog.dismiss();
        }
        AccountCleaner.clear();
        PalmIdBroadcaster.sendPalmIdChange(this, null);
    }

    /**
     * Shows the image in the helper's photo file and caches it as a Base64 JPEG at quality 100 on
     * the stored account. It then saves the bitmap under the avatar directory, named after the
     * last path segment of message. Once saving finishes, onAvatarUploadFailed deletes the photo file. The
     * cleaner is then cleared and an account change with null is broadcast.
     */
    @Override
    public void showAvatar(String message) {
        // The value keeps its initial empty string if there is no files directory or the photo
        // cannot be decoded, and becomes null if compression throws. Whatever results is stored on
        // the account below.
        String avatarBase64 = "";
        boolean canLoadBitmap = getFilesDir() != null;
        if (canLoadBitmap) {
            String path = photoHelper.photoFile.getPath();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeFile(path);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            RoundImageView imageView = findViewById(R.id.portrait);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                // The stream is flushed and closed in both the try and the finally. Closing a
                // ByteArrayOutputStream has no effect, so toByteArray still returns the bytes
                // after close.
                ByteArrayOutputStream stream = null;
                try {
                    stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.flush();
                    stream.close();
                    avatarBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                } catch (IOException e) {
                    e.printStackTrace();
                    avatarBase64 = null;
                } finally {
                    if (stream != null) {
                        try {
                            stream.flush();
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            BitmapSaveCallback callback = new BitmapSaveCallback() {
                @Override
                public void onSaved(String saved) {
                    PersonInfoActivity.this.onAvatarUploadFailed();
                }
            };
            // When message has no slash, the photo file is deleted at once instead of after a
            // save.
            if (!TextUtils.isEmpty(message) && message.lastIndexOf("/") != -1 && (getFilesDir() != null)) {
                String fileName = message.substring(message.lastIndexOf("/"));
                File file = new File(AccountCleaner.getStorageDir(this).getAbsolutePath() + "/OriPicture/avatar");
                if (!file.exists()) {
                    file.mkdirs();
                }
                String path2 = file.getPath() + "/" + fileName;
                new Thread(new BitmapSaver(bitmap, message, path2, callback)).start();
            } else {
                onAvatarUploadFailed();
            }
        }

        // The account update and broadcast run even when the files directory was missing and
        // nothing was saved.
        if (presenter.account != null) {
            presenter.account.base64Avatar = avatarBase64;
            AccountManager.Holder.INSTANCE.saveAccount(this, presenter.account);
        }
        AccountCleaner.clear();
        PalmIdBroadcaster.sendPalmIdChange(this, null);
    }

    /**
     * Shows the kept username editor again with the current username. It then clears the format
     * error, disables confirm and records the shown text as originalId.
     */
    @Override
    public void reopenUsernameDialog() {
        usernameDialog.show(this, presenter.getUsername());
        AccountIdEditor dialog = usernameDialog;
        if (dialog != null) {
            dialog.formatView.setError(0);
            dialog.confirmButton.setEnabled(false);
            dialog.originalId = dialog.idInput.getText();
        }
    }

    /**
     * Deletes the helper's photo file when it exists as a regular file, and only logs any
     * exception. showAvatar also calls this as clean-up once the avatar has been saved.
     */
    @Override
    public void onAvatarUploadFailed() {
        if (photoHelper != null) {
            try {
                if (photoHelper.photoFile != null && photoHelper.photoFile.isFile()) {
                    photoHelper.photoFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void showAddressList(ArrayList<AddressesListRes.Address> addresses) {
        // A null or empty list shows the not-filled text.
        if (addresses == null || addresses.size() <= 0) {
            addressView.setText(getString(R.string.xn_not_filled_in));
        } else {
            // The first address with defaultFlag set decides the text. With none, the count is
            // formatted into xn_address_num, e.g. 3. A default without a label shows the
            // default-set text. Otherwise the default prefix, ":" and the label are joined.
            AddressesListRes.Address defaultAddress = null;
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).defaultFlag) {
                    defaultAddress = addresses.get(i);
                    break;
                }
            }
            TextView addressView = findViewById(R.id.address);
            if (defaultAddress == null) {
                addressView.setText(getStringSafe(R.string.xn_address_num, addresses.size()));
            } else if (TextUtils.isEmpty(defaultAddress.label)) {
                addressView.setText(getString(R.string.xn_address_default_set));
            } else {
                addressView.setText(getString(R.string.xn_address_default) + ":" + defaultAddress.label);
            }
        }
    }

    /**
     * Sets the tracker's current page to the country code derived from presenter.state and the
     * loaded countries, passing null for the list when country data is missing.
     */
    @Override
    public void refreshUi() {
        AccountTracker tracker = AccountTracker.getInstance(getApplicationContext());
        ProfilePresenter current = presenter;
        String state = current.state;
        CountryData countryData = current.country;
        tracker.setCurrentPage(CountryData.getCode(this, state, countryData != null ? countryData.countries : null));
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Reads photoHelper directly, so it needs initViews to have run.
     */
    @Override
    public File getPhotoFile() {
        return photoHelper.photoFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission grants go to photoHelper, matching the permission check made before the
        // avatar chooser opens.
        photoHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Stores the address summary in AppConfig's app key, which initViews shows before the next
     * address load.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (addressView != null) {
            AppConfig.getInstance().setAppKey(addressView.getText().toString());
        }
    }

    /**
     * Handles the login result (this.requestCode), region selection (1007) and the address screen
     * (1008). Every result, these included, is then forwarded to photoHelper, which is still null
     * while login is pending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("com.palm.id.log", "requestCode:" + requestCode + "  resultCode:" + resultCode);
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                // A successful login builds the screen now; any other result closes the activity.
                initViews();
            } else {
                finish();
            }
        } else if (requestCode == 1007) {
            // Extras key_name, key_cc and key_name_en are saved as state, countryCode and
            // countryName in one saveProfileField call keyed "state". The tracker page then
            // switches to the new code.
            if (resultCode == RESULT_OK && data != null) {
                String state = data.getStringExtra("key_name");
                String countryCode = data.getStringExtra("key_cc");
                String countryName = data.getStringExtra("key_name_en");
                HashMap<String, String> jsonMap = new HashMap<>();
                jsonMap.put("state", state);
                jsonMap.put("countryCode", countryCode);
                jsonMap.put("countryName", countryName);
                presenter.saveProfileField(jsonMap, "state", true);
                AccountTracker.getInstance(getApplicationContext()).setCurrentPage(countryCode);
            }
        } else if (requestCode == 1008) {
            // The address result is read whenever data is present, whatever the resultCode. The
            // returned list replaces presenter.addresses and refreshes the summary, and any
            // exception is only logged.
            if (data != null) {
                try {
                    if (presenter != null) {
                        presenter.addresses = (ArrayList<AddressesListRes.Address>) data.getSerializableExtra("addresses");
                        showAddressList(presenter.addresses);
                    }
                } catch (Exception e) {
                    Log.d("com.palm.id.log", Log.getStackTraceString(e));
                }
            }
        }
        if (photoHelper != null) {
            photoHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes the activity; the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
