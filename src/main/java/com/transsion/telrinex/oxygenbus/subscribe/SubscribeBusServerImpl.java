/*
 * Keeps a process-wide registry of remote subscriber services, one entry per process id, and
 * relays published data and subscription counts between them. Clients register through
 * registerSubscriber, which stores the service, watches its binder for death and then replays the
 * service's own subscription counts into the shared SubscribeCounter on the worker thread.
 * SubscribeCounter keeps each handler's last reported count and a per-publisher total. It forwards
 * published data to subscribers in other processes and tells state observers on a publisher's
 * channel about new totals. All slow remote calls are posted to the single ThreadUtils worker, so
 * they run off the binder thread that made the request.
 */
package com.transsion.telrinex.oxygenbus.subscribe;

import android.content.Context;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.transsion.apiinvoke.ipc.IPublisherService;
import com.transsion.apiinvoke.ipc.ISubscribeCenter;
import com.transsion.apiinvoke.ipc.ParcelPublishData;
import com.transsion.apiinvoke.ipc.ParcelPublisher;
import com.transsion.apiinvoke.ipc.SubscribeBinder;
import com.transsion.apiinvoke.ipc.SubscribeStateObserver;
import com.transsion.apiinvoke.subscribe.PublishData;
import com.transsion.apiinvoke.subscribe.Publisher;
import com.transsion.apiinvoke.subscribe.SubscribeHostInfo;
import com.transsion.apiinvoke.subscribe.SubscribeRegistry;
import com.transsion.telrinex.oxygenbus.SubscribeBusServer;
import com.transsion.telrinex.oxygenbus.common.ThreadUtils;
import lib.remote.invoke.log.ApiLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binder-side server that is used as a singleton through getInstance; the subscriber map and the
 * counter are static, so every caller shares them.
 */
public class SubscribeBusServerImpl extends SubscribeBusServer.Stub {

    /**
     * Read without a lock in getInstance; volatile makes sure another thread never sees a
     * half-built instance.
     */
    private static volatile SubscribeBusServerImpl instance = null;

    /**
     * Shared subscription counter and publish hub, returned to clients by getBus and also fed by
     * RefreshSubscribeTask and by death handling.
     */
    private static final SubscribeCounter counterStub;
    /**
     * Maps a process key to the service that receives that process's publishes. The map is also
     * used as a lock by registerSubscriber and findSubscribersByChannel.
     */
    private static final Map<SubscribeKey, IPublisherService> subscribers;

    static {
        counterStub = new SubscribeCounter();
        subscribers = new ConcurrentHashMap<>(8);
    }

    /**
     * Starts the worker before any task can be posted to it.
     */
    private SubscribeBusServerImpl(final Context context) {
        ThreadUtils.initWorker();
        // The in-process handler sits under COMMON (pid "0"). Death handling sends process-kill
        // notices to it.
        subscribers.put(SubscribeKey.COMMON, new DefaultSubscribeHandler());
    }

    /**
     * Builds the key "pid->host->matcher" used to track a subscriber's count for a publisher.
     */
    private static String buildCounterKey(Publisher publisher, String pid) {
        // For pid "123", a host whose string form is "h" and matcher "m", the key is "123->h->m".
        // SubscribeCounter passes a handler id or channel name in the pid slot.
        StringBuilder sb = new StringBuilder().append(pid).append("->").append(publisher.host.toString());
        sb.append("->").append(publisher.matcher);
        return sb.toString();
    }

    /**
     * Drops every entry whose key has this pid, whatever its channels are.
     */
    private static void removeSubscribersByPid(String pid) {
        // The concurrent map's key set allows removal while iterating, so no copy is needed here.
        for (SubscribeKey k : subscribers.keySet()) {
            if (k.matchesPid(pid)) {
                subscribers.remove(k);
            }
        }
    }

    /**
     * Collects, in a new list, every service whose key lists the channel. The list is empty when
     * none match.
     */
    static List<IPublisherService> findSubscribersByChannel(final String channel) {
        final List<IPublisherService> matches = new ArrayList<>();
        // Holding the map's monitor keeps this scan from overlapping a registerSubscriber call,
        // which takes the same lock.
        synchronized (SubscribeBusServerImpl.subscribers) {
            for (Map.Entry<SubscribeKey, IPublisherService> entry : subscribers.entrySet()) {
                final SubscribeKey k = entry.getKey();
                if (k.channels.contains(channel)) {
                    matches.add(entry.getValue());
                }
            }
            return matches;
        }
    }

