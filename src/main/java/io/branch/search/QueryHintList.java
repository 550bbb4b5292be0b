/*
 * Wraps a list of BranchQueryHint together with the query that produced it, so both can travel as
 * one Parcelable. writeToParcel and CREATOR must use the same order: hints first, then the query.
 */
package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of BranchQueryHint's in a Parcelable container
 */
public class QueryHintList implements Parcelable {
    public final List<BranchQueryHint> hints;

    public String query;

    public QueryHintList(List<BranchQueryHint> hints, String query) {
        this.hints = hints;
        this.query = query;
    }

    /**
     * Retrieves the list of hints.
     * @return The hints to retrieve
     */
    public List<BranchQueryHint> getHints() {
        // Returns the stored list itself, so a caller's changes to it show in this object.
        return hints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(hints);
        dest.writeString(query);
    }

    public static final Parcelable.Creator<QueryHintList> CREATOR = new Parcelable.Creator<QueryHintList>() {
        public QueryHintList createFromParcel(Parcel src) {
            // A fresh list is filled, and each hint is rebuilt with BranchQueryHint.CREATOR.
            List<BranchQueryHint> list = new ArrayList<>();
            src.readTypedList(list, BranchQueryHint.CREATOR);
            String query = src.readString();
            return new QueryHintList(list, query);
        }

        public QueryHintList[] newArray(int size) {
            return new QueryHintList[size];
        }
    };
}
