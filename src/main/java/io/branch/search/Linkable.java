/*
 * Declares no members of its own beyond those of AnalyticsTracker.
 */
package io.branch.search;

public interface Linkable extends AnalyticsTracker {
}
