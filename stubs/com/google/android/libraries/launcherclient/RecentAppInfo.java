/*
 * Stand-in for the launcher-client library (com.google.android.libraries.launcherclient), which no
 * registry serves: one recently used app, as the launcher hands it to the minus-one screen's
 * recent-apps card.
 */
package com.google.android.libraries.launcherclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class RecentAppInfo implements Parcelable {
    private String name;
    private String packageName;
    private Bitmap photo;
    private Bitmap dynamicIcon;
    private Intent intent;
    private String abTest;
    private String abTestId;
    private int weight;
    private boolean hasTitle;

    public RecentAppInfo() {
    }

    protected RecentAppInfo(Parcel in) {
        name = in.readString();
        packageName = in.readString();
        photo = in.readParcelable(Bitmap.class.getClassLoader());
        dynamicIcon = in.readParcelable(Bitmap.class.getClassLoader());
        intent = in.readParcelable(Intent.class.getClassLoader());
        abTest = in.readString();
        abTestId = in.readString();
        weight = in.readInt();
        hasTitle = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeParcelable(photo, flags);
        dest.writeParcelable(dynamicIcon, flags);
        dest.writeParcelable(intent, flags);
        dest.writeString(abTest);
        dest.writeString(abTestId);
        dest.writeInt(weight);
        dest.writeInt(hasTitle ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecentAppInfo> CREATOR = new Creator<RecentAppInfo>() {
        @Override
        public RecentAppInfo createFromParcel(Parcel in) {
            return new RecentAppInfo(in);
        }

        @Override
        public RecentAppInfo[] newArray(int size) {
            return new RecentAppInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public Bitmap getDynamicIcon() {
        return dynamicIcon;
    }

    public void setDynamicIcon(Bitmap dynamicIcon) {
        this.dynamicIcon = dynamicIcon;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getAbTest() {
        return abTest;
    }

    public void setAbTest(String abTest) {
        this.abTest = abTest;
    }

    public String getAbTestId() {
        return abTestId;
    }

    public void setAbTestId(String abTestId) {
        this.abTestId = abTestId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isHasTitle() {
        return hasTitle;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }
}
