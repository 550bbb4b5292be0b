/*
 * Parcelable drag listener and drag source that carries a pin request, its bounds, its spans and a
 * package name through a Parcel. It is rebuilt from a parcel by CREATOR, and writeToParcel must
 * write the fields in the same order the parcel constructor reads them. Each drag event posts a
 * PinDragRunnable to the main looper.
 */
package com.transsion.xlauncher.dragndrop;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.DragEvent;
import android.view.View;

import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.compat.PinItemRequestCompat;

import java.util.List;

public class PinItemDragListener implements Parcelable, View.OnDragListener, DragSource {

    public static final Parcelable.Creator<PinItemDragListener> CREATOR =
            new Parcelable.Creator<PinItemDragListener>() {

                public PinItemDragListener createFromParcel(Parcel source) {
                    return new PinItemDragListener(source);
                }

                public PinItemDragListener[] newArray(int size) {
                    return new PinItemDragListener[size];
                }
            };
    private final PinItemRequestCompat request;
    private final Rect bounds;
    private final int spanX;
    private final int spanY;
    private final String packageName;

    /**
     * Reads in the order writeToParcel writes: request, bounds, spanX, spanY, package name.
     * Changing only one side breaks unparceling.
     */
    PinItemDragListener(Parcel source) {
        request = PinItemRequestCompat.CREATOR.createFromParcel(source);
        bounds = Rect.CREATOR.createFromParcel(source);
        spanX = source.readInt();
        spanY = source.readInt();
        packageName = source.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        request.writeToParcel(dest, flags);
        bounds.writeToParcel(dest, flags);
        dest.writeInt(spanX);
        dest.writeInt(spanY);
        dest.writeString(packageName);
    }

    @Override
    public void onDropCompleted(View target, List<DropTarget.DragObject> targets, boolean success, boolean b) {

    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        return 1;
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        new Handler(Looper.getMainLooper()).post(new PinDragRunnable(this));
        // Returning false declines the drag, so after the start event this view receives no more
        // events for that drag except its end.
        return false;
    }
}
