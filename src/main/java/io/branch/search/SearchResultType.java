package io.branch.search;

/**
 * Enum used to keep track of the type of a result
 */
public enum SearchResultType {
    QUERY_HINT_RESULTS("query_hint"),
    AUTOSUGGEST_RESULTS("autosuggest"),
    UNSPECIFIED("unspecified");

    public final String label;
    SearchResultType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // Returns the label, so AUTOSUGGEST_RESULTS prints as autosuggest.
        return label;
    }
}
