/*
 * Client entry point that reaches the service registered as tran_gesture and turns gesture codes
 * into detector objects. createGesture gets one lazily built instance and registers a
 * GestureConsumer with the service. On a result of 0 it picks a detector class from the top byte
 * of the gesture code, passing the instance along so the detector can later send changes through
 * updateConsumer. describeGesture uses the same top-byte split to map a code to a short label.
 */
package com.transsion.gesture;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.transsion.gesture.consumer.GestureConsumer;
import com.transsion.gesture.detection.AltDetector;
import com.transsion.gesture.detection.BaseDetector;
import com.transsion.gesture.detection.KnockGesture;
import com.transsion.gesture.detection.ScaleDetector;
import com.transsion.gesture.detection.SimpleDetector;

import java.util.Locale;

public class TranGestureManager {
    public static final String TAG = "TranGestureManager";

    /**
     * Holds the one shared instance; the first Context passed in builds it, and contexts passed on
     * later calls are ignored.
     */
    private static final Holder holder = new Holder();

    private static class Holder {
        /**
         * volatile so that a thread seeing a non-null value also sees the fully constructed
         * object.
         */
        private volatile TranGestureManager instance;
        public Holder() {}

        public final TranGestureManager getInstance(Context context) {
            // Double-checked locking: the unlocked check keeps later calls cheap, and the second
            // check inside the lock stops two threads from both constructing an instance.
            if (instance == null) {
                synchronized (this) {
                    if (instance == null) {
                        instance = new TranGestureManager(context);
                    }
                }
            }
            return instance;
        }
    }

    private final Context appContext;
    private final GestureManager service;

    TranGestureManager(Context context) {
        // Keeps the application context so the singleton does not hold on to the caller's Context.
        this.appContext = context.getApplicationContext();
        IBinder binder = ServiceManager.getService("tran_gesture");
        GestureManager manager;
        // service stays null when no binder is registered under that name, and createGesture then
        // returns null.
        if (binder == null) {
            manager = null;
        } else {
            // Inside the service's own process the binder returns its local object and calls are
            // made directly; elsewhere Proxy2 wraps the binder to marshal them.
            IInterface local = binder.queryLocalInterface("com.transsion.gesture.IGestureManager");
            manager = local != null && local instanceof GestureManager
                    ? (GestureManager) local
                    : new GestureManager.Stub.Proxy2(binder);
        }
        this.service = manager;
    }

    public static <T extends BaseDetector> T createGesture(Context context, String packageName, int gesture, int flag) {
        TranGestureManager manager = holder.getInstance(context);
        if (manager == null || manager.service == null) {
            return null;
        }
        GestureConsumer consumer = new GestureConsumer(packageName, gesture, flag);
        int result;
        try {
            // The caller's op package name is sent as the calling package, separately from the
            // packageName carried inside the consumer.
            result = manager.service.registerConsumer(manager.appContext.getOpPackageName(), consumer);
        } catch (RemoteException e){
            Log.w(TAG, "Failed to registerGestureConsumer " + consumer);
            // -1 marks a failed call, so the result check below returns null.
            result = -1;
        }
        // the high byte selects the gesture type
        int mask = ~0xffffff & gesture;
        // Registration runs before the type is checked, so any nonzero result, including -1 from a
        // failed call, yields null whatever the gesture is.
        if (result != 0) {
            return null;
        }
        T t;
        // Example: gesture 50331649 masks to 50331648 and yields a ScaleDetector; a mask matching
        // none of the four values leaves t null.
        if (mask == 50331648) {
            t = (T) new ScaleDetector(context, consumer, manager);
        } else if (mask == 16777216) {
            t = (T) new AltDetector(context, consumer, manager);
        } else if (mask == 33554432) {
            t = (T) new SimpleDetector(context, consumer, manager);
        } else if (mask == 67108864) {
            t = (T) new KnockGesture(context, consumer, manager);
        } else {
            t = null;
        }
        return t;
    }

    /**
     * Builds a label from the code's top byte and its full value. A code in a known group but
     * missing from the inner switch keeps a count of 0, and any other top byte gives UNKNOWN.
     */
    public static String describeGesture(int gesture) {
        Direction direction;
        int finger;
        switch (gesture & ~0xffffff) {
            // Top byte 0: codes 4 to 7 give Swipe(2), codes 8 to 11 give Swipe(3), and any other
            // code, such as 2, gives Swipe(0).
            case 0:
                finger = 0;
                switch (gesture) {
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        finger = 2;
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        finger = 3;
                        break;
                }
                return "Swipe(" + finger  + ")";
            case 16777216:
                finger = 0;
                // The direction comes from the code's place in its group of four: 16777220 is
                // left, +1 is top, +2 is right and +3 is bottom. Unlisted codes fall back to top.
                switch (gesture) {
                    case 16777220:
                    case 16777224:
                    case 16777228:
                        direction = Direction.LEFT;
                        break;
                    case 16777221:
                    case 16777225:
                    case 16777229:
                        direction = Direction.TOP;
                        break;
                    case 16777222:
                    case 16777226:
                    case 16777230:
                        direction = Direction.RIGHT;
                        break;
                    case 16777223:
                    case 16777227:
                    case 16777231:
                        direction = Direction.BOTTOM;
                        break;
                    default:
                        direction = Direction.TOP;
                        break;
                }
                String dir = direction.name().toLowerCase(Locale.ROOT);
                // Example: 16777225 gets top from the switch above and 3 here, so the label is
                // Slide-top(3).
                switch (gesture) {
                    case 16777220:
                    case 16777221:
                    case 16777222:
                    case 16777223:
                        finger = 2;
                        break;
                    case 16777224:
                    case 16777225:
                    case 16777226:
                    case 16777227:
                        finger = 3;
                        break;
                    case 16777228:
                    case 16777229:
                    case 16777230:
                    case 16777231:
                        finger = 4;
                        break;
                }
                return "Slide-" + dir + "(" + finger  + ")";
            case 50331648:
                // The exact code picks the number: 50331648 gives Zoom(2), 50331650 gives Zoom(4),
                // and others give Zoom(0). Knock and Hold below follow the same pattern, so
                // 67108865 gives Knock(3).
                int inOut = 0;
                switch (gesture) {
                    case 50331648:
                        inOut = 2;
                        break;
                    case 50331649:
                        inOut = 3;
                        break;
                    case 50331650:
                        inOut = 4;
                        break;
                }
                return "Zoom(" + inOut + ")";
            case 67108864:
                int n = 0;
                switch (gesture) {
                    case 67108864:
                        n = 2;
                        break;
                    case 67108865:
                        n = 3;
                        break;
                }
                return "Knock(" + n + ")";
            case 33554432:
                int mode = 0;
                switch (gesture) {
                    case 33554432:
                        mode = 2;
                        break;
                    case 33554433:
                        mode = 3;
                        break;
                }
                return "Hold(" + mode + ")";
        }
        return "UNKNOWN";
    }

    /**
     * Sends a changed consumer to the service under this app's op package name. Returns the
     * service's result, or -1 if the binder call fails.
     */
    public int updateConsumer(GestureConsumer consumer) {
        try {
            return service.updateConsumer(appContext.getOpPackageName(), consumer);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to update " + consumer);
            return -1;
        }
    }

    public enum Direction {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }
}
