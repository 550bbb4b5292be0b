/*
 * Carries a list of wallpaper beans, with a source label, parent name, position and local flag,
 * between Android components through a Parcel. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so changing one order without the other misreads every
 * later field.
 */
package com.transsion.theme.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MessageEvent implements Parcelable {
    private ArrayList<WallpaperBean> mList;
    private String mComeFrom;
    private String mParentName;
    private int mPosition;
    private boolean mLocalWp;

    public MessageEvent() {
    }

    public MessageEvent(Parcel in) {
        mComeFrom = in.readString();
        mPosition = in.readInt();
        mLocalWp = in.readByte() != 0;
        mParentName = in.readString();
        // readTypedList fills an existing list rather than creating one, so a list must exist
        // before it is called.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        in.readTypedList(mList, WallpaperBean.CREATOR);
    }

    public static Creator<MessageEvent> CREATOR = new Creator<MessageEvent>() {
        @Override
        public MessageEvent createFromParcel(Parcel in) {
            return new MessageEvent(in);
        }

        @Override
        public MessageEvent[] newArray(int size) {
            return new MessageEvent[size];
        }
    };

    public String getComeFrom() {
        return mComeFrom;
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this event.
     */
    public ArrayList<WallpaperBean> getList() {
        return mList;
    }

    public String getParentName() {
        return mParentName;
    }

    public int getPosition() {
        return mPosition;
    }

    public boolean isLocalWp() {
        return mLocalWp;
    }

    public void setComeFrom(String pComeFrom) {
        this.mComeFrom = pComeFrom;
    }

    public void setList(ArrayList<WallpaperBean> pList) {
        // Copies the given list, so later changes to the caller's list don't reach this event; a
        // null argument throws NullPointerException.
        this.mList = new ArrayList<>(pList);
    }

    public void setLocalWp(boolean pLocalWp) {
        this.mLocalWp = pLocalWp;
    }

    public void setParentName(String pParentName) {
        this.mParentName = pParentName;
    }

    public void setPosition(int pPosition) {
        this.mPosition = pPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mComeFrom);
        dest.writeInt(mPosition);
        // Stored as 1 or 0; the Parcel constructor treats any nonzero byte as true.
        dest.writeByte((byte) (mLocalWp ? 1 : 0));
        dest.writeString(mParentName);
        dest.writeTypedList(mList);
    }
}
