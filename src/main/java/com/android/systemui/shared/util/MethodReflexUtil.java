/*
 * Reaches hidden Android framework calls through static helpers that look them up by reflection
 * instead of calling them directly. The calls cover the activity and task manager services,
 * transition and window-container objects, surfaces, and hidden constructors. Most helpers resolve
 * a Method once, keep it in a static field, and invoke it on each call. The service-based helpers
 * first fetch the service object through a cached static getService handle. Failures are caught
 * and logged, then turned into null, false, -1, 0, a fallback object or an empty ThumbnailData;
 * they are not rethrown. Snapshots follow one path: the raw Parcelable from the task manager or a
 * recents controller is copied through a Parcel into a local snapshot type, then wrapped in
 * ThumbnailData.
 */
package com.android.systemui.shared.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.IApplicationThread;
import android.app.IAssistDataReceiver;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.content.Context;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.GraphicBuffer;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.AppTransitionAnimationSpec;
import android.view.IRecentsAnimationController;
import android.view.IRecentsAnimationRunner;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.ViewRootImpl;
import android.window.IRemoteTransition;
import android.window.IRemoteTransitionFinishedCallback;
import android.window.RemoteTransition;
import android.window.TransitionInfo;
import android.window.WindowContainerToken;
import android.window.WindowContainerTransaction;

