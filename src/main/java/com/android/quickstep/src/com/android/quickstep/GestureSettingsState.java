/*
 * Mirrors system settings that shape gesture handling, such as game mode, screen button
 * interception, the gesture assistant, power saving and the animation scales, and exposes them as
 * cached flags. The inner SettingsObserver seeds most flags, then registers for twelve setting
 * URIs plus user switches, and any change calls loadSettings, which re-reads everything. The user
 * setup flag is read on a background thread and lands later. shouldTriggerGestureMistake throttles
 * gesture-mistake reports in game mode, and a game mode change clears that throttle. setObserving
 * turns the registrations off and on.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.app.ActivityManager;
import android.app.UserSwitchObserver;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IRemoteCallback;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.applist.loader.SupplierConsumerTask;

import app.launcher.util.AppHelper;

import java.util.function.Consumer;
import java.util.function.Supplier;

import tech.belraria.lib.device.ThreadUtils;

public class GestureSettingsState {

    /**
     * Animations count as disabled only if every one of these three keys is unset or holds exactly
     * the string "0.0".
     */
    public static final String[] ANIMATION_SCALE_KEYS = new String[]{
            Settings.Global.WINDOW_ANIMATION_SCALE,
            Settings.Global.TRANSITION_ANIMATION_SCALE,
            Settings.Global.ANIMATOR_DURATION_SCALE,
    };
    /**
     * Whether the observers are registered now; volatile so a call from any thread sees the latest
     * value, and checked in setObserving so a repeat registration is skipped.
     */
    private volatile boolean observing;
    private final Handler handler;
    private final SettingsObserver settingsObserver;

    private boolean screenButtonsIntercept;
    private boolean gameMode;
    private boolean gameScreenLocked;
    private boolean gestureAssistantOn;
    private boolean powerSavingMode;
    private boolean gameGestureSwitch;
    /**
     * -1 means no counter value has been read yet, so the first load only records the value and
     * shows no toast.
     */
    private int lastGestureMistake = -1;
    private boolean animationsDisabled;
    private boolean setupComplete;
    /**
     * Throttle state for shouldTriggerGestureMistake, read and written under the lock on this.
     */
    private long lastMistakeTime = 0L;
    private boolean throttled = false;
    private final Context context;

    /**
     * The SettingsObserver constructor seeds most flags before registering; loadSettings then
     * reads them again and also picks up game mode, the mistake counter and the setup state.
     */
    public GestureSettingsState(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.settingsObserver = new SettingsObserver(context, handler);
        this.settingsObserver.registerObservers(true);
        this.observing = true;
        loadSettings(context.getContentResolver());
    }

    /**
     * Stops at the first key set to anything other than "0.0". Example: all three unset gives
     * true, while a window scale of "1.0" gives false at once. A value written as "0" does not
     * equal "0.0", so it counts as enabled.
     */
    private boolean checkAnimationsDisabled(ContentResolver resolver) {
        String[] arr = ANIMATION_SCALE_KEYS;
        int length = arr.length;
        boolean newState = true;
        for (int i = 0; i < length; i++) {
            String value = Settings.Global.getString(resolver, arr[i]);
            if (value != null && !TextUtils.equals(value, "0.0")) {
                newState = false;
                break;
            }
        }
        if (newState) {
            Logger.logDebug("---DEBUG---allAnimationsDisabled");
        }
        return newState;
    }

    private void loadSettings(ContentResolver resolver) {
        this.screenButtonsIntercept = Settings.Global.getInt(resolver, "os_screen_buttons_intercept", 0) != 0;
        this.gameScreenLocked = Settings.Global.getInt(resolver, "game_screen_lock_status", 0) == 1;
        this.gestureAssistantOn = Settings.Global.getInt(resolver, "gesture_assistant_on", 1) == 1;
        this.powerSavingMode = Settings.Secure.getInt(resolver, "super_power_saving_mode", 0) == 1;
        Settings.System.getInt(resolver, "os_transsion_auto_mode", 0);
        this.gameGestureSwitch = Settings.Global.getInt(resolver, "os_game_gesture_switch", 0) == 1;
        this.animationsDisabled = checkAnimationsDisabled(resolver);
        // Runs in the background, so setupComplete may still hold its old value when this method
        // returns.
        loadUserSetupComplete();
        boolean newGameMode = Settings.Global.getInt(resolver, "transsion_game_mode", 0) == 1;
        // Only a change of game mode resets the throttle, under the same lock
        // shouldTriggerGestureMistake takes, so each new game session starts unthrottled.
        if (newGameMode != gameMode) {
            synchronized (this) {
                throttled = false;
                lastMistakeTime = 0;
            }
            gameMode = newGameMode;
        }
        Settings.Global.getInt(resolver, "transsion_anti_inadvertently", 1);
        int mistake = Settings.Global.getInt(resolver, "transsion_trigger_gesture_mistake", 0);
        // The toast is posted only when the counter differs from the last value seen and a value
        // was seen before: -1 to 0 is silent, 0 to 1 shows it, and 1 to 1 does not.
        if (mistake != lastGestureMistake && lastGestureMistake != -1) {
            handler.post(() -> AppHelper.showShortToastResId(context, R.string.recent_slide_again_to_unlock));
        }
        lastGestureMistake = mistake;
    }

    public boolean isAnimationsDisabled() {
        return animationsDisabled;
    }

    public boolean isGestureAssistantOn() {
        return gestureAssistantOn;
    }

    public boolean isGameGestureSwitchOn() {
        return gameGestureSwitch;
    }

    public boolean isGameScreenLocked() {
        return gameScreenLocked;
    }

    public boolean shouldInterceptGesture() {
        return screenButtonsIntercept && gameMode;
    }

    public boolean isPowerSavingMode() {
        return powerSavingMode;
    }

    public boolean isScreenButtonsIntercepting() {
        return screenButtonsIntercept;
    }

    /**
     * Re-queries while the flag is false, but the query runs in the background, so this call still
     * returns false and a later call sees the new value; once true, the flag is not re-read here.
     */
    public boolean isSetupComplete() {
        if (!setupComplete) {
            loadUserSetupComplete();
        }
        return setupComplete;
    }

    public void setObserving(boolean update) {
        if (update && !observing) {
            settingsObserver.registerObservers(true);
            observing = true;
        } else if (!update && observing) {
            settingsObserver.registerObservers(false);
            observing = false;
        }
    }

    /**
     * A report is allowed only while calls stay at least 2500 ms apart, and the first closer pair
     * throttles for good. Example: with game mode and interception on, a call at 10000 ms with
     * lastMistakeTime 0 records 10000 and returns true, and a call at 13000 ms does the same. A
     * call at 14000 ms is 1000 ms later, so throttled becomes true, and it and every later call
     * return false until game mode changes. A first call under 2500 ms after boot is throttled
     * too, since lastMistakeTime starts at 0.
     */
    public boolean shouldTriggerGestureMistake() {
        synchronized (this) {
            if (!gameMode) {
                return false;
            }
            if (!screenButtonsIntercept) {
                return false;
            }
            if (throttled) {
                return false;
            }
            long currentTime = SystemClock.elapsedRealtime();
            if (currentTime - lastMistakeTime < 2500) {
                throttled = true;
            } else if (!throttled) {
                lastMistakeTime = currentTime;
            }
            return !throttled;
        }
    }

    /**
     * Reads USER_SETUP_COMPLETE for the current user through ThreadUtils.runInBackground; only the
     * exact string "1" counts as complete, so null or any other value yields false.
     */
    public void loadUserSetupComplete() {
        Consumer<Boolean> consumer = (complete) -> setupComplete = complete;
        Supplier<Boolean> supplier = () -> "1".equals(Settings.Secure.getStringForUser(context.getContentResolver(),
                Settings.Secure.USER_SETUP_COMPLETE, UserHandle.USER_CURRENT));
        SupplierConsumerTask task = new SupplierConsumerTask(supplier, consumer);
        ThreadUtils.runInBackground(task);
    }

    /**
     * A non-static inner class: it writes the outer instance's flags directly, and its change and
     * user switch callbacks feed into the outer load methods.
     */
    public class SettingsObserver extends ContentObserver {
        private final ContentResolver resolver;
        /**
         * Each of the four user switch events re-reads the gesture assistant flag and reloads the
         * setup state.
         */
        private UserSwitchObserver userSwitchObserver = new UserSwitchObserver() {
            @Override
            public void onLockedBootComplete(int newUserId) {
                refreshGestureAssistant();
            }

            @Override
            public void onUserSwitchComplete(int newUserId) {
                refreshGestureAssistant();
            }

            @Override
            public void onForegroundProfileSwitch(int newProfileId) {
                refreshGestureAssistant();
            }

            @Override
            public void onUserSwitching(int newUserId, IRemoteCallback reply) {
                refreshGestureAssistant();
            }
        };

        /**
         * Runs before the outer constructor calls loadSettings, so the flags already hold real
         * values; the handler passed to super is where onChange is delivered.
         */
        SettingsObserver(Context context, Handler handler) {
            super(handler);
            resolver = context.getContentResolver();
            screenButtonsIntercept = Settings.Global.getInt(resolver, "os_screen_buttons_intercept", 0) != 0;
            gameScreenLocked = Settings.Global.getInt(resolver, "game_screen_lock_status", 0) == 1;
            gestureAssistantOn = Settings.Global.getInt(resolver, "gesture_assistant_on", 1) == 1;
            powerSavingMode = Settings.Secure.getInt(resolver, "super_power_saving_mode", 0) == 1;
            Settings.System.getInt(resolver, "os_transsion_auto_mode", 0);
            gameGestureSwitch = Settings.Global.getInt(resolver, "os_game_gesture_switch", 0) == 1;
            animationsDisabled = checkAnimationsDisabled(resolver);
        }

        /**
         * Registering adds this observer for twelve setting URIs, with notifyForDescendants false,
         * plus a user switch observer. Unregistering first clears every pending callback and
         * message on the shared handler, queued toasts included, then removes both observers. A
         * RemoteException from the activity manager is rethrown as an unchecked exception.
         */
        void registerObservers(boolean register) {
            if (register) {
                resolver.registerContentObserver(Settings.Global.getUriFor("transsion_game_mode"), false, this);
                resolver.registerContentObserver(Settings.Global.getUriFor("transsion_trigger_gesture_mistake"), false, this);
                resolver.registerContentObserver(Settings.Global.getUriFor("transsion_anti_inadvertently"), false, this);
                resolver.registerContentObserver(Settings.Global.getUriFor("os_screen_buttons_intercept"), false, this);
                resolver.registerContentObserver(Settings.Global.getUriFor("game_screen_lock_status"), false, this);
                resolver.registerContentObserver(Settings.Global.getUriFor("gesture_assistant_on"), false, this);
                resolver.registerContentObserver(Settings.Secure.getUriFor("super_power_saving_mode"), false, this);
                resolver.registerContentObserver(Settings.System.getUriFor("os_transsion_auto_mode"), false, this);
                resolver.registerContentObserver(Settings.Global.getUriFor("os_game_gesture_switch"), false, this);
                resolver.registerContentObserver(Settings.Global.getUriFor(Settings.Global.WINDOW_ANIMATION_SCALE), false, this);
                resolver.registerContentObserver(Settings.Global.getUriFor(Settings.Global.TRANSITION_ANIMATION_SCALE), false, this);
                resolver.registerContentObserver(Settings.Global.getUriFor(Settings.Global.ANIMATOR_DURATION_SCALE), false, this);
                if (userSwitchObserver != null) {
                    try {
                        ActivityManager.getService().registerUserSwitchObserver(userSwitchObserver, "GestureMistakeObserver");
                    } catch (RemoteException e) {
                        e.rethrowAsRuntimeException();
                    }
                }
            } else if (settingsObserver != null) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                // settingsObserver is the outer field that refers to this same observer, so this
                // one call removes all twelve URI registrations.
                resolver.unregisterContentObserver(settingsObserver);
                if (userSwitchObserver != null) {
                    try {
                        ActivityManager.getService().unregisterUserSwitchObserver(userSwitchObserver);
                    } catch (RemoteException e) {
                        e.rethrowAsRuntimeException();
                    }
                }
            }
        }

        public void refreshGestureAssistant() {
            gestureAssistantOn = Settings.Global.getInt(resolver, "gesture_assistant_on", 1) == 1;
            loadUserSetupComplete();
        }

        /**
         * Ignores which URI changed: every change reloads all settings, and that reload can also
         * show the mistake toast.
         */
        @Override
        public void onChange(boolean selfChange) {
            loadSettings(resolver);
        }
    }

}
