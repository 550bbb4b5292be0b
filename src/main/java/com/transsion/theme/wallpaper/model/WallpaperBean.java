/*
 * Parcelable record of one wallpaper: remote URLs, local paths, checksum, labels, flags and a few
 * integer settings. Instances are filled through setters, for example by
 * WallpaperAllListAdapter.addResources, and can be passed in Intents or Bundles through CREATOR.
 * writeToParcel and the Parcel constructor list the same fields in the same order with matching
 * types. A new field must go in the same place in both, or every field after it is read out of
 * step.
 */
package com.transsion.theme.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperBean implements Parcelable {
    /**
     * Copied from the list resource's id by WallpaperAllListAdapter.
     */
    private int mId;
    private String mWpUrl;
    private String mThumbnailUrl;
    private String mPath;
    private String mSubPath;
    /**
     * Written to the parcel as a byte, 1 or 0.
     */
    private boolean mIsDownload;
    private String mWpMd5;
    private String mType;
    private String mTag;
    private String mAuthor;
    /**
     * Set by the boolean constructor or setSysWp, and also parcelled as a byte.
     */
    private boolean mSysWp;
    private int mIndex;
    private int mBlurRadius;
    private int mSetType;

    public String getAuthor() {
        return mAuthor;
    }

    public int getBlurRadius() {
        return mBlurRadius;
    }

    public int getId() {
        return mId;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getPath() {
        return mPath;
    }

    public int getSetType() {
        return mSetType;
    }

    public String getSubPath() {
        return mSubPath;
    }

    public String getTag() {
        return mTag;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public String getType() {
        return mType;
    }

    public String getWpMd5() {
        return mWpMd5;
    }

    public String getWpUrl() {
        return mWpUrl;
    }

    public boolean isDownload() {
        return mIsDownload;
    }

    public boolean isSysWp() {
        return mSysWp;
    }

    public void setAuthor(String str) {
        this.mAuthor = str;
    }

    public void setBlurRadius(int i) {
        this.mBlurRadius = i;
    }

    public void setId(int i) {
        this.mId = i;
    }

    public void setIndex(int i) {
        this.mIndex = i;
    }

    public void setIsDownload(boolean isDownload) {
        this.mIsDownload = isDownload;
    }

    public void setPath(String str) {
        this.mPath = str;
    }

    public void setSetType(int i) {
        this.mSetType = i;
    }

    public void setSubPath(String str) {
        this.mSubPath = str;
    }

    public void setSysWp(boolean sysWp) {
        this.mSysWp = sysWp;
    }

    public void setTag(String str) {
        this.mTag = str;
    }

    public void setThumbnailUrl(String str) {
        this.mThumbnailUrl = str;
    }

    public void setType(String str) {
        this.mType = str;
    }

    public void setWpMd5(String str) {
        this.mWpMd5 = str;
    }

    public void setWpUrl(String str) {
        this.mWpUrl = str;
    }

    /**
     * Prints every field, so a new field belongs here too if it should show in logs.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WallpaperBean{mId=");
        sb.append(this.mId);
        sb.append(", mWpUrl=");
        sb.append(this.mWpUrl);
        sb.append(", mThumbnailUrl=");
        sb.append(this.mThumbnailUrl);
        sb.append(", mPath=");
        sb.append(this.mPath);
        sb.append(", mSubPath=");
        sb.append(this.mSubPath);
        sb.append(", mIsDownload=");
        sb.append(this.mIsDownload);
        sb.append(", mWpMd5=");
        sb.append(this.mWpMd5);
        sb.append(", mType=");
        sb.append(this.mType);
        sb.append(", mTag=");
        sb.append(this.mTag);
        sb.append(", mAuthor=");
        sb.append(this.mAuthor);
        sb.append(", mSysWp=");
        sb.append(this.mSysWp);
        sb.append(", mIndex=");
        sb.append(this.mIndex);
        sb.append(", mBlurRadius=");
        sb.append(this.mBlurRadius);
        sb.append(", mSetType=");
        sb.append(this.mSetType);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Sets only the system flag; every other field keeps its default of null, 0 or false.
     */
    public WallpaperBean(boolean sysWp) {
        this.mSysWp = sysWp;
    }

    public WallpaperBean() {
    }
    /** Read back in the order writeToParcel wrote the fields. */
    protected WallpaperBean(Parcel in) {
        mId = in.readInt();
        // Parcel strings may be null, so a null URL or path comes back as null.
        mWpUrl = in.readString();
        mThumbnailUrl = in.readString();
        mPath = in.readString();
        mSubPath = in.readString();
        // Any non-zero byte reads as true.
        mIsDownload = in.readByte() != 0;
        mWpMd5 = in.readString();
        mType = in.readString();
        mTag = in.readString();
        mAuthor = in.readString();
        mSysWp = in.readByte() != 0;
        mIndex = in.readInt();
        mBlurRadius = in.readInt();
        mSetType = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name when unparcelling the type.
     */
    public static final Creator<WallpaperBean> CREATOR = new Creator<WallpaperBean>() {
        @Override
        public WallpaperBean createFromParcel(Parcel in) {
            return new WallpaperBean(in);
        }

        @Override
        public WallpaperBean[] newArray(int size) {
            return new WallpaperBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mWpUrl);
        dest.writeString(mThumbnailUrl);
        dest.writeString(mPath);
        dest.writeString(mSubPath);
        dest.writeByte((byte) (mIsDownload ? 1 : 0));
        dest.writeString(mWpMd5);
        dest.writeString(mType);
        dest.writeString(mTag);
        dest.writeString(mAuthor);
        dest.writeByte((byte) (mSysWp ? 1 : 0));
        dest.writeInt(mIndex);
        dest.writeInt(mBlurRadius);
        dest.writeInt(mSetType);
    }
}
