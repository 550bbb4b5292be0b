/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * a task snapshot read back from its parcel, handed on to the framework's TaskSnapshot.
 */
package com.android.systemui.shared.system;

import android.os.Parcel;
import android.os.Parcelable;
import android.window.TaskSnapshot;

public class TranssionTaskSnapshotR implements Parcelable {

    public final TaskSnapshot snapshot;

    TranssionTaskSnapshotR(Parcel in) {
        snapshot = TaskSnapshot.CREATOR.createFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        snapshot.writeToParcel(dest, flags);
    }

    public static final Creator<TranssionTaskSnapshotR> CREATOR = new Creator<TranssionTaskSnapshotR>() {
        @Override
        public TranssionTaskSnapshotR createFromParcel(Parcel source) {
            return new TranssionTaskSnapshotR(source);
        }

        @Override
        public TranssionTaskSnapshotR[] newArray(int size) {
            return new TranssionTaskSnapshotR[size];
        }
    };
}
