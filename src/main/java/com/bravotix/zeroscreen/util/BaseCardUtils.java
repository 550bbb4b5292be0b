/*
 * Starts activities for cards and applies their open and close animations. Some methods launch
 * directly from a Context, Activity or Fragment with a custom-animation bundle; others hand the
 * work to the HostProxy reached through ZeroScreenProxyImpl.sZeroScreenManager. One
 * ActivityOptions is created lazily and cached in a static field that getGlobalSearchBundle and
 * getGlobalActivityOptions share. Methods that delegate do nothing when the manager or its host
 * proxy is null. Every launcher except startActivityThrowException logs failures instead of
 * throwing them.
 */
package com.bravotix.zeroscreen.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bravotix.zeroscreen.main.HostProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;

import app.res.AnimRes;

public class BaseCardUtils {

    private static final String SEARCH_ACTION = "com.transsion.launcher.Search";
    /**
     * Built once from the application context by whichever getter runs first. It is never cleared,
     * so both getters return animations from the same options for the rest of the process.
     */
    private static ActivityOptions mGlobalSearchOptions;
    public static final String TAG = "BaseCardUtils";

    /**
     * Returns null for a null context. Otherwise it returns a bundle from the cached options,
     * which carries the activity_open_enter and activity_open_exit animations.
     */
    public static Bundle getGlobalSearchBundle(Context context) {
        if (context == null) {
            return null;
        }
        if (mGlobalSearchOptions == null) {
            mGlobalSearchOptions = ActivityOptions.makeCustomAnimation(context.getApplicationContext(),
                    AnimRes.activity_open_enter, AnimRes.activity_open_exit);
        }
        Bundle bundle = null;
        if (mGlobalSearchOptions != null) {
            bundle = mGlobalSearchOptions.toBundle();
        }

        // On API 31 (S) and later, the bundle also sets the overrideTaskTransition flag under its
        // framework key. Older releases get the plain custom-animation bundle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && bundle != null) {
            bundle.putBoolean("android:activity.overrideTaskTransition", true);
        }
        return bundle;
    }

    /**
     * Called once the screen's view is built. The activities the cards start use the transition
     * of getGlobalSearchBundle, which needs no setup, so nothing is kept here.
     */
    public static void setSupportRecent(Context context) {
    }

    /** The transition of the activities the cards start. */
    public static ActivityOptions getGlobalActivityOptions(Context context) {
        // Unlike getGlobalSearchBundle, this method does not null-check context. The context must
        // be non-null while the cache is still empty, and it is ignored once the options exist.
        if (mGlobalSearchOptions == null) {
            mGlobalSearchOptions = ActivityOptions.makeCustomAnimation(context.getApplicationContext(),
                    AnimRes.activity_open_enter, AnimRes.activity_open_exit);
        }
        return mGlobalSearchOptions;
    }

    public static void overridePendingTransition(Context context) {
        try {
            // Only an Activity can override its pending transition, so any other Context passes
            // through silently. The exit uses the without-wallpaper variant rather than
            // activity_open_exit.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.overridePendingTransition(AnimRes.activity_open_enter
                        , AnimRes.activity_open_exit_without_wallpaper_theme);
            }
        } catch (Exception e) {
            Log.e("ZeroScreenTAG_E:", "BaseCardUtils activity.startActivityForResultWithLauncher error -->" +
                    ":" + ";e:" + e);
        }
    }

    /**
     * Asks the host to override its pending transition with the default open enter and exit pair.
     */
    public static void overridePendingTransitionInLauncher() {
        try {
            ZeroScreenProxy zeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
            if (zeroScreenManager != null) {
                HostProxy hostProxyImpl = zeroScreenManager.getHostProxyImpl();
                if (hostProxyImpl != null) {
                    hostProxyImpl.overridePendingTransition(AnimRes.activity_open_enter
                            , AnimRes.activity_open_exit);
                }
            }
        } catch (Exception e) {
            Log.e("ZeroScreenTAG_E:", "BaseCardUtils activity.startActivityForResultWithLauncher error -->" +
                    ":" + ";e:" + e);
        }
    }

    /**
     * Same as the no-argument form, but with caller-chosen animation resource IDs.
     */
    public static void overridePendingTransitionInLauncher(int animIn, int animOut) {
        try {
            ZeroScreenProxy zeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
            if (zeroScreenManager != null) {
                HostProxy hostProxyImpl = zeroScreenManager.getHostProxyImpl();
                if (hostProxyImpl != null) {
                    hostProxyImpl.overridePendingTransition(animIn, animOut);
                }
            }
        } catch (Exception e) {
            Log.e("ZeroScreenTAG_E:", "BaseCardUtils activity.startActivityForResultWithLauncher error -->" +
                    ":" + ";e:" + e);
        }
    }

    /**
     * A null context returns silently. Launch failures, such as ActivityNotFoundException, are
     * logged and swallowed, so the caller cannot tell whether the activity opened.
     */
    public static void startActivity(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        try {
            context.startActivity(intent, getGlobalSearchBundle(context));
        } catch (Exception e) {
            Log.e("ZeroScreenTAG_E:", "BaseCardUtils startActivity error -->" + " intent:" + intent +
                    ";e:" + e);
        }
    }

    /**
     * Hands the view and intent to the host proxy to launch from the launcher. This path has no
     * try/catch, so exceptions from the host proxy reach the caller.
     */
    public static void startActivity(Context context, View view, Intent intent) {
        ZeroScreenProxy zeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
        if (zeroScreenManager != null) {
            HostProxy hostProxyImpl = zeroScreenManager.getHostProxyImpl();
            if (hostProxyImpl != null) {
                hostProxyImpl.startActivityInLauncher(view, intent);
            }
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            // The custom-animation bundle is passed only when the activity implements HostProxy.
            // Any other activity starts with the system's default transition.
            if (activity instanceof HostProxy) {
                activity.startActivityForResult(intent, requestCode, getGlobalSearchBundle(activity));
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            Log.e("ZeroScreenTAG_E:", "BaseCardUtils activity.startActivityForResult error -->" +
                    " intent:" + intent + ";e:" + e);
        }
    }

    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        if (fragment == null) {
            return;
        }
        // A fragment that is not attached to an activity returns without starting anything.
        if (fragment.getActivity() == null) {
            return;
        }
        try {
            if (fragment.getActivity() instanceof HostProxy) {
                // The bundle is built from the fragment's context, which getGlobalSearchBundle
                // turns into null if it is missing.
                fragment.startActivityForResult(intent, requestCode, getGlobalSearchBundle(fragment.getContext()));
            } else {
                fragment.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            Log.e("ZeroScreenTAG_E:", "BaseCardUtils fragment.startActivityForResult error -->" +
                    " intent:" + intent + ";e:" + e);
        }
    }

    public static void startActivityForResultWithLauncher(Intent intent, int requestCode) {
        try {
            ZeroScreenProxy zeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
            if (zeroScreenManager != null) {
                HostProxy hostProxyImpl = zeroScreenManager.getHostProxyImpl();
                if (hostProxyImpl != null) {
                    // The host proxy issues the request, so the result goes to the host rather
                    // than to any card object.
                    hostProxyImpl.startActivityForResult(intent, requestCode);
                }
            }
        } catch (Exception e) {
            Log.e("ZeroScreenTAG_E:", "BaseCardUtils activity.startActivityForResultWithLauncher error -->" +
                    " intent:" + intent + ";e:" + e);
        }
    }

    /**
     * Behaves like startActivity(Context, Intent), except that launch exceptions propagate to the
     * caller instead of being logged.
     */
    public static void startActivityThrowException(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        context.startActivity(intent, getGlobalSearchBundle(context));
    }

    /**
     * The context is only checked for null; the host proxy opens the search screen itself.
     */
    public static void startSearchActivity(Context context) {
        if (context == null) {
            return;
        }
        ZeroScreenProxy zeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
        if (zeroScreenManager != null) {
            HostProxy hostProxyImpl = zeroScreenManager.getHostProxyImpl();
            if (hostProxyImpl != null) {
                hostProxyImpl.startSearchActivityInLauncher();
            }
        }
    }
}
