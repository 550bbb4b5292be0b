/*
 * Delivers a loaded thumbnail to a task view's thumbnail, skipping the set when that same object
 * is already shown.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import com.android.systemui.shared.recents.model.ThumbnailData;

import java.util.function.Consumer;

public final class ThumbnailUpdater implements Consumer {
    public final TaskView taskView;

    public ThumbnailUpdater(TaskView taskView) {
        this.taskView = taskView;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        TaskView taskView = this.taskView;
        ThumbnailData thumbnailData = (ThumbnailData) obj;
        // The check compares references, so an equal but distinct ThumbnailData still triggers
        // setThumbnail.
        if (thumbnailData != taskView.thumbnail.getThumbnailData()) {
            taskView.thumbnail.setThumbnail(taskView.task, thumbnailData);
        }
    }
}
