/*
 * Describes a channel: its name, the package and class behind it, the API names it serves and
 * whether it connects automatically. Equality and hashing cover name, package, class and
 * autoConnect but not channelServices, so two entities listing different services can still be
 * equal.
 */
package com.transsion.apiinvoke.common.router;

import java.util.Arrays;
import java.util.Objects;

public class ChannelEntity {
    public String channelName;
    public String packageName;
    public String className;
    public String[] channelServices;
    /**
     * Defaults to true when no value is set.
     */
    public boolean autoConnect = true;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class comparison, so an instance of a subclass is never equal to a plain
        // ChannelEntity.
        if (o == null || ChannelEntity.class != o.getClass()) return false;
        ChannelEntity that = (ChannelEntity) o;
        return autoConnect == that.autoConnect && Objects.equals(channelName, that.channelName) && Objects.equals(packageName, that.packageName) && Objects.equals(className, that.className);
    }

    @Override
    public int hashCode() {
        return Objects.hash(channelName, packageName, className, autoConnect);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ChannelEntity{");
        sb.append("channelName='").append(channelName).append('\'');
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", className='").append(className).append('\'');
        sb.append(", channelService=").append(Arrays.toString(channelServices));
        sb.append(", autoConnect=").append(autoConnect);
        sb.append('}');
        return sb.toString();
    }
}
