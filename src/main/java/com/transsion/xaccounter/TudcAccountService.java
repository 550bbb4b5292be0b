/*
 * Wraps the TUDCInternal SDK behind AccountService and reports each asynchronous result to
 * AccountCallback observers, which are held as weak references. init must run first: it stores the
 * application context, configures the SDK and registers the one LoginListener that reports every
 * login result. A successful login sets pendingLoginBroadcast and starts syncProfile. The sync
 * listener then sends ACTION_LOGIN with the profile, or ACTION_SYNC_FAILED, and clears the flag.
 * Logout and sync register one-shot listeners before calling the SDK. uploadAvatar chains into
 * updateProfile, and a successful update starts another syncProfile.
 */
package com.transsion.xaccounter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.afmobi.tudcsdk.constant.BuildApkConfig;
import com.afmobi.tudcsdk.login.TUDCSdkInnerManager;
import com.afmobi.tudcsdk.login.model.listener.TudcInnerListener;
import com.transsion.core.CoreUtil;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.bean.Profile;
import com.transsion.tudcui.listeners.LoginListener;
import com.transsion.tudcui.listeners.LogoutListener;
import com.transsion.tudcui.listeners.ProfileSyncListener;
import com.transsion.tudcui.listeners.ProfileUpdateListener;

import app.systembar.ScreenUtils;
import app.systembar.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TudcAccountService implements AccountService {
    private static final String TAG = "TUDCAccount";

    /**
     * Every broadcast below is limited with setPackage(context.getPackageName()), so only
     * receivers in this app's own package get these actions.
     */
    private static final String ACTION_LOGIN = "com.transsion.xaccounter.LOGIN";

    private static final String ACTION_LOGOUT = "com.transsion.xaccounter.LOGOUT";

    private static final String ACTION_SYNC_FAILED = "com.transsion.xaccounter.SYNC_FAILED";

    /**
     * Extra key under which the ACTION_LOGIN broadcast carries the XProfile read after a
     * successful sync.
     */
    private static final String XPROFILE_BUNDLE_KEY = "xprofile_bundle_key";

    /**
     * Read only inside init, so it must be set before the first init call.
     */
    public static boolean debug;

    /**
     * Application context stored by init; it stays null until then, and the logout and sync
     * listeners check it before sending any broadcast.
     */
    private Context context;

    /**
     * Built on the first updateProfile call that gets a non-null Profile, then passed to
     * TUDCInternal again on every later call.
     */
    private ProfileUpdateListener profileUpdateListener;

    /**
     * Observers are held weakly, so an observer that has been garbage-collected is skipped and
     * logged at notification time. Such cleared entries stay in the list.
     */
    private List<WeakReference<AccountCallback>> callbacks = new ArrayList<>();

    /**
     * Makes init run its setup only once; later calls are ignored, even when they pass a different
     * context.
     */
    private boolean initialized = false;

    /**
     * 是否有未执行发送的登录广播
     */
    private boolean pendingLoginBroadcast = false;

    /**
     * The result arrives through the LoginListener registered in init; without init no callback
     * fires.
     */
    public AccountService login() {
        TUDCInternal.login(true);
        return this;
    }

    /**
     * Starts a profile sync first. If more than 100 MB of storage is free, it logs in when signed
     * out or opens the account editor when signed in. With 100 MB or less it only shows a
     * space-warning toast.
     */
    @Override
    public void enter(Context context) {
        Log.d(TAG, "enter()");

        syncProfile();

        // The bytes are truncated to whole megabytes before the comparison. For example,
        // 106,954,752 bytes gives 102 and passes, while 105,000,000 bytes gives 100 and fails the
        // > 100 test.
        if (ScreenUtils.getAvailableStorageBytes() / (1024 * 1024) > 100) {
            if (!isLogin()) {
                login();
            } else {
                editAccount(context);
            }
        } else {
            ToastUtils.showToastRes(context, R.string.space_warning, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The listener is registered before TUDCInternal.logout is called, so the result cannot arrive
     * unobserved. Each outcome notifies every live callback with onLogout, then unregisters the
     * listener. Only success sends ACTION_LOGOUT.
     */
    @Override
    public AccountService logout() {
        TUDCInternal.registerListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "logout()--onSuccess()");
                // context is null until init runs, so no broadcast is sent before that.
                if (context != null) {
                    Intent intent = new Intent(ACTION_LOGOUT);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }

                for (WeakReference<AccountCallback> ref : callbacks) {
                    if (ref == null) {
                        continue;
                    }

                    AccountCallback callback = ref.get();
                    if(callback != null) {
                        callback.onLogout(true);
                    } else {
                        Log.d(TAG, "logout()--onSuccess(), WeakReference.get() == null.");
                    }
                }

                // Unregistering makes this listener one-shot; every logout call registers a new
                // one, so earlier calls leave no listener behind.
                TUDCInternal.unregisterListener(this);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Log.d(TAG, "logout()--onFail(), result_code=" + errCode + ", errMsg=" + errMsg);

                for (WeakReference<AccountCallback> ref : callbacks) {
                    if (ref == null) {
                        continue;
                    }

                    AccountCallback callback = ref.get();
                    if(callback != null) {
                        callback.onLogout(false);
                    } else {
                        Log.d(TAG, "logout()--onFail(), WeakReference.get() == null.");
                    }
                }

                TUDCInternal.unregisterListener(this);
            }
        });

        // Called only after the listener is registered, so a result reported right away still
        // reaches it.
        TUDCInternal.logout();
        return this;
    }

    /**
     * Registers a one-shot ProfileSyncListener, then starts the sync. Besides notifying
     * onSyncProfile, the listener completes a pending login. On success it broadcasts ACTION_LOGIN
     * with the current profile; on failure it broadcasts ACTION_SYNC_FAILED. Either way it clears
     * pendingLoginBroadcast, so each login yields at most one of these broadcasts.
     */
    @Override
    public void syncProfile() {
        TUDCInternal.registerListener(new ProfileSyncListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "syncProfile()--onSuccess()");
                // Both conditions must hold. Without a context nothing is sent and the flag stays
                // set, so a later successful sync would still send the login broadcast.
                if (context != null && pendingLoginBroadcast) {
                    XProfile xProfile = getProfile();
                    Log.d(TAG, "syncProfile()--onSuccess(), ACTION_LOGIN, xProfile=" + xProfile);

                    Intent intent = new Intent(ACTION_LOGIN);
                    intent.putExtra(XPROFILE_BUNDLE_KEY, xProfile);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    // Clearing the flag keeps later syncs, such as the one after a profile update,
                    // from broadcasting the login again.
                    pendingLoginBroadcast = false;
                }

                for (WeakReference<AccountCallback> ref : callbacks) {
                    if (ref == null) {
                        continue;
                    }

                    if(ref.get() != null) {
                        ref.get().onSyncProfile(true);
                    } else {
                        Log.d(TAG, "syncProfile()--onSuccess(), WeakReference.get() == null.");
                    }
                }

                TUDCInternal.unregisterListener(this);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Log.d(TAG, "syncProfile()--onFail(), result_code=" + errCode + ", errMsg=" + errMsg);

                // A login whose follow-up sync fails is reported as ACTION_SYNC_FAILED rather than
                // ACTION_LOGIN, and the flag is cleared here too.
                if (context != null && pendingLoginBroadcast) {
                    Log.d(TAG, "syncProfile()--onFail(), ACTION_SYNC_FAILED");
                    Intent intent = new Intent(ACTION_SYNC_FAILED);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    pendingLoginBroadcast = false;
                }

                for (WeakReference<AccountCallback> ref : callbacks) {
                    if (ref == null) {
                        continue;
                    }

                    if(ref.get() != null) {
                        ref.get().onSyncProfile(false);
                    } else {
                        Log.d(TAG, "syncProfile()--onFail(), WeakReference.get() == null.");
                    }
                }

                TUDCInternal.unregisterListener(this);
            }
        });

        TUDCInternal.syncProfile();
    }

    /**
     * Asks the SDK on every call; no login state is cached in this class.
     */
    @Override
    public boolean isLogin() {
        return TUDCInternal.isLogin();
    }

    @Override
    public boolean isOSAccount() {
        return TUDCInternal.isOSAccount();
    }

    /**
     * Adds a weak reference unless the same instance, compared by identity rather than equals, is
     * already held live, so registering twice still gives one notification per event. A null
     * argument is not rejected; it is stored as a reference that always reads null.
     */
    @Override
    public void addCallback(AccountCallback callback) {
        boolean exist = false;
        for (WeakReference<AccountCallback> ref : callbacks) {
            if (ref.get() != null && ref.get() == callback) {
                exist = true;
                break;
            }
        }

        if (!exist) {
            Log.d(TAG, "addCallback(), callback=" + callback);
            callbacks.add(new WeakReference<>(callback));
        }
    }

    @Override
    public void removeCallback(AccountCallback callback) {
        // At most one entry matches, since addCallback skips duplicates.
        if (callback == null) {
            return;
        }

        // Finds the first live reference to the same instance; cleared references never match.
        int index = -1;
        for (int i = 0, size = callbacks.size(); i < size; i++) {
            WeakReference<AccountCallback> ref = callbacks.get(i);
            if (ref == null) {
                continue;
            }

            AccountCallback cb = ref.get();
            if (cb != null && cb == callback) {
                index = i;
                break;
            }
        }

        // The removal happens after the loop has ended, so the list is not changed while it is
        // being iterated.
        if (index != -1) {
            Log.d(TAG, "removeCallback(), callback=" + callback);
            callbacks.remove(index);
        }
    }

    @Override
    public XProfile getProfile() {
        return XProfile.fromTUDCProfile();
    }

    /**
     * Converts the profile to the SDK's Profile type and returns early when that gives null, in
     * which case no callback hears anything. The profile argument itself is dereferenced without a
     * check.
     */
    @Override
    public void updateProfile(XProfile profile) {
        Profile p = profile.toTUDCProfile();
        if (p == null) {
            Log.d(TAG, "updateProfile(), profile == null, return.");
            return;
        }

        // Built lazily and reused. Unlike the logout and sync listeners, it is handed to
        // TUDCInternal with each request and is never unregistered. On success it notifies
        // callbacks and then starts syncProfile.
        if(profileUpdateListener == null) {
            profileUpdateListener = new ProfileUpdateListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "updateProfile()--onSuccess()");
                    for (WeakReference<AccountCallback> ref : callbacks) {
                        if (ref == null) {
                            continue;
                        }

                        if(ref.get() != null) {
                            ref.get().onProfileUpdated(true);
                        } else {
                            Log.d(TAG, "updateProfile()--onSuccess(), WeakReference.get() == null.");
                        }
                    }

                    // After updated profile successfully, execute "ProfileSync".
                    syncProfile();
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    Log.d(TAG, "updateProfile()--onFail(), result_code=" + errCode + ", errMsg=" + errMsg);
                    for (WeakReference<AccountCallback> ref : callbacks) {
                        if (ref == null) {
                            continue;
                        }

                        if(ref.get() != null) {
                            ref.get().onProfileUpdated(false);
                        } else {
                            Log.d(TAG, "updateProfile()--onFail(), WeakReference.get() == null.");
                        }
                    }
                }
            };
        }

        TUDCInternal.updateProfile(p, profileUpdateListener);
    }

    /**
     * Keeps the application context rather than the one passed in, so an Activity given here is
     * not retained. The static debug flag is read only at this point. A null context throws at
     * getApplicationContext.
     */
    @Override
    public void init(Context context) {
        if (!initialized) {
            Log.d(TAG, "init()--start..");
            this.context = context.getApplicationContext();
            TUDCInternal.init(this.context, "");

            CoreUtil.setDebug(debug);
            BuildApkConfig.setNewServer(true);
            // This LoginListener stays registered for the service's lifetime, unlike the one-shot
            // logout and sync listeners.
            initLoginListener();
            // Set only after every setup step, so an exception thrown during setup leaves it false
            // and a later init call runs the setup again.
            initialized = true;
            Log.d(TAG, "init()--end..");
        }
    }

    private void initLoginListener() {
        Log.d(TAG, "initLoginListener()");
        TUDCInternal.registerListener(new LoginListener() {
            @Override
            public void onSuccess(long openId, String token) {
                Log.d(TAG, "login()--onSuccess(), openid=" + openId);

                for (WeakReference<AccountCallback> ref : callbacks) {
                    if (ref == null) {
                        continue;
                    }

                    AccountCallback callback = ref.get();
                    if(callback != null) {
                        callback.onLogin(true);
                    } else {
                        Log.d(TAG, "login()--onSuccess(), WeakReference.get() == null.");
                    }
                }

                // Set before the sync starts, so the sync listener knows to send ACTION_LOGIN or
                // ACTION_SYNC_FAILED once the profile is refreshed. The login success itself is
                // not broadcast.
                pendingLoginBroadcast = true;

                // After login successfully, execute profile sync.
                syncProfile();
            }

            // A failed login only notifies callbacks; no broadcast is sent and
            // pendingLoginBroadcast is left unchanged.
            @Override
            public void onFail(int errCode, String errMsg) {
                Log.d(TAG, "login()--onFail(), result_code=" + errCode + ", errMsg=" + errMsg);
                for (WeakReference<AccountCallback> ref : callbacks) {
                    if (ref == null) {
                        continue;
                    }

                    AccountCallback callback = ref.get();
                    if(callback != null) {
                        callback.onLogin(false);
                    } else {
                        Log.d(TAG, "login()--onFail(), WeakReference.get() == null.");
                    }
                }
            }
        });
    }

    /**
     * Opens the account edit screen through an implicit action restricted to the caller's package.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
     * it.
     */
    public void editAccount(Context context) {
        if (context == null) {
            Log.e(TAG, "editAccount(), context==null, return.");
            return;
        }

        Intent intent = new Intent("com.transsion.xlauncher.account.AccountEditActivity");
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // When no activity matches, startActivity throws ActivityNotFoundException, which is
        // caught and logged so the caller continues normally.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "editAccount(), e=" + e);
        }
    }

    /**
     * Passes the photo path, the file name and a width and height of 200 to the SDK uploader. On
     * completion it notifies onAvatarUploaded(true), then sends the updated profile through
     * updateProfile, whose success in turn starts syncProfile. On an upload error it only notifies
     * onAvatarUploaded(false).
     */
    @Override
    public void uploadAvatar(String photoPath, String fileName) {
        int width = 200;
        int height = 200;
        TUDCSdkInnerManager.getManager().upLoadProfilePicture(photoPath, fileName, width, height, new TudcInnerListener.OnFileUpLoadListener() {
            // Progress reports are ignored; only completion and error reach callbacks.
            @Override
            public void onProgress(Object o, int i) {
            }

            @Override
            public void onFileUpLoadCompleled(String s) {
                for (WeakReference<AccountCallback> ref : callbacks) {
                    if (ref == null) {
                        continue;
                    }

                    AccountCallback callback = ref.get();
                    if(callback != null) {
                        callback.onAvatarUploaded(true);
                    } else {
                        Log.d(TAG, "uploadAvatar()--onFileUpLoadCompleled(), WeakReference.get() == null.");
                    }
                }

                // After uploaded profile picture successfully, execute "profile update".
                XProfile xProfile = getProfile();
                // The string returned by the upload becomes the avatar before the whole profile is
                // sent. Callbacks have already heard onAvatarUploaded(true) by now, and the
                // profile-update result reaches them separately.
                xProfile.avatar = s;

                Log.d(TAG, "uploadAvatar()--onFileUpLoadCompleled(), s=" + s);
                updateProfile(xProfile);
            }

            @Override
            public void onFileUpLoadError(int i, String s) {
                Log.d(TAG, "uploadAvatar()--onFileUpLoadError(), result_code=" + i + ", errMsg=" + s);
                for (WeakReference<AccountCallback> ref : callbacks) {
                    if (ref == null) {
                        continue;
                    }

                    AccountCallback callback = ref.get();
                    if(callback != null) {
                        callback.onAvatarUploaded(false);
                    } else {
                        Log.d(TAG, "uploadAvatar()--onFileUpLoadError(), WeakReference.get() == null.");
                    }
                }
            }
        });
    }
}
