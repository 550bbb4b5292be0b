/*
 * Abstract store of app usage statistics whose subclasses supply lookup, listing, insertion and
 * trimming; the concrete methods only compose those four operations. insertNewStats consumes a
 * sequence once, inserting each unrecorded stat and then trimming, while liveUsageStats hands the
 * full listing to an observable provider.
 */
package io.branch.search;

import androidx.lifecycle.LiveData;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AppUsageDao {
    
    @NotNull
    public LiveData<List<AppUsageStats>> liveUsageStats(@NotNull ObservableProvider provider) {
        // The provider receives the key and a function that rereads every stat, so each invocation
        // reflects the current rows.
        return provider.observe("app_usage_stats", new Function0<List<AppUsageStats>>() {
            @Override
            public List<AppUsageStats> invoke() {
                return AppUsageDao.this.getAllUsageStats();
            }
        });
    }
    
    @Nullable
    public abstract Long findTimestamp(@NotNull AppUsageStats stat);
    
    @NotNull
    public abstract List<AppUsageStats> getAllUsageStats();
    
    public abstract void trimToLimit(int limit);
    
    public abstract void insertUsageStat(@NotNull String packageName, long screenUptime, long timestamp);
    
    public void insertNewStats(@NotNull Sequence<AppUsageStats> stats) {
        Iterator<AppUsageStats> iterator = stats.iterator();
        
        while (iterator.hasNext()) {
            AppUsageStats stat = iterator.next();
            Long timestamp = this.findTimestamp(stat);
            // Only a -1 lookup result counts as not yet stored; any other timestamp skips the
            // insert.
            if (timestamp == -1L) {
                this.insertUsageStat(stat.packageName, stat.screenUptime, stat.lastUsageTimestamp);
            }
        }
        
        this.trimToLimit(1000);
    }
}
