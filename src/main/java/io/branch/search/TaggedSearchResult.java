/*
 * Wraps a SearchItem with a label that is shown in its title. It also extends the parcel format
 * with that label. The SearchItem fields go first and the label last, both when writing and when
 * reading.
 */
package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;

import io.branch.search.internal.SearchItem;

import java.util.Locale;

/**
 * A search result with a label attached
 */
public class TaggedSearchResult extends SearchItem {
    public String label;

    public TaggedSearchResult(SearchItem result, String label) {
        super(result);
        this.label = label;
    }

    // Shows the label before the title and a hash of the item's identifier after it.
    @Override
    public String getTitle() {
        String title = super.getTitle();
        int hash = super.getIdentifier().hashCode();
        // For example, label "top", title "Maps" and an identifier hash of 42 give "[top] Maps
        // {42}". The default locale can change how the number is formatted.
        return String.format(Locale.getDefault(), "[%s] %s {%d}", label, title, hash);
    }

    public TaggedSearchResult(Parcel source) {
        // The SearchItem fields must be read before the label because writeToParcel writes the
        // label after them.
        super(source);
        this.label = source.readString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(label);
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<TaggedSearchResult> CREATOR = new Parcelable.Creator<TaggedSearchResult>() {
        @Override
        public TaggedSearchResult createFromParcel(Parcel source) {
            return new TaggedSearchResult(source);
        }

        @Override
        public TaggedSearchResult[] newArray(int size) {
            return new TaggedSearchResult[size];
        }
    };
}
