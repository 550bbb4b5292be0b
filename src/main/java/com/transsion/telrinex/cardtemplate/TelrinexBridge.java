/*
 * Keeps one shared binding to a fixed remote card service and forwards queries to it. getInstance
 * hands out the shared object, and connect or connectService binds with BIND_AUTO_CREATE only when
 * the service resolves on the device. The ServiceConnection in connection later stores the proxy
 * as remoteService, marks the state CONNECTED and notifies the registered callback. serviceState,
 * remoteService and callback are shared by every path, so disconnect, a framework disconnect and a
 * binder death each reset them together. sendRequest only reaches the remote side while
 * remoteService is set; otherwise it returns an empty Bundle.
 */
package com.transsion.telrinex.cardtemplate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.transsion.telrinex.cardtemplate.state.TelrinexServiceState;

import java.util.List;

/**
 * 模板管理后台服务连接类
 */
public class TelrinexBridge {


    private final static String TAG = "TelrinexBridge";

    /**
     * Explicit target of every bind and availability query, so only this one package and class can
     * answer, whatever other services exist.
     */
    public final static ComponentName serviceComponent = new ComponentName(
            "com.transsion.telrinex.assistant",
            "com.transsion.telrinex.assistant.cardtemplate.service.CardTemplateService");

    /**
     * Built once from serviceComponent and reused by isServiceAvailable and bindService.
     */
    public static final Intent serviceIntent = new Intent().setComponent(serviceComponent);

    /**
     * Single listener for the current binding; connectService replaces it only when none is held,
     * and every disconnect path sets it to null.
     */
    public ConnectionCallback callback;

    @VisibleForTesting
    public static TelrinexBridge instance;

    /**
     * Written from caller threads and from binder callbacks; volatile makes each write visible to
     * the next read without taking a lock.
     */
    public volatile TelrinexServiceState.State serviceState = TelrinexServiceState.State.UNKNOWN;

    public ICardService remoteService;

    /**
     * Creates the shared bridge lazily; the second null check inside the class lock stops two
     * racing first calls from each building one.
     */
    public static TelrinexBridge getInstance() {
        if (instance == null) {
            synchronized (TelrinexBridge.class) {
                if (instance == null) {
                    instance = new TelrinexBridge();
                }
            }
        }
        return instance;
    }

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "service connected : " + name);
            // The proxy is stored before the state becomes CONNECTED, so a caller that sees
            // isConnected return true finds remoteService already set.
            remoteService = ICardService.Stub.asInterface(service);
            serviceState = TelrinexServiceState.State.CONNECTED;
            if (callback != null) {
                callback.onConnected();
            }
            // The death recipient resets the same fields as onServiceDisconnected when the remote
            // process dies; if registration throws, the exception is only printed.
            try {
                service.linkToDeath(this::handleServiceDied, 1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "service disconnected : " + name);
            serviceState = TelrinexServiceState.State.DISCONNECTED;
            remoteService = null;
            if (callback != null) {
                callback.onDisconnected();
            }
            // Dropping the listener lets the next connectService install its own.
            callback = null;
        }

        private void handleServiceDied() {
            Log.d(TAG, "service is died");
            serviceState = TelrinexServiceState.State.DISCONNECTED;
            remoteService = null;
            // A local copy makes the null check and the call use the same object even if another
            // thread clears callback in between.
            ConnectionCallback current = callback;
            if (current != null) {
                current.onDisconnected();
            }
            callback = null;
        }

    };

    /**
     * BINDING still returns false; only a completed onServiceConnected with no later disconnect or
     * death counts.
     */
    public boolean isConnected() {
        return serviceState == TelrinexServiceState.State.CONNECTED;
    }

    public void connect(Context context, ConnectionCallback callback, String reason) {
        connectService(context, callback, reason);
    }


    /**
     * Unbinds only when a bind was started (BINDING or CONNECTED), but in every state it clears
     * remoteService and callback, so the old listener gets no onDisconnected. unbindService throws
     * IllegalArgumentException when the connection is not registered; that is logged and the state
     * stays DISCONNECTED.
     */
    public void disconnect(Context context) {
        if (serviceState == TelrinexServiceState.State.BINDING
                || serviceState == TelrinexServiceState.State.CONNECTED) {
            try {
                serviceState = TelrinexServiceState.State.DISCONNECTED;
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "unbind exception e: " + e);
                serviceState = TelrinexServiceState.State.DISCONNECTED;
            }
        }
        remoteService = null;
        callback = null;
    }

    /**
     * Binds only from a state other than CONNECTED or BINDING. A repeat call while binding or
     * connected never binds again: it stores the given callback only if none is held, and calls
     * onConnected at once when already connected, so a late caller still learns of the connection;
     * otherwise the new callback is ignored. reason appears only in log lines.
     */
    public final void connectService(Context context, ConnectionCallback callback, String reason) {
        Log.d(TAG, "connectService currentServiceState： " + serviceState + " reason: " + reason);
        if (serviceState != TelrinexServiceState.State.CONNECTED && serviceState != TelrinexServiceState.State.BINDING) {
            // When nothing matches serviceIntent, neither the state nor the callback changes.
            if (isServiceAvailable(context)) {
                // A false result marks the state REFUSE; REFUSE is neither CONNECTED nor BINDING,
                // so a later call tries to bind again.
                if (context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
                    Log.d(TAG, "binderService reason: " + reason);
                    serviceState = TelrinexServiceState.State.BINDING;
                    this.callback = callback;
                } else {
                    serviceState = TelrinexServiceState.State.REFUSE;
                    Log.d(TAG, "service refuse");
                }
            } else {
                Log.d(TAG, "service is not available");
            }
        } else {
            if (this.callback == null) {
                this.callback = callback;
                if (serviceState == TelrinexServiceState.State.CONNECTED) {
                    this.callback.onConnected();
                }
                Log.d(TAG, "set callback only => service has connected or binding mServiceState： " + serviceState);
            } else {
                Log.d(TAG, "service has connected or binding mServiceState： " + serviceState);
            }
        }
    }

    /**
     * 查询模板管理后台服务是否可用
     */
    public boolean isServiceAvailable(Context context) {
        // MATCH_ALL widens the query beyond the default match flags; a null and an empty result
        // both count as unavailable.
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> rInfos = pm.queryIntentServices(serviceIntent, PackageManager.MATCH_ALL);
        return rInfos != null && rInfos.size() > 0;
    }

    /**
     * Works on a local snapshot of remoteService, so a disconnect on another thread cannot null it
     * between the check and the call; the middle argument is always an empty string. With no
     * connection, or on a RemoteException, it returns a new empty Bundle; otherwise it returns
     * what queryBundle gave back, unchanged.
     */
    public Bundle sendRequest(String cpid, String method) {
        Bundle bundle = null;
        ICardService service = remoteService;
        if (null != service) {
            try {
                bundle = service.queryBundle(cpid, "", method);
            } catch (RemoteException e) {
                Log.d(TAG, "getInterface failed");
                return new Bundle();
            }
        } else {
            bundle = new Bundle();
        }

        return bundle;
    }

    /**
     * onDisconnected fires for both a framework disconnect and a binder death, but not for an
     * explicit disconnect(Context), which clears the callback first.
     */
    public interface ConnectionCallback {
        void onConnected();

        void onDisconnected();
    }

}
