/*
 * A Parcelable record of one app's usage over a period: package name, total time in milliseconds
 * and an enterTimes count. These travel across binder as a string, a long and an int, in that
 * order. Records sort by total time.
 */
package com.transsion.telrinex.living;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一段时间内应用使用情况
 */
public class AppUsageInfo implements Comparable, Parcelable {

    /**
     * APP的包名
     */
    public final String packageName;

    /**
     * 一段时间内APP的使用时长（毫秒）
     */
    public final long totalTimeMillis;

    public final int enterTimes;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later read.
     */
    protected AppUsageInfo(Parcel in) {
        packageName = in.readString();
        totalTimeMillis = in.readLong();
        enterTimes = in.readInt();
    }

    public static final Creator<AppUsageInfo> CREATOR
        = new Creator<AppUsageInfo>() {
        @Override
        public AppUsageInfo createFromParcel(Parcel in) {
            return new AppUsageInfo(in);
        }

        @Override
        public AppUsageInfo[] newArray(int size) {
            return new AppUsageInfo[size];
        }
    };

    @Override
    public int compareTo(Object o) {
        // Sorts in ascending order of usage time, so 5000 ms compared with 12000 ms gives a
        // negative result. The argument must be an AppUsageInfo, or the cast throws
        // ClassCastException.
        return Long.compare(totalTimeMillis, ((AppUsageInfo) o).totalTimeMillis);
    }

    @Override
    public String toString() {
        // Produces one field per line, for example "AppUsageInfo {\n packageName=...\n
        // totalTimeInMills=...\n enterTimes=...\n}".
        final StringBuilder sb = new StringBuilder();
        sb.append("AppUsageInfo {");
        sb.append("\n");
        sb.append(" packageName=");
        sb.append(this.packageName);
        sb.append("\n");
        sb.append(" totalTimeInMills=");
        return sb.append(this.totalTimeMillis).append("\n").append(" enterTimes=")
            .append(this.enterTimes).append("\n").append("}").toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeLong(totalTimeMillis);
        dest.writeInt(enterTimes);
    }
}
