package com.transsion.xlauncher.branch;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

/**
 * The hint words that the search bars rotate while the branch search is on, shared by every bar.
 */
public final class BranchSearchHints {

    /** The current hint words; null until the first ones arrive. */
    public static final MutableLiveData<List<String>> hintsLiveData = new MutableLiveData<>();

    private BranchSearchHints() {
    }

    /**
     * Runs onChange each time the hint words change, for the search bar of the given scene.
     */
    public static void observe(String scene, Runnable onChange) {
        hintsLiveData.observeForever(hints -> onChange.run());
    }
}
