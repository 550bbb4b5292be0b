/*
 * Keeps, for each host, the message listeners registered under each matcher label and delivers
 * published payloads to them. forHost lazily creates one registry per host in a shared static map;
 * addMessageListener and removeMessageListener change the per-matcher lists and then report the
 * new count to the global observer and to subscribe listeners for that matcher. deliver copies the
 * listener map and calls each listener for the publisher's exact matcher. Static helpers summarize
 * counts across hosts.
 */
package com.transsion.apiinvoke.subscribe;

import lib.remote.invoke.log.ApiLog;
import com.transsion.apiinvoke.invoke.handler.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscribeRegistry implements DataCallback, CountChangeListener {
    public static final int VERSION = 0;

    /**
     * One registry per host; forHost adds entries under a lock on this map.
     */
    private static volatile Map<Publisher.Host, SubscribeRegistry> hosts = new ConcurrentHashMap<>();
    /**
     * Shared by all registries and notified before the per-matcher subscribe listeners.
     */
    private static RegistryObserver globalObserver = null;

    /**
     * Each of these maps is keyed by matcher label.
     */
    private final Map<String, List<SubscribeListener>> matcherListeners = new ConcurrentHashMap<>();
    private final Map<String, List<CountChangeListener>> countListeners = new ConcurrentHashMap<>();
    private final Map<String, List<MessageListener>> messageListeners = new ConcurrentHashMap<>();
    private Publisher.Host host;

    private SubscribeRegistry(Publisher.Host host) {
        this.host = host;
    }

    public static synchronized boolean hasGlobalObserver() {
        return globalObserver != null;
    }

    public static synchronized void setGlobalObserver(RegistryObserver observer) {
        globalObserver = observer;
    }

    public static synchronized List<SubscribeHostInfo> getSubscribeHostInfos() {
        List<SubscribeHostInfo> list = new ArrayList<>();
        for (Publisher.Host host : hosts.keySet()) {
            collectHostInfo(host, list);
        }
        return list;
    }

    /**
     * A host is listed as soon as any matcher key exists, even one whose list was emptied, which
     * then reports a count of 0.
     */
    private static synchronized void collectHostInfo(Publisher.Host host, List<SubscribeHostInfo> list) {
        SubscribeRegistry registry = SubscribeRegistry.forHost(host);
        Map<String, List<MessageListener>> listenerMap = registry.messageListeners;
        List<SubscribeHostInfo.SubscribeTypeCount> typeCounts = new ArrayList<>();
        for (Map.Entry<String, List<MessageListener>> entry : listenerMap.entrySet()) {
            typeCounts.add(new SubscribeHostInfo.SubscribeTypeCount(entry.getKey(), entry.getValue().size()));
        }
        if (!typeCounts.isEmpty()) {
            list.add(new SubscribeHostInfo(host, typeCounts));
        }
    }

    /**
     * Lookup and insert happen under one lock, so two threads asking for a new host get the same
     * registry.
     */
    public static SubscribeRegistry forHost(final Publisher.Host host) {
        synchronized (hosts) {
            SubscribeRegistry registry = hosts.get(host);
            if (registry == null) {
                registry = new SubscribeRegistry(host);
                hosts.put(host, registry);
            }
            return registry;
        }
    }

    @Override
    public void deliver(final Publisher publisher, final Serializable extra) {
        if (extra == null) {
            return;
        }
        if (publisher == null) {
            return;
        }

        // Copied under the lock, then listeners are called outside it, so registrations on other
        // threads are not blocked during delivery; each list is a CopyOnWriteArrayList, so
        // iteration is unaffected by concurrent changes.
        final Map<String, List<MessageListener>> map = new ConcurrentHashMap<>();

        synchronized (messageListeners) {
            map.putAll(messageListeners);
            map.size();
        }

        if (map.size() != 0) {
            // Exact key lookup: a publisher with matcher "*" reaches only listeners registered
            // under "*", and the publisher's host is not checked.
            List<MessageListener> listeners = map.get(publisher.getMatcher());
            if (listeners != null && listeners.size() != 0) {
                for (MessageListener listener : listeners) {
                    listener.onMessage(publisher, extra);
                }
            }
        }

        host.toString();
    }

    @Override
    public void onSubscribeCountChange(final Publisher publisher, final int subscribeCount) {
        // Forwards to count listeners registered under the publisher's matcher, holding that
        // list's lock while calling them.
        final String key = publisher.getMatcher();
        String log = "onSubscribeCountChange publisher " + publisher + " subscribeCount " + subscribeCount;
        final List<CountChangeListener> listeners = countListeners.get(key);
        if (listeners == null || listeners.size() == 0) {
            return;
        }

        synchronized (listeners) {
            for (CountChangeListener countListener : listeners) {
                countListener.onSubscribeCountChange(publisher, subscribeCount);
            }
        }
    }

    private void notifySubscribed(final Publisher publisher, final int subscribeCount) {
        // Read once into a local so a concurrent setGlobalObserver cannot change it between the
        // null check and the call.
        final RegistryObserver _observer = globalObserver;
        if(_observer != null) {
            _observer.onSubscribed(publisher, subscribeCount);
        }
        synchronized (matcherListeners) {
            final String matcher = publisher.getMatcher();
            final List<SubscribeListener> listeners = matcherListeners.get(matcher);
            if (listeners == null || listeners.size() == 0) {
                return;
            }
            for (SubscribeListener listener : listeners) {
                listener.onSubscribed(publisher, subscribeCount);
            }
        }
    }

    /**
     * The first listener for a matcher creates its list; a listener already present is not added
     * again, yet the count is still reported. E.g. adding L1 then L2 under "news" reports counts 1
     * and 2.
     */
    public void addMessageListener(String matcher, MessageListener listener) {
        List<MessageListener> listenerList;

        synchronized (this.messageListeners) {
            listenerList = messageListeners.get(matcher);

            if (listenerList == null) {
                List<MessageListener> m = new CopyOnWriteArrayList<>();
                listenerList = m;
                m.add(listener);
                this.messageListeners.put(matcher, m);
            } else if (!listenerList.contains(listener)) {
                listenerList.add(listener);
            }
            int listenerCount = listenerList.size();

            host.toString();
            notifySubscribed(Publisher.create(host, matcher), listenerCount);
        }
    }

    private void notifyUnsubscribed(final Publisher publisher, final int subscribeCount) {
        final RegistryObserver _observer = globalObserver;
        if(_observer != null) {
            _observer.onUnsubscribed(publisher, subscribeCount);
        }
        synchronized (matcherListeners) {
            final String matcher = publisher.getMatcher();
            final List<SubscribeListener> listeners = matcherListeners.get(matcher);
            if (listeners == null || listeners.size() == 0) {
                return;
            }
            for (SubscribeListener listener : listeners) {
                listener.onUnsubscribed(publisher, subscribeCount);
            }
        }
    }

    public void removeMessageListener(String matcher, MessageListener listener) {
        final List<MessageListener> listenerList;

        synchronized (messageListeners) {
            // With no matchers registered nothing is reported; otherwise a count is reported even
            // if the listener was absent, 0 when the matcher is unknown. Emptied lists stay in the
            // map.
            if (messageListeners.size() == 0) {
                return;
            }
            listenerList = messageListeners.get(matcher);
            if (listenerList != null) {
                listenerList.remove(listener);
            }
            int listenerCount = listenerList == null ? 0 : listenerList.size();

            notifyUnsubscribed(Publisher.create(host, matcher), listenerCount);
            host.toString();
        }
    }

    /**
     * Calls the given callback directly with this host and the matcher, skipping the listener
     * maps; always returns true.
     */
    public boolean dispatchLocal(DataCallback callback, String matcher, final Serializable extra) {
        callback.deliver(Publisher.create(host, matcher), extra);
        return true;
    }

    /**
     * A null or empty matcher logs a warning and gives 0; "*" sums all lists, e.g. "a" with 2 and
     * "b" with 1 gives 3; any other matcher gives its own list's size, 0 if absent.
     */
    public synchronized int countLocalSubscribe(String matcher) {
        if (matcher == null || "".equals(matcher)) {
            ApiLog.warn("SubscribeManager", "countLocalSubscribe matcher is null");
            return 0;
        }
        Map<String, List<MessageListener>> map = new HashMap<>();
        map.putAll(messageListeners);

        if (Publisher.MATCH_ALL.equals(matcher)) {
            int count = 0;
            for (Map.Entry<String, List<MessageListener>> entry : map.entrySet()) {
                List<MessageListener> list = entry.getValue();
                count += list != null ? list.size() : 0;
            }
            return count;
        }

        List<MessageListener> list = map.get(matcher);
        return list != null ? list.size() : 0;
    }

    /**
     * Type of the single global observer; it adds nothing to SubscribeListener.
     */
    public interface RegistryObserver extends SubscribeListener {
    }
}
