/*
 * Per-channel stub: when the peer calls sendRequest with its ICommonService, a RealApiInterface
 * for it is stored in the static ConnectionCache and every registered ConnectionListener hears
 * onConnected. release runs on the death of either side or when called directly; it evicts the
 * cached interface when it is missing or no longer connected, then sends onDisconnected. The cache
 * is shared by all instances and keyed by channel, so getConnection returns whichever interface
 * was last cached for this channel.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.os.Bundle;
import android.os.RemoteException;

import com.transsion.apiinvoke.ipc.ICommonService;
import com.transsion.apiinvoke.ipc.RemoteAPIConnection;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.remote.invoke.log.ApiLog;

public class RealRemoteConnection extends RemoteAPIConnection.Stub {

    private String channelName;
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    public RealRemoteConnection(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public void sendRequest(Bundle bundle, ICommonService connection) throws RemoteException {
        ApiLog.log("RealRemoteConnection", "RealRemoteConnection onConnected " + channelName);

        // Death of this stub's own binder also triggers release for this instance's channel.
        linkToDeath(() -> {
            ApiLog.log("RealRemoteConnection", "DeathRecipient ");
            release(channelName);
        }, 0);

        // A later sendRequest on the same channel replaces the cached entry, and the BinderHolder
        // callback makes the service's death call release too.
        ConnectionCache.cache(channelName, new RealApiInterface(connection, () -> release(channelName)));

        //通知上层
        try {
            ConnectionListener[] listenerArray;
            // Listeners are copied under the lock and notified outside it, so a listener may add
            // or remove listeners during its callback; with no listeners the method returns here.
            synchronized (listeners) {
                int size = listeners.size();
                if (size == 0) {
                    return;
                }
                listenerArray = listeners.toArray(new ConnectionListener[size]);
            }
            for (ConnectionListener listener : listenerArray) {
                if (listener != null) {
                    listener.onConnected(channelName);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void release(String channelName) {
        RealApiInterface connection = ConnectionCache.get(channelName);
        // An interface that is still alive stays cached, yet listeners are told of disconnection
        // anyway.
        if (connection == null || !connection.isConnected()) {
            ConnectionCache.remove(channelName);
        }

        try {
            ConnectionListener[] listenerArray;
            synchronized (listeners) {
                int size = listeners.size();
                if (size == 0) {
                    return;
                }
                listenerArray = listeners.toArray(new ConnectionListener[size]);
            }
            for (ConnectionListener listener : listenerArray) {
                if (listener != null) {
                    // Notifies with this instance's channelName field, not the argument.
                    listener.onDisconnected(this.channelName);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public RealApiInterface getConnection() {
        return ConnectionCache.get(channelName);
    }

    public interface ConnectionListener {
        void onConnected(String channel);

        void onDisconnected(String channel);
    }

    public void addListener(ConnectionListener listener) {
        synchronized (listeners) {
            // The contains check keeps a listener from being registered twice, so it gets one
            // callback per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ConnectionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private static class ConnectionCache {
        private static Map<String, SoftReference<RealApiInterface>> connections = new ConcurrentHashMap<>();
        /**
         * Holds strong references alongside the soft ones in connections, so a cached interface is
         * not reclaimed while it stays cached; get reads only the soft map.
         */
        private static final Map<String, RealApiInterface> liveConnections = new ConcurrentHashMap<>();

        static void cache(String channelName, RealApiInterface connection) {
            ApiLog.log("RealRemoteConnection", "cacheConnect channelName " + channelName);
            synchronized (connections) {
                liveConnections.put(channelName, connection);
                connections.put(channelName, new SoftReference<>(connection));
            }
        }

        static RealApiInterface get(String channelName) {
            SoftReference<RealApiInterface> connectionSoftReference = connections.get(channelName);
            return connectionSoftReference != null ? connectionSoftReference.get() : null;
        }

        static void remove(String channelName) {
            ApiLog.log("RealRemoteConnection", "removeConnect channelName " + channelName);

            synchronized (connections) {
                SoftReference<RealApiInterface> connectionSoftReference = connections.get(channelName);
                // destroy runs before the entries are removed, nulling the interface's holder so
                // any caller still holding it sees isConnected false.
                if (connectionSoftReference != null && connectionSoftReference.get() != null) {
                    connectionSoftReference.get().destroy();
                }
                connections.remove(channelName);
                liveConnections.remove(channelName);
            }
        }
    }
}
