/*
 * Reaches hidden framework APIs by reflection. Each class or Method is resolved lazily through a
 * LazyValue, and most calls first invoke a service getter, then call the looked-up method on the
 * object it returns. A failed lookup yields null, which LazyValue does not cache, so the next call
 * tries it again. Invoking that null Method throws a NullPointerException, which is caught along
 * with every other error. The wrappers catch their own exceptions and return a fallback instead of
 * throwing: nothing, null, false, 0, an empty Rect or a public-API substitute. A few Method
 * handles live in plain static fields that are filled after their first successful lookup.
 */
package com.android.quickstep.src.com.transsion.reflect;

import android.app.ActivityManager;
import android.app.IApplicationThread;
import android.app.IForegroundServiceObserver;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.util.Log;
import android.view.SurfaceControl;
import android.window.IRemoteTransition;
import android.window.RemoteTransition;
import android.window.TransitionFilter;

import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.transsion.FeatureFlags;
import app.wm.shell.transition.IShellTransitions;
import com.transsion.launcher.Logger;
import app.util.CommonUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class FrameworkInvoker {
    private static final String FRAMEWORK_TAG = "FrameworkInvoke";

    /**
     * Plain cached Method handles for SurfaceControl.Transaction, TaskStackBuilder and the
     * shell-transition calls. Each is filled once its lookup succeeds and is reused after that.
     * Each stays null while the lookup keeps failing.
     */
    private static Method setDefaultApplyTokenMethod = null;

    private static Method getDefaultApplyTokenMethod = null;

    private static Method startActivitiesMethod = null;

    private static Method registerRemoteMethod = null;

    private static Method unregisterRemoteMethod = null;

    /**
     * Each LazyValue resolves on its first get(). A null result (class or method not found) is
     * looked up again on the next get(), and logged again.
     */
    private static final LazyValue<Method> statusBarDisableMethod = new LazyValue<>(StatusBarDisableMethod.instance);
    private static final LazyValue<Class> serviceManagerClass = new LazyValue<>(ServiceManagerClass.instance);
    private static final LazyValue<Class> activityTaskManagerClass = new LazyValue<>(ActivityTaskManagerClass.instance);
    private static final LazyValue<Class> activityManagerInterfaceClass = new LazyValue<>(ActivityManagerInterfaceClass.instance);
    private static final LazyValue<Class> activityManagerClass = new LazyValue<>(ActivityManagerClass.instance);
    private static final LazyValue<Class> userManagerClass = new LazyValue<>(UserManagerClass.instance);
    private static final LazyValue<Class> queuedWorkClass = new LazyValue<>(QueuedWorkClass.instance);
    private static final LazyValue<Class> activityOptionsClass = new LazyValue<>(ActivityOptionsClass.instance);
    /**
     * The handle is looked up on ActivityOptions and invoked on an options object that the caller
     * passes in.
     */
    private static final LazyValue<Method> setStartMultiWindowByRecentMethod = new LazyValue<>(() -> findMethod(activityOptionsClass.get(), "setStartMultiWindowByRecent", new Class[] {Integer.TYPE}));
    /**
     * getService() on the class from serviceManagerClass, invoked with a null receiver. Its result
     * is the receiver for the methods looked up on IActivityTaskManager below.
     */
    private static final LazyValue<Method> getServiceMethod = new LazyValue<>(() -> findMethod(serviceManagerClass.get(), "getService", null));
    /**
     * getService() on ActivityManager. Its result is the receiver for the IActivityManager
     * methods: the foreground service observer, stopAppForUser and the restriction reason.
     */
    private static final LazyValue<Method> getActivityManagerMethod = new LazyValue<>(() -> findMethod(activityManagerClass.get(), "getService", null));
    /**
     * The AsUser variant takes a String and four ints, the older variant on the next line a String
     * and three ints. setStartInMultiWindow picks one by FeatureFlags.dualAppSupported.
     */
    private static final LazyValue<Method> setStartInMultiWindowAsUserMethod = new LazyValue<>(() -> findMethod(activityTaskManagerClass.get(), "setStartInMultiWindowAsUser", new Class[] {String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}));
    private static final LazyValue<Method> setStartInMultiWindowMethod = new LazyValue<>(() -> findMethod(activityTaskManagerClass.get(), "setStartInMultiWindow", new Class[] {String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}));
    private static final LazyValue<Method> multiWindowDefaultRectMethod = new LazyValue<>(() -> findMethod(activityTaskManagerClass.get(), "getMultiWindowDefaultRect", null));
    private static final LazyValue<Method> hookMultiWindowVisibleMethod = new LazyValue<>(() -> findMethod(activityTaskManagerClass.get(), "hookMultiWindowVisible", null));
    private static final LazyValue<Method> multiWindowVersionMethod = new LazyValue<>(() -> findMethod(activityTaskManagerClass.get(), "getMultiWindowVersion", null));
    private static final LazyValue<Method> hasMultiWindowMethod = new LazyValue<>(() -> findMethod(activityTaskManagerClass.get(), "hasMultiWindow", null));
    private static final LazyValue<Method> multiWindowBlackListMethod = new LazyValue<>(() -> findMethod(activityTaskManagerClass.get(), "getMultiWindowBlackList", null));
    private static final LazyValue<Method> activityInMultiWindowMethod = new LazyValue<>(() -> findMethod(activityTaskManagerClass.get(), "activityInMultiWindow", new Class[] {String.class}));
    /**
     * Computed by isMultiWindowSupported, which returns a boxed boolean that is never null. The
     * first answer, true or false, is therefore kept for good.
     */
    public static final LazyValue<Boolean> multiWindowSupported = new LazyValue<>(FrameworkInvoker::isMultiWindowSupported);
    private static final LazyValue<Method> taskInMultiWindowByIdMethod = new LazyValue<>(() -> findMethod(activityTaskManagerClass.get(), "taskInMultiWindowById", new Class[] {Integer.TYPE}));
    private static final LazyValue<Method> boostStartInLauncherMethod = new LazyValue<>(() -> findMethod(activityTaskManagerClass.get(), "boostStartInLauncher", new Class[] {Integer.TYPE}));
    private static final LazyValue<Method> boostEndInLauncherMethod = new LazyValue<>(() -> findMethod(activityTaskManagerClass.get(), "boostEndInLauncher", new Class[] {Integer.TYPE}));
    /**
     * Public split-screen and TaskInfo handles used by the supplier classes. The split-screen
     * method and field lookups all start from splitScreenManagerClass, so they resolve to null
     * whenever that class fails to load.
     */
    public static final LazyValue<Class> splitScreenManagerClass = new LazyValue<>(SplitScreenManagerClass.instance);
    public static final LazyValue<Method> isSupportedMethod = new LazyValue<>(IsSupportedMethod.instance);
    public static final LazyValue<Method> getInstanceMethod = new LazyValue<>(GetInstanceMethod.instance);
    public static final LazyValue<Method> splitScreenSupportMethod = new LazyValue<>(SplitScreenSupportMethod.instance);
    public static final LazyValue<Field> typeSettingPackageField = new LazyValue<>(TypeSettingPackageField.instance);
    public static final LazyValue<Class> taskInfoClass = new LazyValue<>(TaskInfoClass.instance);
    public static final LazyValue<Field> displayIdField = new LazyValue<>(DisplayIdField.instance);
    private static final LazyValue<Method> registerForegroundServiceObserverMethod = new LazyValue<>(() -> findMethod(activityManagerInterfaceClass.get(), "registerForegroundServiceObserver", new Class[] {IForegroundServiceObserver.class}));
    private static final LazyValue<Method> stopAppForUserMethod = new LazyValue<>(() -> findMethod(activityManagerInterfaceClass.get(), "stopAppForUser", new Class[] {String.class, Integer.TYPE}));
    private static final LazyValue<Method> backgroundRestrictionReasonMethod = new LazyValue<>(() -> findMethod(activityManagerInterfaceClass.get(), "getBackgroundRestrictionExemptionReason", new Class[] {Integer.TYPE}));
    private static final LazyValue<Method> hookShowBlurLayerMethod = new LazyValue<>(() -> findMethod(activityTaskManagerClass.get(), "hookShowBlurLayer", new Class[] {SurfaceControl.class, String.class}));
    private static final LazyValue<Method> notifyZeroScreenStatusMethod = new LazyValue<>(() -> findMethod(activityTaskManagerClass.get(), "notifyZeroScreenStatus", new Class[] {Boolean.TYPE}));
    private static final LazyValue<Method> defaultRootLeashMethod = new LazyValue<>(() -> findMethod(activityTaskManagerClass.get(), "getDefaultRootLeash", null));


    /**
     * Asks the service for its multi-window version string. "NULL" doubles as the failure value,
     * because an exception leaves feature at its initial value. A missing service or method
     * therefore returns false.
     */
    static Boolean isMultiWindowSupported() {
        String feature = "NULL";
        try {
            Object result = getServiceMethod.get().invoke(null);
            feature = (String) multiWindowVersionMethod.get().invoke(result);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "getMultiWindowVersion, exception: " + e.getMessage());
        }
        return !"NULL".equals(feature);
    }


    /**
     * The flag is boxed to Boolean for Method.invoke. A failure is only logged, so the caller
     * cannot tell whether the service was told.
     */
    public static void notifyZeroScreenStatus(boolean isInZeroScreen) {
        try {
            Log.d(FRAMEWORK_TAG, "notifyZeroScreenStatus, inZeroScreen: " + isInZeroScreen);
            Object service = getServiceMethod.get().invoke(null);
            notifyZeroScreenStatusMethod.get().invoke(service, isInZeroScreen);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "notifyZeroScreenStatus, exception: " + e.getMessage());
        }
    }


    /**
     * Gets the activity manager service through ActivityManager.getService, with activityManager
     * as the reflective receiver, then registers the observer on that service. Failures are only
     * logged, so the caller gets no signal that the observer was not registered.
     */
    public static void registerForegroundServiceObserver(IForegroundServiceObserver observer, ActivityManager activityManager) {
        Logger.logDebug("FrameworkInvoke#registerForegroundServiceObserver");
        try {
            Object activityManagerService = getActivityManagerMethod.get().invoke(activityManager);
            registerForegroundServiceObserverMethod.get().invoke(activityManagerService, observer);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "registerForegroundServiceObserver, exception: " + e.getMessage());
        }
    }


    /**
     * Looks up the public registerRemote(TransitionFilter, RemoteTransition) on the interface once
     * and caches it. The filter goes first in the call, which is the reverse of this method's
     * parameter order.
     */
    public static void registerRemoteTransition(RemoteTransition remoteTransition, TransitionFilter transitionFilter, IShellTransitions iShellTransitions) {
        try {
            if (registerRemoteMethod == null) {
                registerRemoteMethod = IShellTransitions.class.getMethod("registerRemote", TransitionFilter.class, RemoteTransition.class);
            }
            registerRemoteMethod.invoke(iShellTransitions, transitionFilter, remoteTransition);
        } catch (Exception e) {
            CommonUtils.logErrorException("registerRemote error = ", e);
        }
    }


    /**
     * setDefaultApplyToken is static, so it is invoked with a null receiver. getDeclaredMethod
     * finds it only when Transaction itself declares it.
     */
    public static void setDefaultApplyToken(IBinder token) {
        try {
            Method method = setDefaultApplyTokenMethod;
            if (method == null) {
                method = SurfaceControl.Transaction.class.getDeclaredMethod("setDefaultApplyToken", IBinder.class);
            }
            // This runs only after a successful lookup, because a failed lookup throws first. The
            // cache therefore never holds a bad value.
            setDefaultApplyTokenMethod = method;
            method.invoke(null, token);
        } catch (Exception e) {
            CommonUtils.logErrorException("setDefaultApplyToken error = ", e);
        }
    }


    /**
     * With dualAppSupported, all five values go to the AsUser variant. Otherwise the older
     * four-argument variant gets pkg, multiWindowType, left and top, and right is dropped.
     */
    public static void setStartInMultiWindow(String pkg, int multiWindowType, int left, int top, int right) {
        CommonUtils.logConcatStrings("setStartInMultiWindow pkg = ", pkg);
        try {
            Object service = getServiceMethod.get().invoke(null);
            if (FeatureFlags.dualAppSupported) {
                setStartInMultiWindowAsUserMethod.get().invoke(service, pkg, multiWindowType, left, top, right);
                Log.w(FRAMEWORK_TAG, "METHOD_SET_START_IN_MULTI_WINDOW invoked!");
            } else {
                setStartInMultiWindowMethod.get().invoke(service, pkg, multiWindowType, left, top);
                Log.w(FRAMEWORK_TAG, "METHOD_SET_START_IN_MULTI_WINDOW_OLD_VERSION invoked!");
            }
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "setStartInMultiWindow, exception: " + e.getMessage());
        }
    }


    /**
     * optionsObj must be an ActivityOptions instance, or invoke throws and the failure is only
     * logged. The int is passed through unchanged.
     */
    public static void setStartMultiWindowByRecent(Object optionsObj, int isStartInMultiWindow) {
        try {
            setStartMultiWindowByRecentMethod.get().invoke(optionsObj, isStartInMultiWindow);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "setStartMultiWindowByRecent, exception: " + e.getMessage());
        }
    }


    /**
     * Tries startActivities(Bundle, UserHandle) so the stack starts as the given user. On any
     * failure it falls back to the public startActivities(Bundle), which takes no user. An
     * exception thrown inside the reflective call also lands in that fallback.
     */
    public static void startActivities(TaskStackBuilder taskStackBuilder, Bundle optionsBundle, UserHandle userHandle) {
        try {
            Method method = startActivitiesMethod;
            if (method == null) {
                method = Class.forName("android.app.TaskStackBuilder").getMethod("startActivities", Bundle.class, UserHandle.class);
            }
            startActivitiesMethod = method;
            method.invoke(taskStackBuilder, optionsBundle, userHandle);
        } catch (Exception e) {
            taskStackBuilder.startActivities(optionsBundle);
        }
    }


    /**
     * Calls stopAppForUser(packageName, userId) on the activity manager service. Failures are
     * logged only.
     */
    public static void stopAppForUser(String packageName, int userId, ActivityManager activityManager) {
        try {
            Object activityManagerService = getActivityManagerMethod.get().invoke(activityManager);
            stopAppForUserMethod.get().invoke(activityManagerService, packageName, userId);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "stopAppForUser, exception: " + e.getMessage());
        }
    }


    /**
     * A null result fails the Boolean unboxing with a NullPointerException. That case, like a
     * missing method or service, returns false.
     */
    public static boolean isTaskInMultiWindow(int taskId) {
        try {
            Object service = getServiceMethod.get().invoke(null);
            return (Boolean) taskInMultiWindowByIdMethod.get().invoke(service, taskId);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "taskInMultiWindowById, exception: " + e.getMessage());
            return false;
        }
    }


    /**
     * Unlike registerRemoteTransition, this looks up unregisterRemote with getDeclaredMethod on
     * the concrete class of the first iShellTransitions passed in, then caches it. Later calls
     * assume an object of that same class.
     */
    public static void unregisterRemoteTransition(RemoteTransition remoteTransition, IShellTransitions iShellTransitions) {
        try {
            if (unregisterRemoteMethod == null) {
                unregisterRemoteMethod = iShellTransitions.getClass().getDeclaredMethod("unregisterRemote", RemoteTransition.class);
            }
            unregisterRemoteMethod.invoke(iShellTransitions, remoteTransition);
        } catch (Exception e) {
            CommonUtils.logErrorException("unRegisterRemote error = ", e);
        }
    }


    /**
     * Paired with boostSceneStart. Both pass type to the service, end through boostEndInLauncher
     * and start through boostStartInLauncher. Failures are logged only.
     */
    public static void boostSceneEnd(int type) {
        try {
            Object result = getServiceMethod.get().invoke(null);
            boostEndInLauncherMethod.get().invoke(result, type);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "boostSceneEnd, exception: " + e.getMessage());
        }
    }


    public static void boostSceneStart(int type) {
        try {
            Object result = getServiceMethod.get().invoke(null);
            boostStartInLauncherMethod.get().invoke(result, type);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "boostSceneStart, exception: " + e.getMessage());
        }
    }


    /**
     * Builds a RemoteTransition through its (IRemoteTransition, IApplicationThread, String)
     * constructor, which is looked up again on every call. Returns null if that constructor is
     * missing or throws, so callers must handle null.
     */
    public static RemoteTransition createRemoteTransition(IRemoteTransition remoteTransition, IApplicationThread token, String debugName) {
        try {
            Class<?> cls = Class.forName("android.window.RemoteTransition");
            Class<?>[] paramArgs = {IRemoteTransition.class, IApplicationThread.class, String.class};
            Object[] valueArgs = {remoteTransition, token, debugName};
            Constructor<?> constructor = cls.getDeclaredConstructor(paramArgs);
            Log.d(FRAMEWORK_TAG, "createRemoteTransition");
            return (RemoteTransition) constructor.newInstance(valueArgs);
        } catch (Exception e) {
            CommonUtils.logExceptionWithBuilder(e, new StringBuilder("Failed createRemoteTransition: "), FRAMEWORK_TAG);
            return null;
        }
    }


    /**
     * Does nothing for a null context or a null application context.
     */
    public static void disableStatusBar(Context context, int flag) {
        Logger.logDebug("disableStatusBar context = " + context + " disableFlag = " + flag);
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return;
        }
        // If the status bar service or the disable method is missing, invoke throws inside the
        // try. The error is logged with a captured stack trace.
        Object service = appContext.getSystemService("statusbar");
        try {
            statusBarDisableMethod.get().invoke(service, flag);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("disableStatusBar exception =" + e, Logger.captureStackThrowable());
        }
    }


    /**
     * Runs at most once each time RecentsView.needEnsureMultiWindowVisible is set.
     */
    public static void ensureMultiWindowVisible() {
        if (!RecentsView.needEnsureMultiWindowVisible) {
            return;
        }
        // The flag is cleared before the call, so a failed call is not retried until the flag is
        // set again.
        RecentsView.needEnsureMultiWindowVisible = false;
        try {
            Log.d(FRAMEWORK_TAG, "ensureMultiWindowVisible");
            Object result = getServiceMethod.get().invoke(null);
            hookMultiWindowVisibleMethod.get().invoke(result);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "ensureMultiWindowVisible, exception: " + e.getMessage());
        }
    }


    /**
     * Returns 0 when the lookup fails, when the call fails, or when a null result fails the
     * Integer unboxing.
     */
    public static int getBackgroundRestrictionExemptionReason(int userId, ActivityManager activityManager) {
        try {
            Object result = getActivityManagerMethod.get().invoke(activityManager);
            return (Integer) backgroundRestrictionReasonMethod.get().invoke(result, userId);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "getBackgroundRestrictionExemptionReason, exception: " + e.getMessage());
            return 0;
        }
    }


    /**
     * Builds LayerCaptureArgs through ScreenCapture's nested Builder, with secure layers captured,
     * protected content allowed and the given crop. It then passes them to
     * ScreenCapture.captureLayers. Every handle is looked up again on each call, and any failure
     * returns null.
     */
    public static Object captureLayers(SurfaceControl surfaceControl, Rect sourceCrop) {
        Object result = null;
        try {
            Class<?> cls = Class.forName("android.window.ScreenCapture$LayerCaptureArgs$Builder");
            Object builder = cls.getConstructor(SurfaceControl.class).newInstance(surfaceControl);
            Method setCaptureSecureLayersMethod = cls.getMethod("setCaptureSecureLayers", Boolean.TYPE);
            Method setAllowProtectedMethod = cls.getMethod("setAllowProtected", Boolean.TYPE);
            Method setSourceCropMethod = cls.getMethod("setSourceCrop", Rect.class);
            Method buildMethod = cls.getMethod("build");
            // One boxed true serves both boolean setters.
            Object valueArray = true;
            setCaptureSecureLayersMethod.invoke(builder, valueArray);
            setAllowProtectedMethod.invoke(builder, valueArray);
            setSourceCropMethod.invoke(builder, sourceCrop);
            Object result_args = buildMethod.invoke(builder);
            // captureLayers is static, so result, still null, serves as the receiver. The
            // parameter type is the runtime class of the built args, which must equal the declared
            // parameter type for getMethod to match.
            return Class.forName("android.window.ScreenCapture").getMethod("captureLayers", result_args.getClass()).invoke(result, result_args);
        } catch (Exception e) {
            // String.valueOf guards against a null message.
            Log.d(FRAMEWORK_TAG, String.valueOf(e.getMessage()));
            return result;
        }
    }

    /**
     * Catching Throwable also covers LinkageError and initializer errors. A class that fails to
     * link therefore yields null, just like one that is absent.
     */
    public static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable th) {
            Log.w(FRAMEWORK_TAG, "access class " + className + " failed! " + th.getMessage());
            return null;
        }
    }


    /**
     * Searches only fields declared on cls itself, not inherited ones, and makes the found field
     * accessible. A null cls or a missing name is logged and yields null.
     */
    public static Field getField(Class<?> cls, String name) {
        Field field = null;
        try {
            Field declaredField = cls.getDeclaredField(name);
            field = declaredField;
            if (declaredField != null) {
                declaredField.setAccessible(true);
            }
            return declaredField;
        } catch (Throwable th) {
            Log.w(FRAMEWORK_TAG, "get field " + name + " of " + cls + " failed! " + th.getMessage());
            return field;
        }
    }

    /**
     * Mirrors setDefaultApplyToken: the static getter is called with a null receiver and cached
     * after its first lookup. Any failure returns null.
     */
    public static IBinder getDefaultApplyToken() {
        try {
            Method method = getDefaultApplyTokenMethod;
            if (method == null) {
                method = SurfaceControl.Transaction.class.getDeclaredMethod("getDefaultApplyToken");
            }
            getDefaultApplyTokenMethod = method;
            return (IBinder) method.invoke(null);
        } catch (Exception e) {
            CommonUtils.logErrorException("getDefaultApplyToken error = ", e);
            return null;
        }
    }

    /**
     * Returns the service's default root leash, or null when the lookup or the call fails.
     */
    public static SurfaceControl getDefaultRootLeash() {
        try {
            Object result = getServiceMethod.get().invoke(null);
            return (SurfaceControl) defaultRootLeashMethod.get().invoke(result);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "getDefaultRootLeash, exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * Searches cls, then each superclass, for a declared method with exactly these parameter
     * types, and makes it accessible. A null args means no parameters. On a miss it logs the last
     * lookup error, with the simple names of args joined by commas (for example "String,int,"),
     * and returns null. Example: a lookup on the IActivityTaskManager interface checks the
     * interface itself, whose superclass is null, so a miss ends after that single class.
     */
    public static Method findMethod(Class<?> cls, String name, Class<?>[] args) {
        Class<?> currentClass = cls;
        Throwable th = null;
        // Walks up the superclasses; stops when the chain runs out (null class or interface).
        while (currentClass != Object.class) {
            try {
                Method method = currentClass.getDeclaredMethod(name, args);
                method.setAccessible(true);
                return method;
            } catch (Throwable e) {
                th = e;
                try {
                    currentClass = currentClass.getSuperclass();
                    continue;
                } catch (Throwable th3) {
                }
            }
            break;
        }
        StringBuilder argsSb = new StringBuilder();
        if (args != null) {
            for (Class<?> cArg : args) {
                argsSb.append(cArg.getSimpleName());
                argsSb.append(",");
            }
        }
        Log.w(FRAMEWORK_TAG, "access method " + name + " " + argsSb + " of " + currentClass + " failed! " + th.getMessage());
        return null;
    }

    /**
     * Returns the service's list unchecked, or null when the lookup or the call fails.
     */
    public static List<String> getMultiWindowBlackList() {
        try {
            Object result = getServiceMethod.get().invoke(null);
            return (List) multiWindowBlackListMethod.get().invoke(result);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "getMultiWindowBlackList, exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * A missing method or failed call yields an empty Rect, all four edges 0. A null from the
     * service itself is passed through as null.
     */
    public static Rect getMultiWindowDefaultRect() {
        try {
            Object result = getServiceMethod.get().invoke(null);
            return (Rect) multiWindowDefaultRectMethod.get().invoke(result);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "getMultiWindowDefaultRect, exception: " + e.getMessage());
            return new Rect();
        }
    }

    /**
     * Uses the UserHandle(int) constructor. If that cannot be reached, it falls back to the handle
     * for uid 0, which belongs to user 0, whatever userId was: userId 10 would then give user 0.
     */
    public static UserHandle createUserHandle(int userId) {
        try {
            Class<?> cls = Class.forName("android.os.UserHandle");
            Constructor<?> constructor = cls.getConstructor(Integer.TYPE);
            return (UserHandle) constructor.newInstance(userId);
        } catch (Exception unused) {
            return UserHandle.getUserHandleForUid(0);
        }
    }

    /**
     * A null result or any failure gives false, as in isTaskInMultiWindow.
     */
    public static boolean hasMultiWindow() {
        try {
            Object result = getServiceMethod.get().invoke(null);
            return (Boolean) hasMultiWindowMethod.get().invoke(result);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "hasMultiWindow, exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Passes the blur layer surface and the feature string to the service. Failures are logged
     * only.
     */
    public static void hookShowBlurLayer(SurfaceControl blurLayer, String feature) {
        try {
            Object result = getServiceMethod.get().invoke(null);
            hookShowBlurLayerMethod.get().invoke(result, blurLayer, feature);
        } catch (Exception e) {
            Log.w(FRAMEWORK_TAG, "hookShowBlurLayer, exception: " + e.getMessage());
        }
    }

}
