/*
 * Carries the parameters of one news-feed reporting event between components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order, because a Parcel is
 * read back by position.
 */
package com.bravotix.zeroscreen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * athena feeds流参数
 */
public class AthenaParamsBean implements Parcelable {
    public String entrance = "zs";
    public String groupId;
    public String source;
    public String isNewsReady;
    public String requestId;
    public int cnt;
    public String module;
    public String feedFrom;
    public String cps;

    public AthenaParamsBean() {

    }
    public String news;
    public String tab;
    public String sort;
    public String newsId;
    /** "true" for a promoted item, which is not reported; not written to the parcel either. */
    public String promoted;
    public int coverImgType;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(source);
        dest.writeString(isNewsReady);
        dest.writeString(requestId);
        dest.writeInt(cnt);
        dest.writeString(module);
        dest.writeString(feedFrom);
        dest.writeString(cps);
        dest.writeString(entrance);
    }
    public AthenaParamsBean(Parcel in) {
        this.groupId = in.readString();
        this.source = in.readString();
        this.isNewsReady = in.readString();
        this.requestId = in.readString();
        this.cnt = in.readInt();
        this.module = in.readString();
        this.feedFrom = in.readString();
        this.cps = in.readString();
        // Replaces the "zs" default with whatever value was written, including null.
        this.entrance = in.readString();
    }


    /**
     * Rebuilds beans through the Parcel constructor; newArray supplies typed arrays of the
     * requested size.
     */
    public static final Creator<AthenaParamsBean> CREATOR = new Creator<AthenaParamsBean>() {
        @Override
        public AthenaParamsBean createFromParcel(Parcel source) {
            return new AthenaParamsBean(source);
        }

        @Override
        public AthenaParamsBean[] newArray(int size) {
            return new AthenaParamsBean[size];
        }
    };
}
