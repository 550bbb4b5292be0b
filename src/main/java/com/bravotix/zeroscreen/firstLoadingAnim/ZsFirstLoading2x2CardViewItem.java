/*
 * One placeholder item: the constructor inflates its layout, keeps the ImageView and mirrors it
 * horizontally for right-to-left layouts. The owner then sets its drawable and takes the image
 * view for animation.
 */
package com.bravotix.zeroscreen.firstLoadingAnim;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

import app.launcher.util.ItelUtils;

import org.jetbrains.annotations.NotNull;

public class ZsFirstLoading2x2CardViewItem extends FrameLayout {
    public ImageView contentView;

    public ZsFirstLoading2x2CardViewItem(Context context) {
        this(context, null);
    }

    @NotNull
    public View getSupportAnimView() {
        return contentView;
    }

    /**
     * Works only after construction has found contentView; the right-to-left mirroring also
     * applies to any drawable set here.
     */
    public void setContentDrawable(@DrawableRes int resId) {
        contentView.setImageResource(resId);
    }

    public ZsFirstLoading2x2CardViewItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZsFirstLoading2x2CardViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.first_loading_2x2_card_view_item, this, true);
        contentView = findViewById(R.id.fl_2x2_card_content_view);

        Resources resources = getContext().getResources();
        if (ItelUtils.isRtlLayout(resources)) {
            // A scale of -1 flips the image around its pivot, which is the centre by default, so
            // it stays in place.
            contentView.setScaleX(-1);
        }
    }
}
