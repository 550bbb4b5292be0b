/*
 * Records network data usage by date and decides whether any capping rule's quota is exceeded.
 * recordUsage stores a row for today only when getUsedBytes reports none, then passes the date at
 * the configured retention limit to clearUsage. isCapped walks the configured rules, and for each
 * rule that matches the bucket and reason it sums usage over that rule's lookback window. It
 * reports capped as soon as one sum exceeds its limit. Storage is left to subclasses through the
 * abstract methods.
 */
package io.branch.search;

import io.branch.search.internal.KBranchRemoteConfiguration;
import io.branch.search.internal.KNetworkUsageCappingRule;

/**
 * Class that handles tracking of data usage to apply usage caps.
 */
public abstract class UsageCappingTracker {

    public void recordUsage(final KBranchRemoteConfiguration config,
                            final String networkTag,
                            final long items,
                            final String topItem,
                            final DateWindow window) {

        // add usage to today's date
        String dateStamp = window.formatDaysAgo(0);
        // If getUsedBytes returns anything but -1, this amount is dropped rather than added to the
        // existing row.
        insertIfMissing(new DataUsage(dateStamp, networkTag, topItem, items));

        // clean up past data
        String lastDate = window.formatDaysAgo(config.getUsageRetentionDays());
        clearUsage(lastDate);
    }

    public boolean isCapped(KBranchRemoteConfiguration config,
                            String bucket, String reason, DateWindow window) {

        for (KNetworkUsageCappingRule rule : config.getNetworkCappingRules()) {
            if (!KNetworkUsageCappingRule.Companion.matches(bucket, reason, rule)) {
                continue;
            }
            // Only usage above the limit caps. With a limit of 100, using 100 leaves 0 and is not
            // capped, while using 101 leaves -1 and is capped.
            if (remainingQuota(rule, window) < 0) {
                return true;
            }
        }

        // When there are no rules, or no rule matches, the result is never capped.
        return false;
    }

    public void insertIfMissing(DataUsage data) {
        long items = getUsedBytes(data);
        if (items == -1) {
            insertUsage(data.date, data.channel, data.connectionType, data.usage);
        }
    }

    public long remainingQuota(KNetworkUsageCappingRule rule, DateWindow window) {
        String startDate = window.formatDaysAgo(rule.getLookbackDays());
        // With a lookback of 7 days, the sum starts from the date formatted for seven days ago;
        // sumUsage decides which rows count.
        long used = sumUsage(startDate, rule.getTag(), rule.getNetwork());
        return rule.getLimit() - used;
    }
    
    // ------------------------------------------------------------------------------------------ //
    // THESE METHODS NEED TO BE IMPLEMENTED BY SUBCLASSES
    // ------------------------------------------------------------------------------------------ //
    
    public abstract void clearUsage(String lastDate);
    public abstract void insertUsage(String date, String tag, String network, long bytes);
    public abstract long sumUsage(String startDate, String tag, String network);
    /**
     * This must return -1 when no row matches, because insertIfMissing inserts only on that exact
     * value.
     */
    public abstract long getUsedBytes(DataUsage usage);
}
