/*
 * Abstract holder for a list of search entities of one type.
 */
package io.branch.search;

import io.branch.search.internal.SearchEntity;

import java.util.List;

public abstract class ResultContainer <Result extends SearchEntity> {
    public final List<Result> results;

    public ResultContainer(String containerType, List<Result> results) {
        // The list is kept by reference, so later changes to it show through getResults.
        this.results = results;
    }

    public List<Result> getResults() {
        return results;
    }
}
