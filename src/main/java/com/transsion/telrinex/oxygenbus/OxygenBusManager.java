/*
 * Hands out process-wide handles to two remote services, fetching each IBinder through a
 * content-provider query that runs on a small thread pool with a short timeout. A lazily created
 * singleton holds the cached holders, and the two static getters lock on it. Each getter reuses a
 * connected holder, or fetches a fresh binder and wraps it in the in-process interface or a proxy.
 * When a held binder dies, the shared death callback drops both holders, clears the reconnect flag
 * and the global observer, and registers a listener that queues finished records marked for retry.
 * The next successful fetch sets the flag, unregisters the listener and replays the queued
 * records.
 */
package com.transsion.telrinex.oxygenbus;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.ipc.connect.BinderHolder;
import com.transsion.apiinvoke.monitor.RecordItem;
import com.transsion.apiinvoke.monitor.RecordListener;
import com.transsion.apiinvoke.monitor.RecordManager;
import com.transsion.apiinvoke.subscribe.SubscribeRegistry;
import com.transsion.telrinex.oxygenbus.common.BinderCursor;
import com.transsion.telrinex.oxygenbus.common.ThreadUtils;

import lib.remote.invoke.log.ApiLog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class OxygenBusManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    private static volatile OxygenBusManager instance;

    private BinderHolder<OxygenBusServer> oxygenBusServer;
    private BinderHolder<SubscribeBusServer> subscribeServer;
    private BinderFetchTask oxygenBusTask;
    private BinderFetchTask subscribeTask;
    private final ExecutorService executor;
    /**
     * Starts false, becomes true after any successful fetch, and goes back to false in the death
     * callback; isReconnected reports it.
     */
    private final AtomicBoolean reconnected = new AtomicBoolean(false);
    /**
     * One callback is given to both holders, so the death of either binder clears both cached
     * servers.
     */
    private BinderHolder.DeathCallback deathRecipient;

    private OxygenBusManager(Context context) {
        ThreadUtils.initWorker();
        // Fetches run on these threads so the caller can stop waiting after the timeout in
        // fetchBinder.
        this.executor = Executors.newFixedThreadPool(3);
        oxygenBusTask = new BinderFetchTask(context, "oxygenBusService");
        subscribeTask = new BinderFetchTask(context, "subscribeService");
        // Nulling the fields makes the next getter call fetch a new binder. The listener is added
        // here so that requests finishing while disconnected are kept for replay.
        deathRecipient = () -> {
            ApiLog.warn("OxygenBusService","DeathRecipient binderDied ");
            oxygenBusServer = null;
            subscribeServer = null;
            reconnected.set(false);
            SubscribeRegistry.setGlobalObserver(null);
            RecordManager.getInstance().addListener(reconnectListener);
        };
    }

    /**
     * Only the first caller's context is used, reduced to the application context so the singleton
     * does not keep a short-lived component alive.
     */
    private static OxygenBusManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OxygenBusManager.class) {
                if (instance == null) {
                    instance = new OxygenBusManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the fetch times out or yields a missing or dead binder. The lock on the
     * manager keeps two callers from fetching at once.
     */
    public static OxygenBusServer getOxygenBusServer(Context context) {
        OxygenBusManager manager = getInstance(context);

        synchronized (manager) {
            OxygenBusServer currentOxygenBusServer;
            if (manager.oxygenBusServer != null && manager.oxygenBusServer.isConnected()) {
                currentOxygenBusServer = manager.oxygenBusServer.get();
            } else {
                IBinder ibinder = manager.fetchBinder(manager.oxygenBusTask);
                if (ibinder == null || !ibinder.isBinderAlive()) {
                    ApiLog.warn("OxygenBusService", "=============>>>> currentOxygenBusServer IBinder = null or not alive");
                    currentOxygenBusServer = null;
                } else {
                    // A binder living in this process returns its local object here, which is used
                    // directly; a remote binder gets wrapped in the proxy.
                    IInterface localInterface = ibinder.queryLocalInterface("com.transsion.telrinex.oxygenbus.IOxygenBusServer");
                    OxygenBusServer bus = localInterface != null && localInterface instanceof OxygenBusServer
                            ? (OxygenBusServer) localInterface
                            : new OxygenBusServer.Stub.Proxy2(ibinder);
                    // A holder is created only when the field is null, which is at first use and
                    // after the death callback has cleared it.
                    if (manager.oxygenBusServer == null) {
                        manager.oxygenBusServer = new BinderHolder<>(bus, manager.deathRecipient);
                    }
                    currentOxygenBusServer = manager.oxygenBusServer != null ? manager.oxygenBusServer.get() : null;
                    if (currentOxygenBusServer != null) {
                        manager.reconnected.get();
                        // Runs on every successful fetch, not only after a death; with nothing
                        // queued, the replay returns at once.
                        manager.setReConnectSuccess();
                    }
                }
            }
            return currentOxygenBusServer;
        }
    }

    /**
     * Same flow as getOxygenBusServer, for the subscription service and its own fetch task.
     */
    public static SubscribeBusServer getSubscribeServer(Context context) {
        OxygenBusManager manager = getInstance(context);
        synchronized (manager) {
            SubscribeBusServer currentSubscribeServer;

            if (manager.subscribeServer != null && manager.subscribeServer.isConnected()) {
                currentSubscribeServer = manager.subscribeServer.get();
            } else {
                IBinder ibinder = manager.fetchBinder(manager.subscribeTask);
                if (ibinder == null || !ibinder.isBinderAlive()) {
                    currentSubscribeServer = null;
                    ApiLog.warn("OxygenBusService", "=============>>>> currentSubscribeServer IBinder = null or not alive");
                } else {
                    IInterface localInterface = ibinder.queryLocalInterface("com.transsion.telrinex.oxygenbus.ISubscribeBusServer");
                    SubscribeBusServer bus = localInterface != null && localInterface instanceof SubscribeBusServer
                            ? (SubscribeBusServer) localInterface
                            : new SubscribeBusServer.Stub.Proxy2(ibinder);
                    if (manager.subscribeServer == null) {
                        manager.subscribeServer = new BinderHolder<>(bus, manager.deathRecipient);
                    }
                    currentSubscribeServer = manager.subscribeServer != null ? manager.subscribeServer.get() : null;
                    if (currentSubscribeServer != null) {
                        manager.reconnected.get();
                        manager.setReConnectSuccess();
                    }
                }
            }

            return currentSubscribeServer;
        }
    }

    public static boolean isReconnected(Context context) {
        OxygenBusManager hjApiMiddle = getInstance(context);
        return hjApiMiddle.reconnected.get();
    }

    /**
     * The listener is removed before the replay, so records that finish during the replay are not
     * queued again and then wiped by the clear at the end of retryAll.
     */
    private void setReConnectSuccess() {
        reconnected.set(true);
        RecordManager.getInstance().removeListener(reconnectListener);
        reconnectListener.retryAll();
        ApiLog.warn("OxygenBusService", "DeathRecipient setReConnectSuccess");
    }

    /**
     * Static, so the queue is shared by every use of the class and outlives any single disconnect.
     */
    private static final RetryQueue reconnectListener = new RetryQueue();

    private static class RetryQueue implements RecordListener {
        /**
         * Copy-on-write because records may be added from other threads while retryAll iterates
         * over a snapshot.
         */
        List<RecordItem> pendingRecords = new CopyOnWriteArrayList<>();

        @Override
        public void onRecordStarted(RecordItem recordItem) {

        }

        @Override
        public void onRecordFinished(RecordItem recordItem) {
            // Only records flagged for retry on reconnect are kept; null is ignored.
            if (recordItem == null || !recordItem.shouldRetryOnReConnect()) {
                return;
            }
            pendingRecords.add(recordItem);
        }

        /**
         * Skips records that already succeeded and those without a channel name. Request records
         * are sent again asynchronously; publish records re-publish their data to the stored
         * matcher.
         */
        private synchronized void retryRecord(RecordItem recordItem) throws Exception {
            if (recordItem == null || recordItem.success) {
                return;
            }
            ApiRequest hjRequestData = recordItem.mOriginData;
            if (hjRequestData == null || TextUtils.isEmpty(hjRequestData.getChannelName())) {
                return;
            }
            if (recordItem.recordType == RecordItem.RECORD_TYPE_REQUEST) {
                hjRequestData.clearRetryOnReConnect();
                hjRequestData.invokeAsync(new RouterUriCallback(hjRequestData));
            } else if (recordItem.recordType == RecordItem.RECORD_TYPE_PUBLISH) {
                RecordItem.PublishRecordItem publishRecordItem = recordItem.publishItem;
                if (publishRecordItem == null) {
                    return;
                }

                hjRequestData.publishData(publishRecordItem.matcher, publishRecordItem.publishData);
                String channelId = recordItem.publishItem.matcher;
            }
        }

        /**
         * Each record is retried on its own, so an exception is printed and the loop moves on. The
         * queue is emptied afterwards whatever the outcomes were.
         */
        public synchronized void retryAll() {
            if (pendingRecords == null || pendingRecords.isEmpty()) {
                return;
            }
            for (RecordItem pendingRecord : pendingRecords) {
                try {
                    retryRecord(pendingRecord);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pendingRecords.clear();
        }
    }


    /**
     * Waits 1 second on the main thread and 3 seconds elsewhere. On timeout, interruption or a
     * failed task it returns null, and the submitted task is left running in the pool.
     */
    private IBinder fetchBinder(BinderFetchTask binderFetchTask) {
        binderFetchTask.getServiceName();
        Future<IBinder> submit = executor.submit(binderFetchTask);
        IBinder binder = null;
        try {
            int timeout = 3;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                timeout = 1;
            }
            binder = submit.get(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException | TimeoutException | ExecutionException e) {
            e.printStackTrace();
        }
        binderFetchTask.getServiceName();
        return binder;
    }

    /**
     * The class lock serializes provider queries from all fetch tasks. The service name goes in as
     * the only selection argument, and the binder comes back in the cursor extras under "binder".
     * Any Throwable, including null extras or a missing parcelable, leaves the result null.
     */
    static IBinder queryBinder(Context context, String serviceName) {
        synchronized (OxygenBusManager.class) {
            IBinder ibinder = null;
            Cursor query = null;
            try {
                query = context.getContentResolver().query(OxygenBusProvider.BINDER_URI, null, null, new String[]{serviceName}, null);
                if (query != null) {
                    Bundle extras = query.getExtras();
                    // Without this class loader, the extras could not unmarshal the binder
                    // parcelable.
                    extras.setClassLoader(BinderCursor.BinderParcelable.class.getClassLoader());
                    BinderCursor.BinderParcelable parcelable = extras.getParcelable("binder");
                    ibinder = parcelable.binder;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            return ibinder;
        }
    }

    /**
     * One task per service name is built in the constructor and submitted again on every fetch.
     */
    private static class BinderFetchTask implements Callable<IBinder> {
        private Context context;
        private String serviceName;

        public BinderFetchTask(Context context, String serviceName) {
            this.context = context;
            this.serviceName = serviceName;
        }

        public String getServiceName() {
            return serviceName;
        }

        @Override
        public IBinder call() throws Exception {
            ApiLog.warn("OxygenBusService", "OxygenBusCallable call start " + this.serviceName);
            IBinder binder;
            try {
                binder = queryBinder(context, serviceName);
            } catch (Exception e) {
                e.printStackTrace();
                binder = null;
            }
            ApiLog.warn("OxygenBusService", "OxygenBusCallable call end " + this.serviceName);
            return binder;
        }
    }
}
