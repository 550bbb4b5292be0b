/*
 * Names a publish target as a host (channel plus api name) and a matcher label, where "*" stands
 * for all labels. Equality and hashing use both host and matcher, while match lets a wildcard on
 * the other side ignore the matcher. Host also converts to and from the "channel#apiName" key
 * form.
 */
package com.transsion.apiinvoke.subscribe;

import java.io.Serializable;
import java.util.Objects;

public class Publisher implements Serializable {

    private static final long serialVersionUID = 7235351391595038877L;
    public static final String DEFAULT_SERVICE = "SubscribeService";
    public static final String PROCESS_KILL = "process-kill";
    public static final String MATCH_ALL = "*";
    public static final String COMMON_CHANNEL = "CommonChannel";
    public static Host DEFAULT = new Host(COMMON_CHANNEL, DEFAULT_SERVICE);

    public Host host;
    // 传递的label：直接带label、或者*
    public String matcher;

    /**
     * Defaults the matcher to "*".
     */
    public static Publisher create(final String channel, final String apiName) {
        return create(channel, apiName, MATCH_ALL);
    }

    public static Publisher create(final String channel, final String apiName, final String matcher) {
        final Publisher publisher = new Publisher();
        publisher.host = new Host(channel, apiName);
        publisher.matcher = matcher;
        return publisher;
    }

    public static Publisher create(final Host host, final String matcher) {
        return create(host.channel, host.apiName, matcher);
    }

    public String getChannel() {
        return host.channel;
    }

    public String getMatcher() {
        return matcher;
    }

    public String getHost() {
        return host.toString();
    }

    /**
     * Not symmetric: if other has matcher "*", only hosts are compared; otherwise host and matcher
     * must both be equal. E.g. this "a" against other "*" on the same host gives true, but this
     * "*" against other "a" gives false.
     */
    public boolean match(Publisher other) {
        if (other == null) {
            return false;
        }
        if (MATCH_ALL.equals(other.matcher)) {
            return other.host.equals(this.host);
        } else {
            return other.equals(this);
        }
    }

    @Override
    public String toString() {
        return "Publisher{" +
                "channel='" + host.channel + '\'' +
                ", apiName='" + host.apiName + '\'' +
                ", label='" + matcher + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain Publisher.
        if (o == null || getClass() != o.getClass()) return false;
        Publisher publisher = (Publisher) o;
        return Objects.equals(host, publisher.host) &&
                Objects.equals(matcher, publisher.matcher);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, matcher);
    }

    public static class Host implements Serializable {
        private static final long serialVersionUID = 5183711151852810011L;
        public String channel;
        public String apiName;

        /**
         * Splits "chat#send" into channel "chat" and apiName "send". For a key without "#",
         * reading the second piece throws, the stack trace is printed and apiName stays null; a
         * null key leaves both fields null.
         */
        public Host(String key) {
            try {
                String[] array = key.split("#");
                this.channel = array[0];
                this.apiName = array[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Host(String channel, String apiName) {
            this.channel = channel;
            this.apiName = apiName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Host host = (Host) o;
            return Objects.equals(channel, host.channel) &&
                    Objects.equals(apiName, host.apiName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(channel, apiName);
        }

        /**
         * Produces the same "channel#apiName" form that the one-argument constructor splits.
         */
        @Override
        public String toString() {
            return channel + "#" + apiName;
        }
    }
}
