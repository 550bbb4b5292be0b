package com.android.launcher3.compat;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request of an app to pin a shortcut or a widget on the workspace.
 */
public class PinItemRequestCompat implements Parcelable {
    public static final int REQUEST_TYPE_SHORTCUT = LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT;
    public static final int REQUEST_TYPE_APPWIDGET = LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET;

    private final LauncherApps.PinItemRequest mRequest;

    private PinItemRequestCompat(LauncherApps.PinItemRequest request) {
        mRequest = request;
    }

    /** The request the intent carries, null when it carries none. */
    public static PinItemRequestCompat getPinItemRequest(Intent intent) {
        LauncherApps.PinItemRequest request = intent.getParcelableExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST);
        return request == null ? null : new PinItemRequestCompat(request);
    }

    public int getRequestType() {
        return mRequest.getRequestType();
    }

    public ShortcutInfo getShortcutInfo() {
        return mRequest.getShortcutInfo();
    }

    public AppWidgetProviderInfo getAppWidgetProviderInfo(Context context) {
        return mRequest.getAppWidgetProviderInfo(context);
    }

    public boolean accept() {
        return mRequest.accept();
    }

    public boolean accept(Bundle options) {
        return mRequest.accept(options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mRequest, flags);
    }

    public static final Creator<PinItemRequestCompat> CREATOR = new Creator<PinItemRequestCompat>() {
        @Override
        public PinItemRequestCompat createFromParcel(Parcel source) {
            LauncherApps.PinItemRequest request =
                    source.readParcelable(LauncherApps.PinItemRequest.class.getClassLoader());
            return new PinItemRequestCompat(request);
        }

        @Override
        public PinItemRequestCompat[] newArray(int size) {
            return new PinItemRequestCompat[size];
        }
    };
}
