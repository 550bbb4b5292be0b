/*
 * Gives the card template engine its threads and its view lookups. A lazily built singleton holds
 * three things: a main-thread handler, a single background HandlerThread that runs tracking and
 * action tasks one at a time in the order posted, and a small pool for remote image loads. Each
 * posting helper drops null input, wraps the work in a task class and hands it off, so callers on
 * the UI thread do not wait for it. Card id, card type and host package are read from view tags,
 * which are filled on first use from the nearest round-corner card layout that supplies them.
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardBitmap;
import com.transsion.telrinex.cardtemplate.customwidget.RoundCornerLinearLayout;
import com.transsion.telrinex.cardtemplate.customwidget.RoundCornerRelativeLayout;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RenderThreadHelper {
    //*********************************** 业务模板渲染-后台工作线程 ************************************//

    private volatile static RenderThreadHelper sInstance;
    /**
     * These fields are volatile, and each is checked again under the class lock. Concurrent first
     * calls therefore build one pool, one work handler and one main handler.
     */
    private volatile ThreadPoolExecutor mWorkThreadPool;
    private volatile Handler mCardWorkHandler;
    private volatile Handler mMainHandler;

    private RenderThreadHelper() {

    }

    /**
     * Every static accessor calls this first, because the handlers and pool live on the instance.
     */
    private static void init() {
        if (sInstance == null) {
            synchronized (RenderThreadHelper.class) {
                if (sInstance == null) {
                    sInstance = new RenderThreadHelper();
                }
            }
        }
    }

    public static Handler getMainHandler() {
        init();
        if (sInstance.mMainHandler == null) {
            synchronized (RenderThreadHelper.class) {
                if (sInstance.mMainHandler == null) {
                    sInstance.mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sInstance.mMainHandler;
    }

    /**
     * Every posting helper below uses this handler. One HandlerThread backs it, so tasks run
     * serially in post order.
     */
    public static Handler getWorkHandler() {
        init();
        return sInstance.getCardWorkHandler();
    }

    public static ThreadPoolExecutor getWorkThreadPool() {
        init();
        if (sInstance.mWorkThreadPool == null) {
            synchronized (RenderThreadHelper.class) {
                if (sInstance.mWorkThreadPool == null) {
                    // Keeps three core threads, allows up to five, and keeps idle extra threads
                    // for 60 seconds. Because the LinkedBlockingQueue is unbounded, further work
                    // waits in the queue once three threads are busy, rather than starting new
                    // threads.
                    sInstance.mWorkThreadPool = new ThreadPoolExecutor(3, 5, 60,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<>());
                }
            }
        }
        return sInstance.mWorkThreadPool;
    }

    public static void sendTracking(View view, String event) {
        if (event == null || view == null) return;
        getWorkHandler().post(new CardTrackingTask(view, event));
    }

    public static void executeAction(View view, CardAction action) {
        if (action == null || view == null) return;
        getWorkHandler().post(new CardActionTask(action, view));
    }

    /**
     * A null event is passed through, so the action still runs and a click record with position -1
     * is sent.
     */
    public static void sendActionAndTracking(View view, CardAction action, String event) {
        if (action == null || view == null) return;
        getWorkHandler().post(new CardActionTrackingTask(view, action, event));
    }

    public static void sendActionAndTracking(View view, CardAction action) {
        sendActionAndTracking(view, action, null);
    }

    public static void sendActionAndTracking(View view, CardAction action, String event, int position) {
        if (action == null || view == null) return;
        getWorkHandler().post(new ActionAndTrackingTask(view, action, event, position));
    }

    public static void sendActionAndTracking(View view, CardAction action, String event, String switchState) {
        if (action == null || view == null) return;
        getWorkHandler().post(new CardActionSwitchTask(view, action, event, switchState));
    }

    public static void sendClickTracking(View view, int position) {
        if (view == null) return;
        getWorkHandler().post(new CardClickTrackingTask(view, position));
    }

    public static void sendMenuClickTracking(View view) {
        if (view == null) return;
        getWorkHandler().post(new MenuClickTrackingTask(view));
    }

    /**
     * Image loads use the pool rather than the serial work handler, so a slow download does not
     * delay tracking and action tasks.
     */
    public static void setRemoteImage(CardBitmap cardBitmap, View view) {
        if (cardBitmap == null || view == null) return;
        getWorkThreadPool().execute(new RemoteImageTask(cardBitmap, view));
    }

    /**
     * Called on the main thread via RemoteImageTask's post. The two type checks are separate ifs,
     * so a view of neither type is still invalidated and its parent is still asked to lay out
     * again.
     */
    static void setBitmapInView(@NonNull View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        if (view instanceof RoundCornerLinearLayout) {
            ((RoundCornerLinearLayout) view).setBackgroundBitmap(bitmap);
        }
        view.invalidate();

        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.requestLayout();
        }
    }

    /**
     * Starts the "card_background_work" HandlerThread the first time it is needed. The second
     * constructor argument is the thread's priority.
     */
    private Handler getCardWorkHandler() {
        if (mCardWorkHandler == null) {
            synchronized (RenderThreadHelper.class) {
                if (mCardWorkHandler == null) {
                    HandlerThread thread = new HandlerThread("card_background_work",
                            10);
                    thread.start();
                    mCardWorkHandler = new Handler(thread.getLooper());
                }
            }
        }
        return mCardWorkHandler;
    }

    private static final String TAG = "RenderThreadHelper";
    public static final String TAG_PACKAGE_NAME = "packageName";
    public static final String TAG_CARD_INFO = "card_info_bundle";
    public static final String BUNDLE_KEY_CARD_TYPE = "card_type";
    public static final String BUNDLE_KEY_CARD_ID = "card_id";


    /**
     * Returns "-1" when no card info is found, because the numeric default passes through
     * String.valueOf.
     */
    public static String getCardIdStrFromView(View view) {
        return String.valueOf(getCardIdFromView(view));
    }

    public static String getCardTypeFromView(View view) {
        Bundle bundle = getCardInfoFromView(view);
        return bundle != null ? bundle.getString(BUNDLE_KEY_CARD_TYPE, "1") : "1";
    }

    /**
     * Returns -1 when there is no bundle or no card_id key. CardTrackingTask and
     * MenuClickTrackingTask treat any negative value as "no card".
     */
    public static long getCardIdFromView(View view) {
        Bundle bundle = getCardInfoFromView(view);
        return bundle != null ? bundle.getLong(BUNDLE_KEY_CARD_ID, -1) : -1;
    }

    /**
     * On a miss, walks up the ancestors and caches on the view the first non-null bundle held by a
     * round-corner layout. If no ancestor has one, the tag stays null and the next call walks
     * again. A non-Bundle value already in the tag skips the walk and yields null.
     */
    public static Bundle getCardInfoFromView(View view) {
        if (view.getTag(R.id.card_id_tag) == null) {
            ViewParent parent = view.getParent();
            while (parent != null) {
                if (parent instanceof RoundCornerRelativeLayout
                        || parent instanceof RoundCornerLinearLayout) {
                    if (setViewCardIdTag(view, parent, R.id.card_id_tag)) {
                        break;
                    }
                }
                parent = parent.getParent();
            }
        }
        if (view.getTag(R.id.card_id_tag) instanceof Bundle) {
            return (Bundle) view.getTag(R.id.card_id_tag);
        } else {
            return null;
        }
    }

    /**
     * Uses the same walk and caching as getCardInfoFromView, but for the package name.
     * String.valueOf turns a missing tag into the text "null" rather than a null reference.
     */
    public static String getAppPackageFromView(View view) {
        if (view.getTag(R.id.package_name_tag) == null) {
            ViewParent parent = view.getParent();
            while (parent != null) {
                if (parent instanceof RoundCornerRelativeLayout
                        || parent instanceof RoundCornerLinearLayout) {
                    if (setViewPackageTag(view, parent, R.id.package_name_tag)) {
                        break;
                    }
                }
                parent = parent.getParent();
            }
        }
        return String.valueOf(view.getTag(R.id.package_name_tag));
    }


    /**
     * Returns true only when a non-null bundle was stored on the view, which ends the caller's
     * walk. A false result lets the caller keep climbing.
     */
    private static boolean setViewCardIdTag(View view, ViewParent parent, int tag) {
        boolean parentEnable = false;
        if (parent instanceof RoundCornerRelativeLayout) {
            RoundCornerRelativeLayout relativeLayout = (RoundCornerRelativeLayout) parent;
            if (relativeLayout.getCardInfoBundle() != null) {
                view.setTag(tag, relativeLayout.getCardInfoBundle());
                parentEnable = true;
            }
        }
        if (parent instanceof RoundCornerLinearLayout) {
            RoundCornerLinearLayout linearLayout = (RoundCornerLinearLayout) parent;
            if (linearLayout.getCardInfoBundle() != null) {
                view.setTag(tag, linearLayout.getCardInfoBundle());
                parentEnable = true;
            }
        }
        return parentEnable;
    }

    /**
     * Package-name counterpart of setViewCardIdTag, with the same rule: it returns true only when
     * a value was stored.
     */
    private static boolean setViewPackageTag(View view, ViewParent parent, int tag) {
        boolean parentEnable = false;
        if (parent instanceof RoundCornerRelativeLayout) {
            RoundCornerRelativeLayout layout = (RoundCornerRelativeLayout) parent;
            if (layout.getAppPackage() != null) {
                view.setTag(tag, layout.getAppPackage());
                parentEnable = true;
            }
        }
        if (parent instanceof RoundCornerLinearLayout) {
            RoundCornerLinearLayout layout = (RoundCornerLinearLayout) parent;
            if (layout.getAppPackage() != null) {
                view.setTag(tag, layout.getAppPackage());
                parentEnable = true;
            }
        }
        return parentEnable;
    }
}
