/*
 * Base for smart cards: a validity window, a card id and two priorities, with Parcelable support
 * and an ordering that puts higher priority first. Subclasses such as card beans inherit all of
 * it.
 */
package com.bravotix.zeroscreen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseSmartBean implements Parcelable, Comparable<BaseSmartBean>{

    public long startTime;
    public long endTime;
    public int cardId;
    public int defaultPriority;
    /**
     * A value of 0 or below counts as unset, so compareTo falls back to defaultPriority when both
     * cards have it at 0 or below.
     */
    public int majorPriority = -1;

    public BaseSmartBean() {
    }

    /**
     * True only when setInvalid has marked the bean, that is, when both times are -1; resetValid
     * sets both to 0, which counts as valid.
     */
    public boolean isInvalid() {
        return startTime == -1 && endTime == -1;
    }

    public void setInvalid() {
        startTime = -1;
        endTime = -1;
    }

    public void resetValid() {
        startTime = 0;
        endTime = 0;
    }


    /**
     * Reads in the same order writeToParcel writes: two longs, then three ints. Changing either
     * method alone shifts every later field.
     */
    public void readFromParcel(Parcel in) {
        startTime = in.readLong();
        endTime = in.readLong();
        cardId = in.readInt();
        defaultPriority = in.readInt();
        majorPriority = in.readInt();
    }

    @Override
    public String toString() {
        return "BaseSmartBean{" +
                 "cardId=" + cardId + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(cardId);
        dest.writeInt(defaultPriority);
        dest.writeInt(majorPriority);
    }

    protected BaseSmartBean(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<BaseSmartBean> CREATOR = new Creator<BaseSmartBean>() {
        @Override
        public BaseSmartBean createFromParcel(Parcel source) {
            return new BaseSmartBean(source);
        }

        @Override
        public BaseSmartBean[] newArray(int size) {
            return new BaseSmartBean[size];
        }
    };

    // Higher priority sorts first; default priority is used only when neither has a major priority
    @Override
    public int compareTo(BaseSmartBean o) {
        // Example: this has major -1 and default 3, o has major -1 and default 7, so the default
        // branch gives 7 - 3 = 4 and this sorts after o. If o's major were 5 instead, the result
        // would be 5 - (-1) = 6.
        boolean useDefault = this.majorPriority <= 0 && o.majorPriority <= 0;
        return useDefault ? o.defaultPriority - this.defaultPriority
                : o.majorPriority - this.majorPriority;
    }
}
