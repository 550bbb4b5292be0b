/*
 * Labeled list of search results whose constructor passes every result through releaseResults,
 * which calls relinkLinks on each before the batch is used.
 */
package io.branch.search;

import io.branch.search.internal.SearchEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BatchResult<Result extends BaseSearchResult<? extends SearchEntity>> {
    
    public final String label;
    
    @NotNull
    public final List<Result> results;
    
    public BatchResult(String label, @NotNull List<Result> results) {
        this.label = label;
        this.results = results;
        // Runs during construction, so a subclass override executes before that subclass's own
        // fields are set.
        this.releaseResults(results);
    }
    
    @NotNull
    public List<Result> getResults() {
        return this.results;
    }
    
    public void releaseResults(List<Result> results) {
        for (Result result : results) {
            result.relinkLinks();
        }
        
    }
    
}
