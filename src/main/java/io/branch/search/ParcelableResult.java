/*
 * Search result that can be written to an Android Parcel and rebuilt from one. All fields and
 * parceling are handed to SearchEntity.
 */
package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;

import io.branch.search.internal.SearchEntity;

import org.json.JSONObject;

public class ParcelableResult extends SearchEntity {

    public ParcelableResult(JSONObject json, String displayName, String keyId, Integer position, String imageUrl, String imageKey, UserHandle user, ResultSource source, String launchComponent) {
        // The arguments reach the superclass in a different order, with source placed before user.
        super(json, displayName, keyId, position, imageUrl, imageKey, source, user, launchComponent);
    }

    public ParcelableResult(Parcel in) {
        super(in);
    }

    /**
     * Android looks up this CREATOR by name to rebuild instances from a parcel, so it must stay
     * public, static and final.
     */
    public static final Parcelable.Creator<ParcelableResult> CREATOR = new Parcelable.Creator<ParcelableResult>() {
        @Override
        public ParcelableResult createFromParcel(Parcel in) {
            return new ParcelableResult(in);
        }

        @Override
        public ParcelableResult[] newArray(int size) {
            return new ParcelableResult[size];
        }
    };
}