    /**
     * Double-checked locking: only the first call builds the instance, and later calls return it
     * without locking.
     */
    public static SubscribeBusServerImpl getInstance(final Context context) {
        if (instance == null) {
            synchronized (SubscribeBusServerImpl.class) {
                if (instance == null) {
                    instance = new SubscribeBusServerImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the service for a process, merging it into that process's existing key where one
     * exists. The lookup takes the first key that has either the same pid or the channel, so a
     * channel already held by another process moves to the new pid.
     */
    private synchronized void putSubscriber(final String pid, final String channel,
            IPublisherService manager) {
        SubscribeKey key = null;
        for (SubscribeKey k : subscribers.keySet()) {
            if (k.pid.equals(pid) || k.channels.contains(channel)) {
                key = k;
                break;
            }
        }
        // A death recipient is linked on every registration, so when the process dies its entries
        // are removed and a process-kill notice is sent. Failures here are only printed, and the
        // registration still goes ahead.
        try {
            manager.asBinder().linkToDeath(new ProcessDeathRecipient(pid, channel), 0);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        // The key's hash covers its mutable channel list, so the key has to be taken out of the
        // map before the list changes and put back afterwards. Otherwise the entry could no longer
        // be found.
        if (key != null) {
            subscribers.remove(key);
            if (key.pid.equals(pid)) {
                // put to existing channels
                if (!key.channels.contains(channel)) {
                    key.channels.add(channel);
                }
                subscribers.put(key, manager);
                return;
            }
        }
        // Reached when no key matched, or when the matching key belonged to another pid. In that
        // second case the old key was removed above and the channel now belongs only to this pid.
        subscribers.put(new SubscribeKey(pid, channel), manager);
    }

    /**
     * Returns the service registered for the caller's process, or null. When a non-empty channel
     * is given for a pid other than COMMON's, the channel is also added to that process's key.
     */
    @Override public synchronized IPublisherService getPublisher2(String pidIn, String channel)
            throws RemoteException {
        ApiLog.warn("SubscribeBusServerImpl",
                "findSubscribe process " + pidIn
                + ":" + channel);
        final String pid = ThreadUtils.parsePid(pidIn);
        // Iterates over a copy because the loop may remove and re-insert keys in the live map.
        final Map<SubscribeKey, IPublisherService> map = new HashMap<>();
        map.putAll(subscribers);
        for (Map.Entry<SubscribeKey, IPublisherService> me : map.entrySet()) {
            final SubscribeKey k = me.getKey();
            // Only the first key with a matching pid is used. putSubscriber keeps at most one key
            // per pid, so normally there is only one.
            if (k.matchesPid(pid)) {
                if (!TextUtils.isEmpty(channel)
                        && !SubscribeKey.COMMON.pid.equals(pid)) {
                    if (TextUtils.isEmpty(channel) || !k.channels.contains(channel)) {
                        // put to existing channels
                        if (!k.channels.contains(channel)) {
                            // Same remove, change, re-put order as in putSubscriber, because the
                            // key's hash depends on its channels.
                            subscribers.remove(k);
                            k.channels.add(channel);
                            subscribers.put(k, me.getValue());
                        }
                        ApiLog.warn("SubscribeBusServerImpl", "findSubscribe, put in exist channel " + k + " >> " + channel);
                    }
                }
                return me.getValue();
            }
        }
        return null;
    }

    /**
     * Registers a process's publisher service, then asynchronously loads that service's current
     * subscription counts into the shared counter.
     */
    @Override
    public void registerSubscriber(String pid, String channel, IPublisherService manager)
            throws RemoteException {
        // Locks the map before putSubscriber locks the instance, and findSubscribersByChannel uses
        // the same map lock.
        synchronized (subscribers) {
            final String process = ThreadUtils.parsePid(pid);
            putSubscriber(process, channel, manager);
            // Runs on the worker because it makes remote calls into the new service.
            ThreadUtils.postToWorker(new RefreshSubscribeTask(manager, channel));
        }
    }

    /**
     * Adds up what every registered service reports for the host, matcher and channel. A service
     * that throws adds nothing; for example, reports of 2 and 3 plus one failure give 5.
     */
    public int getSubscribeCount(String host, String matcher, String channel)
            throws RemoteException {
        int count = 0;
        for (IPublisherService ss : subscribers.values()) {
            try {
                count += ss.registerPublisher(host, matcher, channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    @Override
    public ISubscribeCenter getBus() throws RemoteException {
        return counterStub;
    }

    /**
     * Returns the string form of every key, for example {"pid": 123,"channels": [a,b]}. It returns
     * an empty array when nothing is registered.
     */
    public String[] getChannels() {
        if (subscribers.size() == 0) {
            return new String[0];
        }
        final Set<SubscribeKey> keys = subscribers.keySet();
        List<String> out = new ArrayList<>();
        for (SubscribeKey k : keys) {
            out.add(k.toString());
        }
        // The array size comes from the live key set. If that set has changed since the loop,
        // toArray still returns an array that holds exactly the collected strings.
        return out.toArray(new String[keys.size()]);
    }

    /**
     * Removes every key of the caller's process. The channel argument is used only in the log
     * line.
     */
    public void unregisterSubscriber(String pid, String channel) throws RemoteException {
        removeSubscribersByPid(ThreadUtils.parsePid(pid));
        ApiLog.warn("SubscribeBusServerImpl",
                "unRegisterSubscribeManager process " + pid
                + ":" + channel);
    }

    /**
     * Linked to a subscriber's binder by putSubscriber, and remembers which pid and channel that
     * registration used.
     */
    private static final class ProcessDeathRecipient implements IBinder.DeathRecipient {

        private String processName;
        private String channel;

        ProcessDeathRecipient(String processName, String channel) {
            this.processName = processName;
            this.channel = channel;
        }

        @Override
        public void binderDied() {
            // The dead process's entries are removed at once on the binder thread, so later
            // publishes skip it.
            removeSubscribersByPid(processName);
            // The notice text is "pid;channel". It goes to the in-process COMMON handler and,
            // through counterStub.publish, to subscribers in other processes.
            ThreadUtils.postToWorker(() -> {
                final String s = processName + ";" + channel;
                ApiLog.warn("SubscribeBusServerImpl", "registerSubscribeManager linkToDeath " + s);
                try {
                    final IPublisherService common = subscribers.get(SubscribeKey.COMMON);
                    final ParcelPublishData data = new ParcelPublishData(
                            PublishData.create(Publisher.create(Publisher.DEFAULT, "process-kill"), s));
                    // The COMMON handler gets the notice only while its binder is alive.
                    // counterStub is called either way.
                    if (common!= null && common.asBinder().isBinderAlive()) {
                        common.publish(data);
                        ApiLog.warn("SubscribeBusServerImpl", "publishData process-kill to AIService");
                    }
                    counterStub.publish(data);
                } catch (Throwable throwable) {
                    ApiLog.warn("SubscribeBusServerImpl", "publishData process-kill error");
                    return;
                }
                ApiLog.warn("SubscribeBusServerImpl", "publishData process-kill " + s);
            });
        }
    }

    /**
     * Counts subscriptions for each publisher and fans out publishes. Every handler reports its
     * own total, and the publisher's total is adjusted by the change from that handler's last
     * report.
     */
    private static final class SubscribeCounter extends ISubscribeCenter.SubscribeCenterStub {

        /**
         * Last count reported by each handler for each publisher, keyed by
         * buildCounterKey(publisher, handler).
         */
        private volatile Map<String, Integer> channelCounts = new ConcurrentHashMap<>(16);
        /**
         * Current total subscriber count per publisher, as returned by getSubscriberCount.
         */
        private volatile Map<Publisher, Integer> publisherCounts = new ConcurrentHashMap<>(16);

        /**
         * Works out the new total from a handler's new report. With a total of 3, a handler that
         * last reported 1 and now reports 4 gives 4-1+3=6. A first report of 3 against a total of
         * 2 gives 5.
         */
        private int computeCount(Publisher pub, String channel, final int subscribeCount) {
            synchronized (channelCounts) {
                final String key = buildCounterKey(pub, channel);
                Integer existCount = channelCounts.get(key);
                if (existCount == null) {
                    existCount = 0;
                }
                final int count = getPublisherCount(pub);
                // A repeated report changes nothing, but the total is kept at least as large as
                // that handler's count. With a total of 0 and a repeated report of 2, the result
                // is 2.
                if (subscribeCount == existCount) {
                    return Math.max(count, subscribeCount);
                }
                // Kept at zero or above. A handler dropping from 2 to 0 with a total of 1 gives
                // max(-1, 0) = 0.
                return Math.max(subscribeCount - existCount + count, 0);
            }
        }

        private int getPublisherCount(Publisher pub) {
            Integer c = publisherCounts.get(pub);
            return c == null? 0: c;
        }

        /**
         * Posts one PublishTask per registered service, so a slow or dead subscriber does not
         * block the caller. Any exception while iterating is only printed.
         */
        @Override
        public void publish(final ParcelPublishData data) throws RemoteException {
            final String channel = data.getPublishData().getPublisher().getChannel();
            try {
                final Map<SubscribeKey, IPublisherService> map = new HashMap<>();
                map.putAll(subscribers);
                ApiLog.warn("SubscribeBusServerImpl", "onPublishData, GLOBAL_SUBSCRIBE size " + map.size());
                // Works on a copy of the map, so registrations during the loop do not affect it.
                for (Map.Entry<SubscribeKey, IPublisherService> me : map.entrySet()) {
                    IPublisherService manager = me.getValue();
                    if (manager == null) {
                        ApiLog.warn("SubscribeBusServerImpl", "onPublishData, channel not registered");
                        return;
                    }
                    final SubscribeKey k = me.getKey();
                    // only forward to subscribers living in other processes
                    boolean shouldPublish = k == null
                            || !k.matchesPid(String.valueOf(Process.myPid()));
                    if (shouldPublish) {
                        // Entries whose key pid equals this process's pid are skipped. COMMON's
                        // pid is "0", so it is forwarded unless myPid is 0.
                        ThreadUtils.postToWorker(new PublishTask(data, manager, k));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the stored total for the publisher, or 0 for a null or unknown publisher.
         */
        @Override
        public int getSubscriberCount(ParcelPublisher pub) {
            if (pub ==  null){
                return 0;
            }
            return getPublisherCount(pub.getPublisher());
        }

        /**
         * Same bookkeeping as subscribe. The handler reports its new, lower total, and the change
         * from its last report is applied to the publisher total.
         */
        @Override public void unsubscribe(ParcelPublisher pub, String handlerPid, int subscribeCount)
                throws RemoteException {
            final Publisher p = pub.getPublisher();
            // The publisherCounts lock is taken before computeCount takes the channelCounts lock.
            // Keeping this order in both subscribe and unsubscribe avoids a deadlock between them.
            synchronized (publisherCounts) {
                final int count = computeCount(p, handlerPid, subscribeCount);
                final String msg = "onUnSubscribe publish " + p + " count " + count;

                // The total and this handler's last report are stored together under the lock, so
                // the next report's change is measured from this one.
                publisherCounts.put(p, count);
                channelCounts.put(buildCounterKey(p, handlerPid), subscribeCount);

                ThreadUtils.postToWorker(new ObserverNotifier(this, pub, p, count));
            }
        }

        /**
         * Called by clients and by RefreshSubscribeTask. RefreshSubscribeTask passes the
         * registering channel as the handler id.
         */
        @Override public void subscribe(ParcelPublisher pub, String handlerPid,
                final int subscribeCount) throws RemoteException {
            final Publisher p = pub.getPublisher();
            synchronized (publisherCounts) {
                final int count = computeCount(p, handlerPid, subscribeCount);
                final String msg = "onSubscribe publish " + p + " count " + count;

                publisherCounts.put(p, count);
                channelCounts.put(buildCounterKey(p, handlerPid), subscribeCount);

                ThreadUtils.postToWorker(new ObserverNotifier(this, pub, p, count));
            }
        }

        /**
         * Sends the new count to every state observer on the publisher's channel. Returns false
         * when the host is null, when nobody listens on the channel, or when the lookup throws.
         */
        static boolean notifyObservers(SubscribeCounter stub, ParcelPublisher pub,
                Publisher p, int count) {
            try {
                if (p.host == null) {
                    return false;
                }
                List<IPublisherService> sss = SubscribeBusServerImpl.findSubscribersByChannel(
                        p.getChannel());
                if (sss.size() == 0) {
                    return false;
                }
                // Each observer is called on its own, so one failing observer does not stop the
                // others from being told.
                for (IPublisherService s : sss) {
                    try {
                        SubscribeStateObserver o = s.getStateObserver();
                        if (o != null) {
                            o.onStateChanged(pub, count);
                        }
                    } catch (Throwable tt) {
                        tt.printStackTrace();
                    }
                }
                final String msg = "notifyObserverChange, host " + p.host
                        + " matcher " + p.getMatcher() + " subscribeCount " + count + " success";
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Posted to the worker after every subscribe or unsubscribe. It carries the total that was
     * computed while the lock was held.
     */
    private static class ObserverNotifier implements Runnable{
        private SubscribeCounter counter;
        private ParcelPublisher parcelPublisher;
        private Publisher publisher;
        private int count;

        ObserverNotifier(SubscribeCounter counter, ParcelPublisher parcelPublisher,
                Publisher publisher,
                int count) {
            this.counter = counter;
            this.parcelPublisher = parcelPublisher;
            this.publisher = publisher;
            this.count = count;
        }

        @Override
        public void run() {
            // The fields are cleared after the first run, so a second run does nothing.
            if (counter == null || parcelPublisher == null || publisher == null) {
                return;
            }
            final String msg = new StringBuilder("notifyObserverChange ")
                    .append(publisher)
                    .append(" subscribeCount ").append(count)
                    .toString();
            try {
                SubscribeCounter.notifyObservers(counter, parcelPublisher, publisher, count);
            } catch (Throwable e) {
                ApiLog.warn("SubscribeBusServerImpl", "notifyObserverChange error publisher " + publisher + " subscribeCount " + count + " throwable " + e);
            } finally {
                // Drops the references once the task is done, so the queued Runnable no longer
                // holds the publisher objects.
                counter = null;
                parcelPublisher = null;
                publisher = null;
            }
        }
    }

    /**
     * Sends one publish to one subscriber on the worker thread.
     */
    private static class PublishTask implements Runnable {
        private ParcelPublishData publishData;
        private IPublisherService binder;
        private SubscribeKey channel;

        PublishTask(ParcelPublishData publishData, IPublisherService binder,
                SubscribeKey channel) {
            this.publishData = publishData;
            this.binder = binder;
            this.channel = channel;
        }

        @Override
        public void run() {
            try {
                // Skips the call when the subscriber's binder is no longer alive, so a dead
                // process is not called.
                if (publishData != null && binder != null && binder.asBinder().isBinderAlive()) {
                    binder.publish(publishData);
                    final String msg =
                            "onPublishData to " + channel + " success ";
                } else {
                    ApiLog.warn("SubscribeBusServerImpl", "INVALID PUBLISH TO " + channel);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                publishData = null;
                binder = null;
                channel = null;
            }
        }
    }

    /**
     * Posted on registration. It asks the new service for its subscriptions and adds their counts
     * to the shared counter.
     */
    private static class RefreshSubscribeTask implements Runnable {

        private IPublisherService binder;
        private String channel;

        RefreshSubscribeTask(IPublisherService binder, String channel) {
            this.binder = binder;
            this.channel = channel;
        }

        /**
         * Each string from getApiNames is read as a JSON object with "host" and a "typeCounts"
         * array of {"type", "subscribeCount"} items. A malformed string throws here, which stops
         * the whole refresh, and run catches and logs it.
         */
        private void refreshLocalSubscribeInfo(IPublisherService service,
                String channel) throws JSONException, RemoteException {
            if (service == null) {
                return;
            }
            String[] infos = service.getApiNames();
            ArrayList<SubscribeHostInfo> list = new ArrayList<>();
            if (infos != null && infos.length != 0) {
                for (String s : infos) {
                    JSONObject obj = new JSONObject(s);
                    if (obj.has("host")) {
                        SubscribeHostInfo hi = new SubscribeHostInfo();
                        String host = obj.getString("host");
                        hi.setHost(new Publisher.Host(host));
                        // A host entry without "typeCounts" is never added to the list, so it
                        // reports nothing.
                        if (obj.has("typeCounts")) {
                            JSONArray objArr = obj.getJSONArray("typeCounts");
                            int len = objArr == null ? 0 : objArr.length();
                            ArrayList<SubscribeHostInfo.SubscribeTypeCount> items = new ArrayList<>();
                            for (int i = 0; i < len; ++i) {
                                JSONObject itemObj = objArr.getJSONObject(i);
                                items.add(new SubscribeHostInfo.SubscribeTypeCount(itemObj.getString("type"), itemObj.getInt("subscribeCount")));
                            }
                            hi.setSubscribeTypes(items);
                            list.add(hi);
                        }
                    }
                }
            }
            // Each host is handled in its own try, so one bad entry does not stop the rest.
            for (SubscribeHostInfo hi : list) {
                try {
                    List<SubscribeHostInfo.SubscribeTypeCount> stcl = hi.getSubscribeTypes();
                    if (stcl != null && !stcl.isEmpty()) {
                        for (SubscribeHostInfo.SubscribeTypeCount h : stcl) {
                            // Zero counts are skipped; a report of zero against no earlier report
                            // would leave the total unchanged anyway.
                            if (h.subscribeCount == 0) {
                                continue;
                            }
                            try {
                                // The publisher is built from the host and the type name, and the
                                // channel is the handler id. The counter key is therefore
                                // "channel->host->type".
                                counterStub.subscribe(new ParcelPublisher(Publisher.create(hi.getHost(), h.type)), channel, h.subscribeCount);
                            } catch (Throwable throwable) {
                                ApiLog.warn("SubscribeBusServerImpl", "refreshLocalSubscribeInfo error " + channel + "  : " + throwable);
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    ApiLog.warn("SubscribeBusServerImpl", "refreshLocalSubscribeInfo item parse error " + hi);
                }
            }
        }

        @Override
        public void run() {
            // The fields are cleared in finally, so this task runs only once.
            try {
                this.refreshLocalSubscribeInfo(binder, channel);
            } catch (JSONException | RemoteException exc) {
                ApiLog.warn("SubscribeBusServerImpl", "registerSubscribeManager refreshLocalSubscribeInfo error");
            } finally {
                binder = null;
                channel = null;
            }
        }
    }

    /**
     * In-process subscriber stored under COMMON. It answers counts and API lists from the local
     * SubscribeRegistry.
     */
    private static class DefaultSubscribeHandler extends SubscribeBinder {

        @Override
        public void publish(ParcelPublishData data) {
            if (data == null) {
                return;
            }
            try {
                PublishData pd = data.getPublishData();
                SubscribeBusServerImpl.buildCounterKey(pd.getPublisher(), pd.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * One string per local SubscribeHostInfo, in the order the registry returns them.
         */
        @Override public String[] getApiNames() {
            final List<SubscribeHostInfo> infos = SubscribeRegistry.getSubscribeHostInfos();
            String[] out = new String[infos.size()];
            for (int i = 0; i < infos.size(); i++) {
                out[i] = hostInfoToJson(infos.get(i));
            }
            return out;
        }

        /**
         * Returns how many local subscriptions for publishHost and publishMatcher exist on
         * subscribeChannel. It returns 0 when the count lookup throws.
         */
        @Override public int registerPublisher(final String publishHost,
                final String publishMatcher,
                final String subscribeChannel) throws RemoteException {
            SubscribeRegistry subscribeRegistry = SubscribeRegistry.forHost(new Publisher.Host(publishHost, publishMatcher));
            try {
                return subscribeRegistry.countLocalSubscribe(subscribeChannel);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Map key made of a process id and the channels registered for it. The channel list is mutable
     * but is part of equals and hashCode.
     */
    private static class SubscribeKey {
        /**
         * Fixed key for the in-process default handler. Its pid "0" is excluded from channel
         * merging in getPublisher2.
         */
        static final SubscribeKey COMMON = new SubscribeKey("0", "CommonChannel");
        public final String pid;
        /**
         * Copy-on-write, so toString and contains calls can read it while another thread adds a
         * channel.
         */
        public List<String> channels;

        private SubscribeKey(final String pid, final String channel) {
            this.pid = pid;
            this.channels = new CopyOnWriteArrayList<>();
            this.channels.add(channel);
        }

        /**
         * Compares only the pid; channels are ignored.
         */
        public boolean matchesPid(String pid) {
            return this.pid.equals(pid);
        }

        /**
         * Two keys are equal only when both pid and channel lists match, in order. Changing the
         * list of a key that is in the map leaves it in the wrong hash bucket.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            SubscribeKey that = (SubscribeKey) o;
            return Objects.equals(this.pid, that.pid) && Objects.equals(this.channels,
                    that.channels);
        }

        @Override
        public int hashCode() {
            return Objects.hash(pid, channels);
        }

        /**
         * Builds a JSON-like string such as {"pid": 123,"channels": [a,b]}. Values are not quoted,
         * so it is meant for logs and getChannels rather than for parsing.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append(String.format("\"%s\": %s", "pid", pid));
            sb.append(",");
            final StringBuilder channelList = new StringBuilder("[");
            for (int i = 0; i < channels.size(); i++) {
                if (i > 0) {
                    channelList.append(",");
                }
                channelList.append(channels.get(i));
            }
            channelList.append("]");
            sb.append(String.format("\"%s\": %s", "channels", channelList.toString()));
            sb.append("}");
            return sb.toString();
        }
    }
}
