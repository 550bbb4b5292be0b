/*
 * Serializable snapshot of one host's subscriptions: for each matcher key, how many message
 * listeners are registered. SubscribeRegistry builds it from its listener map, and the list is
 * stored by reference as passed.
 */
package com.transsion.apiinvoke.subscribe;

import java.io.Serializable;
import java.util.List;

public class SubscribeHostInfo implements Serializable {
    private static final long serialVersionUID = -596722602408822201L;
    private Publisher.Host host;
    private List<SubscribeTypeCount> subscribeTypes;

    public SubscribeHostInfo(Publisher.Host host, List<SubscribeTypeCount> subscribeTypes) {
        this.host = host;
        this.subscribeTypes = subscribeTypes;
    }

    public SubscribeHostInfo() {
    }

    /**
     * type holds the matcher key; a count of 0 appears when a matcher's listeners were all
     * removed.
     */
    public static class SubscribeTypeCount implements Serializable {
        private static final long serialVersionUID = -1620133647892476598L;
        public int subscribeCount;
        public String type;

        public SubscribeTypeCount(String type, int subscribeCount) {
            this.type = type;
            this.subscribeCount = subscribeCount;
        }

        public SubscribeTypeCount() {
        }
    }

    public Publisher.Host getHost() {
        return host;
    }

    public List<SubscribeTypeCount> getSubscribeTypes() {
        return subscribeTypes;
    }

    public void setHost(Publisher.Host host) {
        this.host = host;
    }

    public void setSubscribeTypes(List<SubscribeTypeCount> subscribeTypes) {
        this.subscribeTypes = subscribeTypes;
    }
}
