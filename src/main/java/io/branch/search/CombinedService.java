/*
 * Marker type that combines the Linkable and Completable contracts and adds no members.
 */
package io.branch.search;

public interface CombinedService extends Linkable, Completable {
}
