/*
 * Holds one app's usage record: package name, total foreground time in milliseconds and launch
 * count. The fields are final and set once, by the public constructor or from a parcel. The Parcel
 * constructor reads a string, then a long, then an int, and CREATOR uses it to rebuild instances.
 */
package com.bravotix.zeroscreen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZsAppUsageInfo implements Parcelable {
    public final String packageName;
    public final long totalTimeInMills;
    public final int launchCount;

    public ZsAppUsageInfo(String packageName, long totalTimeInMills, int launchCount) {
        this.packageName = packageName;
        this.totalTimeInMills = totalTimeInMills;
        this.launchCount = launchCount;
    }

    @Override
    public String toString() {
        // Prints the launch count under the label enterTimes, one field per line.
        StringBuilder builder = new StringBuilder("AppUsageInfo {");
        builder.append("\n").append(" packageName=");
        builder.append(packageName).append("\n").append(" totalTimeInMills=");
        return builder.append(totalTimeInMills).append("\n").append(" enterTimes=")
                .append(launchCount).append("\n").append("}").toString();
    }

    /*************************parcel*************************/

    protected ZsAppUsageInfo(Parcel in) {
        // Read order is string, long, int, matching the field order; a parcel written in any other
        // order misassigns the values.
        packageName = in.readString();
        totalTimeInMills = in.readLong();
        launchCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ZsAppUsageInfo> CREATOR = new Creator<ZsAppUsageInfo>() {
        @Override
        public ZsAppUsageInfo createFromParcel(Parcel source) {
            return new ZsAppUsageInfo(source);
        }

        @Override
        public ZsAppUsageInfo[] newArray(int size) {
            return new ZsAppUsageInfo[size];
        }
    };
}
