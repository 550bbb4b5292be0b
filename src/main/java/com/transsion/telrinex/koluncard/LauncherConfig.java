package com.transsion.telrinex.koluncard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card's launcher placement as the card service reports it: config id, slot name and the default
 * and major priorities.
 */
public class LauncherConfig implements Parcelable {
    public final int id;
    public final String slot;
    public final int defaultPriority;
    public final int majorPriority;

    public LauncherConfig(int id, String slot, int defaultPriority, int majorPriority) {
        this.id = id;
        this.slot = slot;
        this.defaultPriority = defaultPriority;
        this.majorPriority = majorPriority;
    }

    protected LauncherConfig(Parcel in) {
        id = in.readInt();
        slot = in.readString();
        defaultPriority = in.readInt();
        majorPriority = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(slot);
        dest.writeInt(defaultPriority);
        dest.writeInt(majorPriority);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LauncherConfig> CREATOR = new Creator<LauncherConfig>() {
        @Override
        public LauncherConfig createFromParcel(Parcel in) {
            return new LauncherConfig(in);
        }

        @Override
        public LauncherConfig[] newArray(int size) {
            return new LauncherConfig[size];
        }
    };

    @Override
    public String toString() {
        return "LauncherConfig{id=" + id + ", slot='" + slot + "', defaultPriority=" + defaultPriority
                + ", majorPriority=" + majorPriority + '}';
    }
}