import com.android.internal.policy.ScreenDecorationsUtils;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.TranssionTaskSnapshotR;
import com.android.systemui.shared.system.TranssionTaskSnapshotU;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class MethodReflexUtil {
    private static final String TAG = "MethodReflexUtil";

    /**
     * Cached handle for IActivityManager.broadcastIntentWithFeature, resolved on the first
     * broadcast with a fixed 14-parameter signature. A platform whose method has another shape
     * makes the lookup throw, and every broadcast then stops in the catch below.
     */
    private static Method broadcastIntentMethod = null;
    /**
     * Sends intent through the activity manager service. The arguments are positional: nulls for
     * caller, strings, receiver, bundles and permission array; -1 in the first int slot;
     * currentUserId in the int after the String[] slot; then false, true, and flag last. Any
     * failure is only printed, so the broadcast silently does not happen.
     */
    public static void broadcastIntentWithFeature(Intent intent, int currentUserId, int flag) {
        try {
            // The service getter must be resolved before the invoke below; that invoke would
            // otherwise run on a null Method, and the catch would swallow the result.
            if (getAvtivityServiceMethod == null) {
                getActivityManagerServiceMethod();
            }

            // Static method, so the receiver is null; the service object is fetched anew on every
            // call, and only the Method is cached.
            Object iActivityManager = getAvtivityServiceMethod.invoke(null);
            if (broadcastIntentMethod == null) {
                broadcastIntentMethod = Class.forName("android.app.IActivityManager")
                        .getMethod("broadcastIntentWithFeature"
                                , IApplicationThread.class, String.class, Intent.class, String.class
                                , IIntentReceiver.class, int.class, String.class, Bundle.class
                                , String[].class, int.class, android.os.Bundle.class, boolean.class,
                                 boolean.class, int.class
                        );
            }
            // The two Boolean.valueOf values fill the two boolean slots; reflection unboxes them
            // and the int values.
            broadcastIntentMethod.invoke(iActivityManager
                    , null, null, intent, null, null, -1, null, null, null, currentUserId,
                    null, Boolean.valueOf(false), Boolean.valueOf(true), flag
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached ActivityManager.getService, filled lazily by the helper below and used only for
     * broadcasts.
     */
    private static Method getAvtivityServiceMethod = null;
    /**
     * Looks up the static getService declared on ActivityManager. Lookup exceptions propagate into
     * the calling helper's catch, which leaves this field null so the next call tries again.
     */
    @SuppressLint("BlockedPrivateApi")
    private static void getActivityManagerServiceMethod() throws Exception {
        getAvtivityServiceMethod = Class.forName("android.app.ActivityManager")
                .getDeclaredMethod("getService");
    }

    /**
     * Cached getTaskSnapshot handle, filled by whichever of the two snapshot getters below runs
     * first and then reused by both.
     */
    private static Method getTaskSnapshotMethod = null;
    /**
     * Fetches the task's snapshot from the activity task manager with the (int, boolean) overload
     * and returns the raw Parcelable. It returns null on any failure. Pass the result to
     * getSnapShot to get the local snapshot type.
     */
    public static Parcelable getTaskSnapshot(int taskId, boolean isLowResolution) {
        try {
            if (getServiceMethod == null) {
                getServiceMethod();
            }

            Object iActivityTaskManager = getServiceMethod.invoke(null);
            if (getTaskSnapshotMethod == null) {
                getTaskSnapshotMethod = Class.forName("android.app.IActivityTaskManager")
                        .getMethod("getTaskSnapshot", int.class, boolean.class);
            }

            // The boxed taskId and isLowResolution are unboxed by invoke to match the int and
            // boolean parameters.
            return (Parcelable) getTaskSnapshotMethod.invoke(iActivityTaskManager, taskId, isLowResolution);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as getTaskSnapshot, but it looks up the (int, boolean, boolean) overload and
     * passes b through as the third argument. Its result suits getSnapShotU.
     */
    public static Parcelable getTaskSnapshotU(int taskId, boolean isLowResolution, boolean b) {
        try {
            if (getServiceMethod == null) {
                getServiceMethod();
            }

            Object iActivityTaskManager = getServiceMethod.invoke(null);
            if (getTaskSnapshotMethod == null) {
                getTaskSnapshotMethod = Class.forName("android.app.IActivityTaskManager")
                        .getMethod("getTaskSnapshot", int.class, boolean.class, boolean.class);
            }
            return (Parcelable) getTaskSnapshotMethod.invoke(iActivityTaskManager, taskId, isLowResolution, b);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cached ActivityTaskManager.getService, shared by every task-manager helper here: both
     * snapshot getters, startRecentsActivity, getFilteredTasks, detachNavigationBarFromApp and
     * invalidateHomeTaskSnapshot.
     */
    private static Method getServiceMethod = null;
    /**
     * Resolves the static getService declared on ActivityTaskManager. Exceptions go to the
     * caller's catch, which leaves the field null so a later call tries again.
     */
    @SuppressLint("BlockedPrivateApi")
    private static void getServiceMethod() throws Exception {
        getServiceMethod = Class.forName("android.app.ActivityTaskManager")
                .getDeclaredMethod("getService");
    }

    /**
     * Debug-level logging that appends the exception's toString to message; some helpers use it
     * instead of printing a stack trace.
     */
    private static void logExceptionDebug(Exception e, String message) {
        Log.d(TAG, message + e.toString());
    }

    /**
     * Builds an AppTransitionAnimationSpec through its declared (int, GraphicBuffer, Rect)
     * constructor. On any failure it calls the constructor directly with a null buffer, so the
     * caller still gets a spec carrying id and rect.
     */
    public static AppTransitionAnimationSpec newAppTransitionAnimationSpec(int id, GraphicBuffer buffer, Rect rect) {
        try {
            Class<?> classz = Class.forName("android.view.AppTransitionAnimationSpec");
            Class<?>[] parameterTypes = { int.class, GraphicBuffer.class, Rect.class };
            // id is autoboxed to Integer here, and newInstance unboxes it for the int parameter.
            Object[] values = { id, buffer, rect };

            Constructor<?> constructor = classz.getDeclaredConstructor(parameterTypes);

            return (AppTransitionAnimationSpec) constructor.newInstance(values);
        } catch (Exception e) {
            Log.d(TAG, "Failed newAppTransitionAnimationSpec: " + e.toString());
            return new AppTransitionAnimationSpec(id, null, rect);
        }
    }

    private static Method getSetDoNotPipMethod = null;
    /**
     * Invokes WindowContainerTransaction.setDoNotPip(token) on wct. The handle comes from
     * getDeclaredMethod without setAccessible. Failures are only logged at debug level.
     */
    public static void setDoNotPip(WindowContainerTransaction wct, WindowContainerToken token) {
        try {
            if (getSetDoNotPipMethod == null) {
                getSetDoNotPipMethod = Class.forName("android.window.WindowContainerTransaction")
                        .getDeclaredMethod("setDoNotPip", WindowContainerToken.class);
            }

            getSetDoNotPipMethod.invoke(wct, token);
        } catch (Exception e) {
            logExceptionDebug(e, "Failed setDoNotPip: ");
        }
    }

    private static Method getFindRootIndexMethod = null;
    /**
     * Calls TransitionInfo.findRootIndex(displayId) on info, resolved through getMethod, which
     * searches superclasses and sets the method accessible. On failure it prints the trace and
     * returns 0.
     */
    public static int findRootIndex(Parcelable info, int displayId) {
        try {
            if (getFindRootIndexMethod == null) {
                getFindRootIndexMethod = getMethod(TransitionInfo.class, "findRootIndex", new Class[] { int.class });
            }

            // invoke returns a boxed Integer; the (int) cast unboxes it.
            return (int) getFindRootIndexMethod.invoke(info, displayId);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static Method getReleaseAllSurfacesMethod = null;
    /**
     * Calls the public no-argument TransitionInfo.releaseAllSurfaces on info; errors are printed
     * and ignored.
     */
    public static void releaseAllSurfaces(TransitionInfo info) {
        try {
            if (getReleaseAllSurfacesMethod == null) {
                getReleaseAllSurfacesMethod = Class.forName("android.window.TransitionInfo")
                        .getMethod("releaseAllSurfaces");
            }
            getReleaseAllSurfacesMethod.invoke(info);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Method getLastParentMethod = null;
    /**
     * info must be a TransitionInfo.Change, because the handle is resolved on that class. Any
     * other object makes invoke throw IllegalArgumentException, and the method returns null.
     */
    public static WindowContainerToken getLastParent(Parcelable info) {
        try {
            if (getLastParentMethod == null) {
                getLastParentMethod = getMethod(TransitionInfo.Change.class, "getLastParent", null);
            }
            return (WindowContainerToken) getLastParentMethod.invoke(info);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Method restoreTransientOrderMethod = null;
    /**
     * Invokes restoreTransientOrder(rootTaskToken) on wct. A lookup or invoke failure is logged at
     * debug level and leaves the field null, so a later call looks it up again.
     */
    public static void restoreTransientOrder(WindowContainerTransaction wct, WindowContainerToken rootTaskToken) {
        try {
            if (restoreTransientOrderMethod == null) {
                restoreTransientOrderMethod = Class.forName("android.window.WindowContainerTransaction")
                        .getDeclaredMethod("restoreTransientOrder", WindowContainerToken.class);
            }
            restoreTransientOrderMethod.invoke(wct, rootTaskToken);
        } catch (Exception e) {
            logExceptionDebug(e, "Failed restoreTransientOrder: ");
        }
    }

    /**
     * Catches Throwable, so linkage and initialization errors are also logged and turned into
     * null; callers must null-check the result.
     */
    public static Class<?> getClass(String name) {
        Class<?> x = null;
        try {
            x = Class.forName(name);
        } catch (Throwable e) {
            Log.w(TAG, "access class " + name + " failed! " + e.getMessage());
            x = null;
        }

        return x;
    }

    /**
     * Finds a method named name with exactly the types given, starting at x and moving up the
     * superclass chain. getDeclaredMethod sees private members but not inherited ones, which is
     * why the climb is needed. For example, getMethod(TransitionInfo.Change.class, "getLeash",
     * null) checks Change first and then its superclasses. A null types means no parameters. The
     * result is made accessible, or null when nothing matches.
     */
    public static Method getMethod(Class<?> x, String name, Class<?>[] types) {
        Method method = null;
        Throwable throwable = null;

        // Walks up the class hierarchy until the method is found
        while (method == null && x != Object.class) {
            try {
                method = x.getDeclaredMethod(name, types);
                // Makes hidden or private methods callable. If this throws, the candidate is
                // dropped and the search continues in the superclass.
                method.setAccessible(true);
            } catch (Throwable e) {
                throwable = e;
                method = null;

                try {
                    // If the chain ends at null instead of Object, as it does for an interface,
                    // the next pass throws on the null class. This inner catch then throws again
                    // on getSuperclass and leaves the loop.
                    x = x.getSuperclass();
                } catch (Throwable ew) {
                    break;
                }
            }
        }

        if (method == null) {
            StringBuilder builder = new StringBuilder();
            // types is null for the no-argument lookups. Otherwise the simple names are joined
            // with a trailing comma, for example "int," for findRootIndex.
            if (types!=null) {
                for (Class<?> type : types) {
                    builder.append(type.getSimpleName());
                    builder.append(",");
                }
            }
            // x here is where the search stopped, such as Object or null, not the class the caller
            // passed.
            Log.w(TAG, "access method " + name + " " + builder.toString() + " of " + x + " failed! " + throwable.getMessage());
        }

        return method;
    }

    /**
     * Unlike getMethod, looks only at fields declared on x itself, with no superclass search. It
     * returns the field made accessible, or null after logging the failure.
     */
    public static Field getField(Class<?> x, String name) {
        Field field = null;
        Throwable throwable = null;

        try
        {
            field = x.getDeclaredField(name);
            field.setAccessible(true);
        }
        catch (Throwable w)
        {
            field = null;
            throwable = w;
        }

        if (field == null)
            Log.w(TAG, "Faild to get filed : " + throwable);
        return field;
    }

    /**
     * Reads field from obj as a Boolean and unboxes it. Pass null as obj for a static field. Any
     * failure returns false: a null field, a non-boolean field (ClassCastException), a null value
     * (unboxing NullPointerException) or an access error.
     */
    public static boolean getFieldVaule(Field field, Object obj) {
        boolean vaule;

        try {
            vaule = (Boolean) field.get(obj);
        } catch (Throwable e) {
            vaule = false;
            String name = "null";
            if (field != null)
                name = field.getName();
            Log.w(TAG, "Faild to get filed value: " + name + "," + e);
        }

        return vaule;
    }

    /**
     * Copies a platform snapshot into the local R-variant snapshot type. It writes the snapshot
     * into a Parcel and reads it back through that type's CREATOR. This works only while the local
     * type reads fields in the same order the platform object writes them. Null input returns null
     * at once.
     */
    public static TranssionTaskSnapshotR getSnapShot(Parcelable snapshot) {
        if (snapshot == null)
            return null;

        Parcel p = null;
        try {
            p = Parcel.obtain();
            snapshot.writeToParcel(p, 0);
            // Rewinds to the start so createFromParcel reads from the first byte that
            // writeToParcel wrote.
            p.setDataPosition(0);
            return TranssionTaskSnapshotR.CREATOR.createFromParcel(p);
        } catch (Exception e) {
            Log.d(TAG, "Failed getSnapShot: " + e.toString());
            return null;
        } finally {
            // The parcel goes back to the pool on both the success and the failure path; the null
            // check covers a failing Parcel.obtain.
            if (p!=null)
                p.recycle();
        }
    }

    /**
     * Same Parcel round-trip as getSnapShot, but it reads into the U-variant snapshot type,
     * matching what getTaskSnapshotU and screenshotTaskU produce.
     */
    public static TranssionTaskSnapshotU getSnapShotU(Parcelable snapshot) {
        if (snapshot == null)
            return null;

        Parcel p = null;
        try {
            p = Parcel.obtain();
            snapshot.writeToParcel(p, 0);
            p.setDataPosition(0);
            return TranssionTaskSnapshotU.CREATOR.createFromParcel(p);
        } catch (Exception e) {
            Log.d(TAG, "Failed getSnapShot: " + e.toString());
            return null;
        } finally {
            if (p!=null)
                p.recycle();
        }
    }

    private static Method getAllowEnterPipMethod = null;
    /**
     * Reads getAllowEnterPip from a TransitionInfo.Change. Any failure, including a different
     * object type, leaves the result at false.
     */
    public static boolean getAllowEnterPip(Parcelable change) {
        boolean allowEnterPip = false;

        try {
            if (getAllowEnterPipMethod == null) {
                getAllowEnterPipMethod = getMethod(TransitionInfo.Change.class, "getAllowEnterPip", null);
            }
            allowEnterPip = (boolean) getAllowEnterPipMethod.invoke(change);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allowEnterPip;
    }

    private static Method getActivityInfoMethod = null;
    /**
     * Calls the (ComponentName, long, int) overload of getActivityInfo on the package manager
     * instance the caller supplies. If a platform lacks that exact signature, the lookup throws
     * and the method returns null.
     */
    public static ActivityInfo getActivityInfo(IPackageManager iPackageManager, ComponentName component
            , long flags, int userId) {
        try {
            if (getActivityInfoMethod == null) {
                getActivityInfoMethod = Class.forName("android.content.pm.IPackageManager")
                        .getDeclaredMethod("getActivityInfo", ComponentName.class, long.class, int.class);
            }
            return (ActivityInfo) getActivityInfoMethod.invoke(iPackageManager, component, flags, userId);
        } catch (Exception e) {
            logExceptionDebug(e, "Failed getActivityInfo: ");
            return null;
        }
    }

    private static Method startRecentsActivityMethod = null;
    /**
     * Asks the activity task manager to start recents with intent, wiring in the assist receiver
     * and the animation runner. Failures are logged at debug level, and nothing reports them to
     * the caller.
     */
    public static void startRecentsActivity(Intent intent, IAssistDataReceiver assistDataReceiver, IRecentsAnimationRunner runner) {
        try {
            if (getServiceMethod == null) {
                getServiceMethod();
            }
            Object atm = getServiceMethod.invoke(null);
            if (startRecentsActivityMethod == null) {
                startRecentsActivityMethod = Class.forName("android.app.IActivityTaskManager")
                        .getDeclaredMethod("startRecentsActivity", Intent.class, IAssistDataReceiver.class, IRecentsAnimationRunner.class);
            }
            startRecentsActivityMethod.invoke(atm, intent, assistDataReceiver, runner);
        } catch (Exception e) {
            logExceptionDebug(e, "Failed startRecentsActivity: ");
        }
    }

    private static Method getStartDisplayIdsMethod = null;
    /**
     * Reads getStartDisplayId from a TransitionInfo.Change; -1 means the call failed.
     */
    public static int getStartDisplayId(Parcelable info) {
        int displayId = -1;
        try {
            if (getStartDisplayIdsMethod == null) {
                getStartDisplayIdsMethod = getMethod(TransitionInfo.Change.class, "getStartDisplayId", null);
            }
            displayId = (int) getStartDisplayIdsMethod.invoke(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return displayId;
    }

    private static Method getEndDisplayIdsMethod = null;
    /**
     * Mirror of getStartDisplayId for getEndDisplayId; -1 again means the call failed.
     */
    public static int getEndDisplayId(Parcelable info) {
        int displayId = -1;
        try {
            if (getEndDisplayIdsMethod == null) {
                getEndDisplayIdsMethod = getMethod(TransitionInfo.Change.class, "getEndDisplayId", null);
            }
            displayId = (int) getEndDisplayIdsMethod.invoke(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return displayId;
    }

    private static Method getLeashMethod = null;
    /**
     * The handle is resolved on the runtime class of the first change passed in and then reused
     * for all later calls. A null change throws inside the try, and the method returns null.
     */
    public static SurfaceControl getLeash(Parcelable change) {
        SurfaceControl leash = null;

        try {
            if (getLeashMethod == null) {
                getLeashMethod = getMethod(change.getClass(), "getLeash", null);
            }
            leash = (SurfaceControl) getLeashMethod.invoke(change);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return leash;
    }

    private static Method getRootMethod = null;
    /**
     * Returns the root at index i from TransitionInfo.getRoot as a Parcelable, or null on failure.
     * The index can come from findRootIndex, and the result can go to getRootOffset.
     */
    public static Parcelable getRoot(TransitionInfo info, int i) {
        Parcelable parent = null;
        try {
            if (getRootMethod == null) {
                getRootMethod = getMethod(TransitionInfo.class, "getRoot", new Class[] { int.class });
            }
            parent = (Parcelable) getRootMethod.invoke(info, i);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parent;
    }

    private static Method getRootOffsetMethod = null;
    /**
     * Resolves getOffset on the runtime class of the first root object passed and caches it;
     * returns the Point, or null on failure.
     */
    public static Point getRootOffset(Parcelable parent) {
        Point point = null;
        try {
            if (getRootOffsetMethod == null) {
                getRootOffsetMethod = getMethod(parent.getClass(), "getOffset", null);
            }
            point = (Point) getRootOffsetMethod.invoke(parent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return point;
    }

    private static Method getFilteredTasksMethod = null;
    /**
     * Returns the task manager's filtered task list through an unchecked cast. When anything
     * fails, list stays null and is returned.
     */
    public static List<ActivityManager.RunningTaskInfo> getFilteredTasks(int windowingModeFeatureFlags, boolean ignoreActivityType) {
        List<ActivityManager.RunningTaskInfo> list = null;

        try {
            if (getServiceMethod == null) {
                getServiceMethod();
            }

            Object iActivityTaskManager = getServiceMethod.invoke(null);
            if (getFilteredTasksMethod == null) {
                getFilteredTasksMethod = Class.forName("android.app.IActivityTaskManager")
                        .getMethod("getFilteredTasks", int.class, boolean.class);
            }

            return (List<ActivityManager.RunningTaskInfo>) getFilteredTasksMethod.invoke(iActivityTaskManager
                    , windowingModeFeatureFlags, ignoreActivityType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Cached handles for the helpers below; each is filled the first time its helper runs.
     */
    private static Method getInvalidateHomeTaskSnapshotMethod = null;

    private static Method getOnTransitionFinishedMethod = null;
    private static Method getRenderSurfaceControlMethod = null;

    private static Method getGetSetUnreleasedWarningCallSiteMethod = null;
    private static Method getDetachNavigationBarFromAppMethod = null;
    private static Method getActivityOptionsMethod = null;

    private static Method getSetRotationChangeMethod = null;
    /**
     * Reports transition completion on cb with wct and sct. If the reflective call fails, sct is
     * applied locally so its queued surface changes still take effect; wct is not applied.
     */
    public static void onTransitionFinished(IRemoteTransitionFinishedCallback cb, WindowContainerTransaction wct,
                                            SurfaceControl.Transaction sct) {
        try {
            if (getOnTransitionFinishedMethod == null) {
                getOnTransitionFinishedMethod = Class.forName("android.window.IRemoteTransitionFinishedCallback")
                        .getDeclaredMethod("onTransitionFinished"
                                , WindowContainerTransaction.class, SurfaceControl.Transaction.class);
            }
            getOnTransitionFinishedMethod.invoke(cb, wct, sct);
        } catch (Exception e) {
            if (sct!=null)
                sct.apply();
            logExceptionDebug(e, "Failed onTransitionFinished: ");
        }
    }

    /**
     * Calls SurfaceControl.setUnreleasedWarningCallSite(callSite) on sc; failures are only logged.
     */
    public static void setUnreleasedWarningCallSite(SurfaceControl sc, String callSite) {
        try {
            if (getGetSetUnreleasedWarningCallSiteMethod == null) {
                getGetSetUnreleasedWarningCallSiteMethod = Class.forName("android.view.SurfaceControl")
                        .getDeclaredMethod("setUnreleasedWarningCallSite", String.class);
            }
            getGetSetUnreleasedWarningCallSiteMethod.invoke(sc, callSite);
        } catch (Exception e) {
            logExceptionDebug(e, "Failed setUnreleasedWarningCallSite: ");
        }
    }

    /**
     * Passes the given binder to the task manager's detachNavigationBarFromApp, using the shared
     * service getter.
     */
    public static void detachNavigationBarFromApp(IBinder fadeRotationAnimationController) {
        try {
            if (getServiceMethod == null) {
                getServiceMethod();
            }

            Object iActivityTaskManager = getServiceMethod.invoke(null);
            if (getDetachNavigationBarFromAppMethod == null) {
                getDetachNavigationBarFromAppMethod = Class.forName("android.app.IActivityTaskManager")
                        .getMethod("detachNavigationBarFromApp", IBinder.class);
            }
            getDetachNavigationBarFromAppMethod.invoke(iActivityTaskManager, fadeRotationAnimationController);
        } catch (Exception e) {
            logExceptionDebug(e, "Failed to detachNavigationBarFromApp: ");
        }
    }

    /**
     * Same service pattern as detachNavigationBarFromApp, but it invokes
     * invalidateHomeTaskSnapshot with the binder unchanged.
     */
    public static void invalidateHomeTaskSnapshot(IBinder fadeRotationAnimationController) {
        try {
            if (getServiceMethod == null) {
                getServiceMethod();
            }

            Object iActivityTaskManager = getServiceMethod.invoke(null);
            if (getInvalidateHomeTaskSnapshotMethod == null) {
                getInvalidateHomeTaskSnapshotMethod = Class.forName("android.app.IActivityTaskManager")
                        .getMethod("invalidateHomeTaskSnapshot", IBinder.class);
            }
            getInvalidateHomeTaskSnapshotMethod.invoke(iActivityTaskManager, fadeRotationAnimationController);
        } catch (Exception e) {
            logExceptionDebug(e, "Failed to invalidate home snapshot: ");
        }
    }

    private static Method getGetSetWillShowImeOnTargetMethod = null;
    /**
     * Calls RemoteAnimationTarget.setWillShowImeOnTarget(b) on target; failures are logged at
     * debug level.
     */
    public static void setWillShowImeOnTarget(RemoteAnimationTarget target, boolean b) {
        try {
            if (getGetSetWillShowImeOnTargetMethod == null) {
                getGetSetWillShowImeOnTargetMethod = Class.forName("android.view.RemoteAnimationTarget")
                        .getDeclaredMethod("setWillShowImeOnTarget", boolean.class);
            }
            getGetSetWillShowImeOnTargetMethod.invoke(target, b);
        } catch (Exception e) {
            logExceptionDebug(e, "Failed setWillShowImeOnTarget: ");
        }
    }

    /**
     * Integer.TYPE in the lookup is the primitive int class, so rotationChange is unboxed on
     * invoke.
     */
    public static void setRotationChange(RemoteAnimationTarget target, int rotationChange) {
        try {
            if (getSetRotationChangeMethod == null) {
                getSetRotationChangeMethod = Class.forName("android.view.RemoteAnimationTarget")
                        .getDeclaredMethod("setRotationChange", Integer.TYPE);
            }
            getSetRotationChangeMethod.invoke(target, rotationChange);
        } catch (Exception e) {
            logExceptionDebug(e, "Failed getsetRotationChangeMethod: ");
        }
    }

    /**
     * Calls the static ActivityOptions.makeRemoteTransition; returns null on failure, so callers
     * must null-check before using the options.
     */
    public static ActivityOptions makeRemoteTransition(RemoteTransition info) {
        try {
            if (getActivityOptionsMethod == null) {
                getActivityOptionsMethod = Class.forName("android.app.ActivityOptions")
                        .getDeclaredMethod("makeRemoteTransition", RemoteTransition.class);
            }
            // Static factory: no receiver, the transition is the argument
            return (ActivityOptions) getActivityOptionsMethod.invoke(null, info);
        } catch (Exception e) {
            logExceptionDebug(e, "Failed makeRemoteTransition: ");
            return null;
        }
    }

    /**
     * Builds a RemoteTransition through its declared (IRemoteTransition, IApplicationThread,
     * String) constructor; returns null if that constructor is absent or throws.
     */
    public static RemoteTransition createRemoteTransition(IRemoteTransition remoteTransition, IApplicationThread appThread, String name) {
        try {
            Class<?> classz = Class.forName("android.window.RemoteTransition");
            Class<?>[] parameterTypes = { IRemoteTransition.class, IApplicationThread.class, String.class};
            Object[] values = { remoteTransition, appThread, name};

            Constructor<?> constructor = classz.getDeclaredConstructor(parameterTypes);
            Log.d(TAG, "createRemoteTransition");
            return (RemoteTransition) constructor.newInstance(values);
        } catch (Exception e) {
            logExceptionDebug(e, "Failed createRemoteTransition: ");
            return null;
        }
    }

    /**
     * Builds a RemoteAnimationTarget through one of three constructor shapes chosen by the
     * ANDROID_T and ANDROID_S flags. Arguments the chosen shape lacks are ignored. Returns null
     * when no matching constructor exists or construction fails.
     */
    public static RemoteAnimationTarget createRemoteAnimationTarget(int taskId, int mode, SurfaceControl leash,
                                                                    boolean isTranslucent, Rect clipRect, Rect contentInsets,
                                                                    int prefixOrderIndex, Point position, Rect localBounds,
                                                                    Rect screenSpaceBounds, WindowConfiguration windowConfig,
                                                                    boolean isNotInRecents, SurfaceControl startLeash,
                                                                    Rect startBounds, ActivityManager.RunningTaskInfo taskInfo,
                                                                    boolean allowEnterPip, int rotationChange) {
        try {
            Class<?> classz = Class.forName("android.view.RemoteAnimationTarget");
            Class<?>[] parameterTypes;
            Object[] values;

            // The constructor signature differs between platform versions
            if (Util.ANDROID_T) {
                // 17 parameters, including allowEnterPip and rotationChange. This branch is
                // checked first, so it wins whenever ANDROID_T is set.
                parameterTypes = new Class<?>[] { int.class, int.class, SurfaceControl.class, boolean.class, Rect.class,
                        Rect.class, int.class, Point.class, Rect.class, Rect.class, WindowConfiguration.class, boolean.class,
                        SurfaceControl.class, Rect.class, ActivityManager.RunningTaskInfo.class, boolean.class, int.class };
                values = new Object[] { taskId, mode, leash, isTranslucent, clipRect, contentInsets, prefixOrderIndex,
                        position, localBounds, screenSpaceBounds, windowConfig, isNotInRecents, startLeash, startBounds,
                        taskInfo, allowEnterPip, rotationChange };
            } else if (Util.ANDROID_S) {
                // 16 parameters: the same list without allowEnterPip, with rotationChange still
                // last.
                parameterTypes = new Class<?>[] { int.class, int.class, SurfaceControl.class, boolean.class, Rect.class,
                        Rect.class, int.class, Point.class, Rect.class, Rect.class, WindowConfiguration.class, boolean.class,
                        SurfaceControl.class, Rect.class, ActivityManager.RunningTaskInfo.class, int.class };
                values = new Object[] { taskId, mode, leash, isTranslucent, clipRect, contentInsets, prefixOrderIndex,
                        position, localBounds, screenSpaceBounds, windowConfig, isNotInRecents, startLeash, startBounds,
                        taskInfo, rotationChange };
            } else {
                // 15 parameters: allowEnterPip and rotationChange are both left out, so both
                // arguments have no effect.
                parameterTypes = new Class<?>[] { int.class, int.class, SurfaceControl.class, boolean.class, Rect.class,
                        Rect.class, int.class, Point.class, Rect.class, Rect.class, WindowConfiguration.class, boolean.class,
                        SurfaceControl.class, Rect.class, ActivityManager.RunningTaskInfo.class };
                values = new Object[] { taskId, mode, leash, isTranslucent, clipRect, contentInsets, prefixOrderIndex,
                        position, localBounds, screenSpaceBounds, windowConfig, isNotInRecents, startLeash, startBounds,
                        taskInfo };
            }

            // getDeclaredConstructor needs an exact type match, so a platform whose constructor
            // differs from the chosen shape throws NoSuchMethodException here.
            Constructor<?> constructor = classz.getDeclaredConstructor(parameterTypes);
            Log.d(TAG, "createRemoteAnimationTarget");
            return (RemoteAnimationTarget) constructor.newInstance(values);
        } catch (Exception e) {
            logExceptionDebug(e, "Failed createRemoteAnimationTarget: ");
            return null;
        }
    }

    /**
     * Looks up the public no-argument createGraphicBufferHandle on bitmapClass on every call,
     * without caching, and invokes it on bitmap; returns null on failure.
     */
    public static GraphicBuffer createGraphicBufferHandle(Class<? extends Bitmap> bitmapClass, Bitmap bitmap) {
        try {
            return (GraphicBuffer) bitmapClass.getMethod("createGraphicBufferHandle").invoke(bitmap);
        } catch (Exception e) {
            logExceptionDebug(e, "Failed screenshotTask: ");
            return null;
        }
    }

    /**
     * Calls screenshotTask(int) on the controller, resolved on the given type, and converts the
     * result through getSnapShot. A null snapshot or any exception yields an empty ThumbnailData,
     * so the result is never null.
     */
    public static ThumbnailData screenshotTask(Class<? extends IRecentsAnimationController> type,
                                               IRecentsAnimationController animationController, int taskId) {
        try {
            TranssionTaskSnapshotR snapshot = getSnapShot((Parcelable) type.getMethod("screenshotTask", int.class)
                    .invoke(animationController, taskId));
            if (snapshot != null) {
                return new ThumbnailData(snapshot);
            } else {
                return new ThumbnailData();
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed screenshotTask: " + e.toString());
            return new ThumbnailData();
        }
    }

    /**
     * Same flow as screenshotTask, but it converts through getSnapShotU and so builds
     * ThumbnailData from the U-variant snapshot.
     */
    public static ThumbnailData screenshotTaskU(Class<? extends IRecentsAnimationController> type
            , IRecentsAnimationController animationController, int taskId) {
        try {
            TranssionTaskSnapshotU snapshot = getSnapShotU((Parcelable) type.getMethod("screenshotTask", int.class)
                    .invoke(animationController, taskId));
            if (snapshot != null) {
                return new ThumbnailData(snapshot);
            } else {
                return new ThumbnailData();
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed screenshotTask: " + e.toString());
            return new ThumbnailData();
        }
    }

    /**
     * Tries ScreenDecorationsUtils.getWindowCornerRadius by reflection and falls back to the
     * direct call. The lookup runs on every call, without caching.
     */
    public static float getWindowCornerRadius(Context context) {
        float radius = 0.0f;
        Resources resources = context.getResources();
        try {
            Method getWindowCornerRadius = Class.forName("com.android.internal.policy.ScreenDecorationsUtils")
                    .getDeclaredMethod("getWindowCornerRadius", Context.class);
            Log.d(TAG, "getWindowCornerRadius getMethod = " + getWindowCornerRadius);
            if (getWindowCornerRadius != null) {
                radius = (float) getWindowCornerRadius.invoke(null, context);
            } else {
                radius = ScreenDecorationsUtils.getWindowCornerRadius(context);
            }
        } catch (Exception e) {
            // Exceptions from this direct fallback are not caught and reach the caller.
            radius = ScreenDecorationsUtils.getWindowCornerRadius(context);
        }

        return radius;
    }

    /**
     * Calls ViewRootImpl.getRenderSurfaceControl; returns null if the public method is missing or
     * the call fails.
     */
    public static SurfaceControl getRenderSurfaceControl(ViewRootImpl viewRootImpl) {
        try {
            if (getRenderSurfaceControlMethod == null) {
                getRenderSurfaceControlMethod = Class.forName("android.view.ViewRootImpl")
                        .getMethod("getRenderSurfaceControl");
            }
            return (SurfaceControl) getRenderSurfaceControlMethod.invoke(viewRootImpl);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves deferTransactionUntil on the supplied class on every call, without caching, and
     * invokes it on transaction; errors are printed and ignored.
     */
    public static void deferTransactionUntil(Class<? extends SurfaceControl.Transaction> transactionClass, SurfaceControl.Transaction transaction, SurfaceControl surfaceControl, SurfaceControl barrier, long frameNumber) {
        try {
            Method deferTransactionUntil = transactionClass.getMethod("deferTransactionUntil"
                        , SurfaceControl.class, SurfaceControl.class, long.class);
            deferTransactionUntil.invoke(transaction, surfaceControl, barrier, frameNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Method deferTransactionUntilMethod = null;
    /**
     * Cached overload of the method above that always resolves against SurfaceControl.Transaction
     * by name; the $ in the name is the nested-class separator Class.forName expects.
     */
    public static void deferTransactionUntil(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl,
                                            SurfaceControl barrierControl, long frame) {
        try {
            if (deferTransactionUntilMethod == null) {
                deferTransactionUntilMethod = Class.forName("android.view.SurfaceControl$Transaction")
                        .getMethod("deferTransactionUntil", SurfaceControl.class, SurfaceControl.class, long.class);

            }
            deferTransactionUntilMethod.invoke(transaction, surfaceControl, barrierControl, frame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
