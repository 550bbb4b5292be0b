/*
 * Callback that receives a StatusResult carrying a value of type T.
 */
package io.branch.search;

public interface StatusResultCallback<T> {
    void onResult(StatusResult<T> result);
}
