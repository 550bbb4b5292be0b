/*
 * Single-method callback through which storage queries deliver their typed results.
 */
package com.transsion.athena.data.anateh;

public interface ResultCallback<T> {
    void onResult(T result);
}
