package io.branch.search;

/**
 * One row of data_usage: the bytes used on a date by a channel over a connection type.
 */
public class DataUsage {
    public final String date;
    public final String channel;
    public final String connectionType;
    public final long usage;

    public DataUsage(String date, String channel, String connectionType, long usage) {
        this.date = date;
        this.channel = channel;
        this.connectionType = connectionType;
        this.usage = usage;
    }
}
