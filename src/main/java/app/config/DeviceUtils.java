/*
 * Collects static device-detection flags taken from vendor system properties, a set of constants
 * and switches, and a few helpers. prepareBitmap moves Bitmap.prepareToDraw off the main thread.
 * computeProgress is a clamped linear ramp. BackgroundTask is a Runnable base class that runs work
 * and reports the result either on the calling thread or through mainHandler.
 */
package app.config;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.SystemPropertyUtils;
import app.launcher.util.TimedValue;

import java.util.concurrent.Executor;

public class DeviceUtils {
    /**
     * Bound to the main looper. BackgroundTask posts its callback here when it has been cancelled.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final static TimedValue<Boolean> trueValue = new TimedValue<>(Boolean.TRUE, 600L );
    public final static TimedValue<Boolean> falseValue = new TimedValue<>( Boolean.FALSE, 600L );
    public static final boolean notRestricted = !FoldableScreenUtils.isFoldableScreen;
    public static final boolean isAE10 =  SystemPropertyUtils.get("ro.product.vendor.model").contains("AE10");
    /**
     * X6871
     */
    public static final boolean isX6871 =SystemPropertyUtils.get("ro.product.vendor.device").contains("X6871")||SystemPropertyUtils.get("ro.product.vendor.model").contains("X6871");
    /**
     * 是否是CL8
     */
    public static final boolean isCL8=SystemPropertyUtils.get("ro.product.vendor.device").contains("CL8")||SystemPropertyUtils.get("ro.product.vendor.model").contains("CL8");
    /**
     * 是否是CL6
     */
    public static final boolean isCL6=SystemPropertyUtils.get("ro.product.vendor.device").contains("CL6")||SystemPropertyUtils.get("ro.product.vendor.model").contains("CL6");
    /**
     * 是否是X6850
     */
    public static final boolean isX6850=SystemPropertyUtils.get("ro.product.vendor.device").contains("X6850")||SystemPropertyUtils.get("ro.product.vendor.model").contains("X6850");
    /**
     * 是否是X6853
     */
    public static final boolean isX6853=SystemPropertyUtils.get("ro.product.vendor.device").contains("X6853")||SystemPropertyUtils.get("ro.product.vendor.model").contains("X6853");
    /**
     * True when any of the four model checks matched at class load.
     */
    public static final boolean isAnyCl=isCL8||isCL6||isX6850||isX6853;
    /** A low-memory (lite) build of the system. */
    public static final boolean IS_LITE_MODE = SystemPropertyUtils.getBoolean("ro.config.low_ram", false);
    /** Closing an app moves the home screen along with it, except on low-memory devices. */
    public static final boolean useAppCloseTransition = !IS_LITE_MODE;
    public static final boolean enabledByDefault = true;
    public static final boolean disabledByDefault = false;
    public static String defaultValue = "undefined";
    public static int zeroCount = 0;
    public static int maxCount = 8;
    /**
     * X6871 devices get 400 for the small size and 450 for the large one; all others get 350 and
     * 400.
     */
    public static final int phoneSizeSmall =isX6871? 400 : 350;
    public static final int phoneSizeLarge =isX6871?450: 400;
    private static boolean enabled = true;
    public static boolean isLargeDevice = isX6871;
    public static boolean trueFlag = true;
    public static boolean falseFlag = false;
    public static boolean trueFlagAlt =true;
    public static boolean falseFlagAlt =false;
    public static boolean getEnabled() {
        return enabled;
    }
    public static boolean isEnabled() {
        return enabled;
    }
    /**
     * A null or recycled bitmap is ignored. On the main thread the method resubmits itself to the
     * executor. That second call runs off the main looper, so it takes the else branch and calls
     * prepareToDraw. Any Throwable from drawing preparation is printed and swallowed.
     */
    public static void prepareBitmap(final Executor backgroundExecutor, final Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            Looper myLooper = Looper.myLooper();
            Looper mainLooper = Looper.getMainLooper();
            if (myLooper == mainLooper) {
                backgroundExecutor.execute(() -> prepareBitmap(backgroundExecutor, bmp));
            } else {
                try {
                    bmp.prepareToDraw();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
    }
    public static void setEnabled(boolean value) {
        enabled = value;
    }
    /**
     * Ramps from 0 to 1 across the window that ends at value and has width until. Example: x=0.5,
     * value=1, until=1 gives start=0 and result 0.5. With x at or above value the result is 1, and
     * below start it is 0. With until=0, any x below value is also below start, so the division is
     * never reached.
     */
    public static float computeProgress(float x, float value, float until) {
        float result;
        if (x < value) {
            float start = value - until;
            if (x < start) {
                result = 0.0F;
            } else {
                result = (x - start) / until;
            }
        } else {
            result = 1.0F;
        }
        return result;
    }
    /**
     * Subclasses supply doInBackground. run calls it on whatever thread executes the task, stores
     * the value in result and, unless cancelled is set, calls onResult on that same thread. When
     * cancelled, it instead posts a CallbackRunner to mainHandler and skips onResult.
     */
    public abstract static class BackgroundTask<T> implements Runnable {
        boolean cancelled = false;
        T result;
        protected abstract T doInBackground();
        protected void onError(Exception e) {
            e.printStackTrace();
        }
        protected void onResult(T result) {
        }

        @Override
        public final void run() {
            T value;
            Handler handler;
            CallbackRunner callback;
            failure: {
                try {
                    try {
                        // On an Exception, result keeps its earlier value (initially null). After
                        // onError, control jumps past the labelled block, where onResult receives
                        // that unchanged result unless the task was cancelled.
                        value = this.result = this.doInBackground();
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.onError(e);
                        break failure;
                    }
                } catch (Throwable t) {
                    // Unexpected failure: deliver what is there and rethrow, unless cancelled
                    if (!this.cancelled) {
                        // Non-Exception throwables, such as Errors, still trigger onResult with
                        // the stored result before being rethrown. When cancelled they are
                        // swallowed, and only the main-thread callback is posted.
                        this.onResult(this.result);
                        throw t;
                    }

                    handler = mainHandler;
                    callback = new CallbackRunner(this);
                    handler.post(callback);
                    return;
                }

                // Normal completion: a cancelled task defers to the posted callback; otherwise
                // onResult gets the fresh value directly.
                if (this.cancelled) {
                    handler = mainHandler;
                    callback = new CallbackRunner(this);
                    handler.post(callback);
                    return;
                }

                this.onResult(value);
                return;
            }

            if (!this.cancelled) {
                this.onResult(this.result);
                return;
            }

            handler = mainHandler;
            callback = new CallbackRunner(this);
            handler.post(callback);
        }
    }

}
