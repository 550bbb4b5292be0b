/*
 * Stand-in for the launcher-client library (com.google.android.libraries.launcherclient), which no
 * registry serves: an app of the launcher's plan list, as handed to the minus-one screen. Its
 * callers read no field of it.
 */
package com.google.android.libraries.launcherclient;

import android.os.Parcel;
import android.os.Parcelable;

public class ZsPlanAppInfo implements Parcelable {
    public ZsPlanAppInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZsPlanAppInfo> CREATOR = new Creator<ZsPlanAppInfo>() {
        @Override
        public ZsPlanAppInfo createFromParcel(Parcel in) {
            return new ZsPlanAppInfo();
        }

        @Override
        public ZsPlanAppInfo[] newArray(int size) {
            return new ZsPlanAppInfo[size];
        }
    };
}
