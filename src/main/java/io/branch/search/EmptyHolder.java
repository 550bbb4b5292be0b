/*
 * An empty final class with no fields or methods.
 */
package io.branch.search;

public final class EmptyHolder {
}
