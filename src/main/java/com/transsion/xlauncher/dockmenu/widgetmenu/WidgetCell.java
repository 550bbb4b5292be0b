/*
 * Shows one dock-menu widget entry as a preview image with a title, and carries the WidgetItemInfo
 * it stands for. Child views and the preview height are resolved in onFinishInflate, so the
 * getters and setters need the cell to be inflated from a layout with those view ids first.
 */
package com.transsion.xlauncher.dockmenu.widgetmenu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.base.PaletteTextView;

public class WidgetCell extends FrameLayout {
    private PaletteTextView titleView;

    private ImageView previewImage;
    private WidgetItemInfo widgetItemInfo;
    private int previewHeight;

    public WidgetCell(@NonNull Context context) {
        super(context);
    }

    /**
     * The width is the preview's laid-out width, which is zero before layout. The height is the
     * fixed preview dimension, not the view's measured height.
     */
    public Rect getBound() {
        return new Rect(0, 0, previewImage.getWidth(), previewHeight);
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public ImageView getPreviewImageView() {
        return previewImage;
    }

    public WidgetItemInfo getWidgetItemInfo() {
        return widgetItemInfo;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        @SuppressWarnings("unused")
        String mDimensionsFormatString = getResources().getString(
                R.string.x_widget_dims_format);
        previewImage = (ImageView) findViewById(R.id.widget_cell_preview);
        LinearLayout mWidgetPreviewContainer = (LinearLayout) findViewById(R.id.widget_cell_preview_parent);
        titleView = (PaletteTextView) findViewById(
                R.id.widget_cell_title);
        // The preview height is a fixed dimension resource in pixels, independent of the image
        // shown.
        previewHeight = getResources().getDimensionPixelSize(R.dimen.app_widget_preview_size);
    }

    public void setPreview(Drawable previewDrawable) {
        if (previewDrawable != null) {
            previewImage.setImageDrawable(previewDrawable);
        } else {
            previewImage.setImageDrawable(null);
        }
    }

    /**
     * The content description is only updated for a non-null title; clearing the title leaves the
     * previous description in place.
     */
    public void setTitle(SpannableString title) {
        if (title != null) {
            titleView.setText(title);
            setContentDescription(title);
        } else {
            titleView.setText(null);
        }
    }

    public void setWidgetItemInfo(WidgetItemInfo info) {
        widgetItemInfo = info;
    }

    public WidgetCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetCell(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
