/*
 * Abstract store of local shortcuts. Subclasses supply the insert, load, delete and timestamp
 * operations, and this class builds observable data and a replace-all operation on top of them.
 */
package io.branch.search;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.jvm.functions.Function0;

public abstract class LocalEntityDataSource {
    public abstract void insertAll(List<LocalShortcut> records);
    public abstract List<LocalShortcut> loadAll();
    public abstract List<LocalShortcut> loadByIds(List<String> ids);
    public abstract void deleteById(long rowId);
    public abstract void deleteAll();
    public abstract void updateTimestamp(String packageName, long timestamp);

    public LiveData<List<LocalShortcut>> buildLiveData(ObservableProvider database) {
        // Observation is keyed on local_entities, and each reload calls loadAll, so observers
        // always get the whole set.
        return database.observe("local_entities", new Function0<List<LocalShortcut>>() {
            @Override
            public List<LocalShortcut> invoke() {
                return loadAll();
            }
        });
    }

    public void replaceAll(List<LocalShortcut> shortcuts) {
        // Deletes before inserting, so the store ends up holding exactly the given shortcuts. No
        // transaction wraps the two calls here.
        deleteAll();
        insertAll(shortcuts);
    }
}
