/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * the snapshot of a task as recents draws it, read from the framework's TaskSnapshot.
 */
package com.android.systemui.shared.recents.model;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.window.TaskSnapshot;

import com.android.systemui.shared.system.TranssionTaskSnapshotR;
import com.android.systemui.shared.system.TranssionTaskSnapshotU;

public class ThumbnailData {

    public Bitmap thumbnail;
    public int orientation;
    public int rotation;
    public Rect insets = new Rect();
    public Rect letterboxInsets = new Rect();
    public boolean reducedResolution;
    public boolean isRealSnapshot = true;
    public boolean isTranslucent;
    public int windowingMode;
    public int appearance;
    public float scale = 1f;
    public long snapshotId;

    public ThumbnailData() {
    }

    public ThumbnailData(TranssionTaskSnapshotR snapshot) {
        this(snapshot.snapshot);
    }

    public ThumbnailData(TranssionTaskSnapshotU snapshot) {
        this(snapshot.snapshot);
    }

    public ThumbnailData(TaskSnapshot snapshot) {
        if (snapshot.getHardwareBuffer() != null) {
            thumbnail = Bitmap.wrapHardwareBuffer(snapshot.getHardwareBuffer(), snapshot.getColorSpace());
        }
        insets = new Rect(snapshot.getContentInsets());
        letterboxInsets = new Rect(snapshot.getLetterboxInsets());
        orientation = snapshot.getOrientation();
        rotation = snapshot.getRotation();
        reducedResolution = snapshot.isLowResolution();
        isRealSnapshot = snapshot.isRealSnapshot();
        isTranslucent = snapshot.isTranslucent();
        windowingMode = snapshot.getWindowingMode();
        appearance = snapshot.getAppearance();
        snapshotId = snapshot.getId();
        if (thumbnail != null && snapshot.getTaskSize() != null && snapshot.getTaskSize().x > 0) {
            scale = (float) thumbnail.getWidth() / snapshot.getTaskSize().x;
        }
    }
}
