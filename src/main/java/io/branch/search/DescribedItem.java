/*
 * Contract for items that expose a key, a description, a category and a name as strings.
 */
package io.branch.search;

public interface DescribedItem {
    String getKey();
    String getDescription();
    String getCategory();
    String getName();
}
