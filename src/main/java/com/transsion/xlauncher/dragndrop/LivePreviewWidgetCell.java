/*
 * WidgetCell subclass that can hold a RemoteViews preview, which is supplied through setPreview
 * and checked by applyPreview.
 */
package com.transsion.xlauncher.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import com.android.launcher3.widget.WidgetCell;

public class LivePreviewWidgetCell extends WidgetCell {
    private RemoteViews preview;

    public LivePreviewWidgetCell(Context context) {
        this(context, null);
    }

    public LivePreviewWidgetCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePreviewWidgetCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyPreview() {
        if (preview != null) {
            getContext();
            throw null;
        }
        throw null;
    }

    /**
     * Stores the preview that applyPreview checks for null; null may be passed.
     */
    public void setPreview(RemoteViews preview) {
        this.preview = preview;
    }
}
