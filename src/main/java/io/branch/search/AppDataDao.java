/*
 * Declares the storage operations for search clicks, app clicks, impressions, virtual requests and
 * unified entities, and builds a few concrete helpers on top of them. The insert helpers write a
 * record and then trim the same kind of history to the limit in the current SdkInstance's remote
 * configuration. They do nothing at all when no instance exists. Each LiveData getter asks the
 * provider to observe one table name twice, once with the full-list query and once with a
 * recent-rows query, and hands both sources to LiveDataMerger.combineSources.
 */
package io.branch.search;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Subclasses supply the abstract queries; the concrete methods here only combine them, so they
 * stay valid for any implementation.
 */
public abstract class AppDataDao {

  public abstract void insertSearchClickRecord(SearchClick searchClick);

  public abstract void insertAppClickRecord(AppClickRecord clickRecord);

  public abstract void insertImpressions(List<UnifiedImpressionRecord> impression);

  /**
   * Full-table read; the LiveData helper pairs it with getRecentImpressions.
   */
  public abstract List<UnifiedImpressionRecord> getImpressions();

  public abstract List<UnifiedImpressionRecord> getRecentImpressions(int limit);

  /**
   * Both observations use the table key "unified_impressions", so a change to that table can
   * re-run both queries. The recent query is capped at 50 rows.
   */
  public LiveData<List<UnifiedImpressionRecord>> getImpressionsLiveData(ObservableProvider provider) {
    return LiveDataMerger.combineSources(
        provider.<UnifiedImpressionRecord>observe("unified_impressions", new Function0<List<UnifiedImpressionRecord>>() {
          @Override public List<UnifiedImpressionRecord> invoke() {
            return getImpressions();
          }
        }),
        provider.<UnifiedImpressionRecord>observe("unified_impressions", new Function0<List<UnifiedImpressionRecord>>() {
          @Override public List<UnifiedImpressionRecord> invoke() {
            return getRecentImpressions(50);
          }
        })
    );
  }

  public abstract void insertVirtualRequest(UnifiedVirtualRequestEntity request);

  /**
   * The entities are written only after the request row, and the entity table is pruned last. The
   * pruning therefore also sees the rows just inserted.
   */
  public void insertVirtualRequestWithEntities(
      UnifiedVirtualRequestEntity request,
      List<UnifiedEntity> unifiedEntity) {
    SdkInstance instance = SdkInstance.getInstance();
    // Without an SDK instance there is no history limit to prune to, so nothing is written, not
    // even the request.
    if (instance == null) {
      return;
    }
    insertVirtualRequest(request);
    insertUnifiedEntities(unifiedEntity);
    // Keeps only the newest history-limit entities. For example, with a limit of 100 and 103 rows
    // after the insert, how many rows the implementation drops is up to deleteUnifiedEntities.
    deleteUnifiedEntities(instance.getRemoteConfiguration().getHistoryLimit());
  }

  public abstract void deleteUnifiedEntities(int keepLast);

  public abstract void insertUnifiedEntities(List<UnifiedEntity> elements);

  public abstract List<UnifiedEntity> getUnifiedEntities();

  /**
   * Pairs the full entity list with the 50 most recent entities, both keyed on the
   * "unified_entities" table.
   */
  public LiveData<List<UnifiedEntity>> getUnifiedEntitiesLiveData(ObservableProvider provider) {
    return LiveDataMerger.combineSources(
        provider.<UnifiedEntity>observe("unified_entities", new Function0<List<UnifiedEntity>>() {
          @Override public List<UnifiedEntity> invoke() {
            return getUnifiedEntities();
          }
        }),
        provider.<UnifiedEntity>observe("unified_entities", new Function0<List<UnifiedEntity>>() {
          @Override public List<UnifiedEntity> invoke() {
            return getRecentUnifiedEntities(50);
          }
        })
    );
  }

  public abstract List<UnifiedEntity> getRecentUnifiedEntities(int limit);

  public abstract List<UnifiedVirtualRequestEntity> getVirtualRequests();

  public abstract List<UnifiedVirtualRequestEntity> getRecentVirtualRequests(int limit);

  /**
   * Virtual requests use a smaller recent window of 10 rows, unlike the 50 used for impressions
   * and entities.
   */
  public LiveData<List<UnifiedVirtualRequestEntity>> getVirtualRequestsLiveData(ObservableProvider provider) {
    return LiveDataMerger.combineSources(
        provider.<UnifiedVirtualRequestEntity>observe("unified_virtual_requests", new Function0<List<UnifiedVirtualRequestEntity>>() {
          @Override public List<UnifiedVirtualRequestEntity> invoke() {
            return getVirtualRequests();
          }
        }),
        provider.<UnifiedVirtualRequestEntity>observe("unified_virtual_requests", new Function0<List<UnifiedVirtualRequestEntity>>() {
          @Override public List<UnifiedVirtualRequestEntity> invoke() {
            return getRecentVirtualRequests(10);
          }
        })
    );
  }

  public abstract void deleteSearchClicks(int keepLast);

  public abstract List<SearchClick> getSearchClicks();

  public abstract List<SearchClick> getRecentSearchClicks(int limit);

  /**
   * Search clicks observe "search_clicks", with a recent window of 10.
   */
  public LiveData<List<SearchClick>> getSearchClicksLiveData(ObservableProvider provider) {
    return LiveDataMerger.combineSources(
        provider.<SearchClick>observe("search_clicks", new Function0<List<SearchClick>>() {
          @Override public List<SearchClick> invoke() {
            return getSearchClicks();
          }
        }),
        provider.<SearchClick>observe("search_clicks", new Function0<List<SearchClick>>() {
          @Override public List<SearchClick> invoke() {
            return getRecentSearchClicks(10);
          }
        })
    );
  }

  public abstract void deleteAppClicks(int keepLast);

  public abstract List<AppClickRecord> getAppClicks();

  public abstract List<AppClickRecord> getRecentAppClicks(int limit);

  /**
   * App clicks observe "app_clicks", with a recent window of 10.
   */
  public LiveData<List<AppClickRecord>> getAppClicksLiveData(ObservableProvider provider) {
    return LiveDataMerger.combineSources(
        provider.<AppClickRecord>observe("app_clicks", new Function0<List<AppClickRecord>>() {
          @Override public List<AppClickRecord> invoke() {
            return getAppClicks();
          }
        }),
        provider.<AppClickRecord>observe("app_clicks", new Function0<List<AppClickRecord>>() {
          @Override public List<AppClickRecord> invoke() {
            return getRecentAppClicks(10);
          }
        })
    );
  }

  /**
   * Inserts first and trims second. A limit of 0 passed through keepLast is handled entirely by
   * deleteSearchClicks.
   */
  public void insertSearchClick(SearchClick click) {
    SdkInstance instance = SdkInstance.getInstance();
    if (instance == null) {
      return;
    }
    insertSearchClickRecord(click);
    deleteSearchClicks(instance.getRemoteConfiguration().getHistoryLimit());
  }

  /**
   * Same order as insertSearchClick: the record is stored, then app clicks are cut back to the
   * remote history limit. The call returns early with nothing stored when there is no SdkInstance.
   */
  public void insertAppClick(AppClickRecord clickRecord) {
    SdkInstance instance = SdkInstance.getInstance();
    if (instance == null) {
      return;
    }
    insertAppClickRecord(clickRecord);
    deleteAppClicks(instance.getRemoteConfiguration().getHistoryLimit());
  }

}
