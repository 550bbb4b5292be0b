/*
 * A Parcelable step snapshot of a total step count and a timestamp, written and read as two longs
 * in that order; only the step count has a getter.
 */
package com.transsion.telrinex.living;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 步数信息
 */
public class StepCountInfo implements Parcelable {
    /**
     * 总步数
     */
    private long steps;

    private long timestamp;

    /**
     * Code outside the package obtains instances through CREATOR. This reads steps first and
     * timestamp second, mirroring writeToParcel.
     */
    protected StepCountInfo(Parcel in) {
        steps = in.readLong();
        timestamp = in.readLong();
    }

    public long getSteps() {
        return steps;
    }

    public static final Creator<StepCountInfo> CREATOR
        = new Creator<StepCountInfo>() {
        @Override
        public StepCountInfo createFromParcel(Parcel in) {
            return new StepCountInfo(in);
        }

        @Override
        public StepCountInfo[] newArray(int size) {
            return new StepCountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(steps);
        dest.writeLong(timestamp);
    }
}
