/*
 * Contract for objects that expose a single string key.
 */
package io.branch.search;

public interface Keyed {
    String getKey();
}
