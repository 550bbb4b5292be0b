/*
 * Maps SearchSource ordinals to case numbers, LocalSearch to 1 and RemoteSearch to 2, filling two
 * identical arrays once in the static initializer; constants not listed keep the default 0.
 */
package io.branch.search;

/**
 * Ordinal lookup tables for switches over {@link SearchSource}.
 */
public final class SearchSourceSwitchMap {
    
    public static final int[] $SwitchMap$io$branch$search$SearchSource = new int[SearchSource.values().length];
    public static final int[] $SwitchMap$io$branch$search$SearchSource$;
    
    static {
        SearchSource localSearch = SearchSource.LocalSearch;
        $SwitchMap$io$branch$search$SearchSource[localSearch.ordinal()] = 1;
        SearchSource remoteSearch = SearchSource.RemoteSearch;
        $SwitchMap$io$branch$search$SearchSource[remoteSearch.ordinal()] = 2;
        // The second array is sized and filled exactly like the first.
        $SwitchMap$io$branch$search$SearchSource$ = new int[SearchSource.values().length];
        $SwitchMap$io$branch$search$SearchSource$[localSearch.ordinal()] = 1;
        $SwitchMap$io$branch$search$SearchSource$[remoteSearch.ordinal()] = 2;
    }
}
