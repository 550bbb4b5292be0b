package com.transsion.xlauncher.branch;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hint words that the search bars rotate while the branch search is on, shared by every bar.
 */
public final class BranchSearchHints {

    /** The current hint words; null until the first ones arrive. */
    public static final MutableLiveData<List<String>> hintsLiveData = new MutableLiveData<>();

    private static final Map<String, Observer<List<String>>> sObservers = new HashMap<>();

    private BranchSearchHints() {
    }

    /**
     * Runs onChange each time the hint words change, for the search bar of the given scene.
     */
    public static void observe(String scene, Runnable onChange) {
        Observer<List<String>> old = sObservers.remove(scene);
        if (old != null) {
            hintsLiveData.removeObserver(old);
        }
        Observer<List<String>> observer = hints -> onChange.run();
        sObservers.put(scene, observer);
        hintsLiveData.observeForever(observer);
    }
}
