package com.transsion.telrinex.oxygenbus.subscribe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.transsion.apiinvoke.ipc.ICommonService;
import com.transsion.apiinvoke.ipc.RemoteAPIConnection;
import com.transsion.telrinex.oxygenbus.OxygenBusServer;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lib.remote.invoke.log.ApiLog;

/**
 * The bus's service registry. Each process registers its channel (service name) with the actions
 * it answers and the component that serves it. A subscriber of a channel is connected by binding
 * that component and handing its service binder to the subscriber's connection.
 */
public class OxygenBusServiceImpl extends OxygenBusServer.Stub {

    private static volatile OxygenBusServiceImpl instance;

    private final Context context;
    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    private OxygenBusServiceImpl(Context context) {
        this.context = context;
    }

    public static OxygenBusServiceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (OxygenBusServiceImpl.class) {
                if (instance == null) {
                    instance = new OxygenBusServiceImpl(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public boolean registerComponent(String serviceName, String[] actions, ComponentName targetComponent) {
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }
        ApiLog.warn("OxygenBusService", "registerComponent " + serviceName + " -> " + targetComponent);
        Entry old = entries.put(serviceName, new Entry(actions == null ? new String[0] : actions, targetComponent));
        if (old != null && old.connection != null) {
            context.unbindService(old.connection);
        }
        return true;
    }

    public void unregisterComponent(String serviceName) {
        if (serviceName != null) {
            Entry entry = entries.remove(serviceName);
            if (entry != null && entry.connection != null) {
                context.unbindService(entry.connection);
            }
        }
    }

    public ComponentName getComponent(String serviceName) {
        Entry entry = serviceName == null ? null : entries.get(serviceName);
        return entry == null ? null : entry.component;
    }

    public String[] getServiceNames() {
        return entries.keySet().toArray(new String[0]);
    }

    public String[] getActions(String serviceName) {
        Entry entry = serviceName == null ? null : entries.get(serviceName);
        return entry == null ? new String[0] : entry.actions;
    }

    /**
     * A registered service name stands for itself; any other key is looked up among the actions.
     * "" when nobody answers it.
     */
    @Override
    public String queryServiceName(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (entries.containsKey(key)) {
            return key;
        }
        for (Map.Entry<String, Entry> e : entries.entrySet()) {
            if (Arrays.asList(e.getValue().actions).contains(key)) {
                return e.getKey();
            }
        }
        return "";
    }

    @Override
    public boolean isServiceAlive(String serviceName) {
        Entry entry = serviceName == null ? null : entries.get(serviceName);
        return entry != null && entry.service != null && entry.service.isBinderAlive();
    }

    /**
     * Binds the channel's component; once it is connected its service binder goes to the
     * subscriber's connection. A channel that is already bound answers at once. False when the
     * channel is unknown or the bind is refused.
     */
    @Override
    public boolean subscribe(String serviceName, Bundle params, RemoteAPIConnection connection) {
        Entry entry = serviceName == null ? null : entries.get(serviceName);
        if (entry == null || entry.component == null || connection == null) {
            return false;
        }
        synchronized (entry) {
            if (entry.service != null && entry.service.isBinderAlive()) {
                return deliver(entry.service, params, connection);
            }
            entry.pending.put(connection.asBinder(), new Pending(params, connection));
            if (entry.connection == null) {
                entry.connection = new EntryConnection(entry);
                boolean bound = context.bindService(new Intent().setComponent(entry.component),
                        entry.connection, Context.BIND_AUTO_CREATE);
                if (!bound) {
                    entry.connection = null;
                    entry.pending.clear();
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean deliver(IBinder service, Bundle params, RemoteAPIConnection connection) {
        try {
            connection.sendRequest(params == null ? new Bundle() : params,
                    ICommonService.CommonServiceStub.asInterface(service));
            return true;
        } catch (RemoteException e) {
            ApiLog.warn("OxygenBusService", "subscribe deliver failed " + e);
            return false;
        }
    }

    private static final class Entry {
        final String[] actions;
        final ComponentName component;
        final Map<IBinder, Pending> pending = new ConcurrentHashMap<>();
        IBinder service;
        ServiceConnection connection;

        Entry(String[] actions, ComponentName component) {
            this.actions = actions;
            this.component = component;
        }
    }

    private static final class Pending {
        final Bundle params;
        final RemoteAPIConnection connection;

        Pending(Bundle params, RemoteAPIConnection connection) {
            this.params = params;
            this.connection = connection;
        }
    }

    private static final class EntryConnection implements ServiceConnection {
        private final Entry entry;

        EntryConnection(Entry entry) {
            this.entry = entry;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (entry) {
                entry.service = service;
                for (Pending p : entry.pending.values()) {
                    deliver(service, p.params, p.connection);
                }
                entry.pending.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (entry) {
                entry.service = null;
            }
        }
    }
}
