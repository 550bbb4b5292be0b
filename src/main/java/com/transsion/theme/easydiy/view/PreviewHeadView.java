/*
 * Header above the DIY lists with three tabs, a preview image and two progress overlays, able to
 * slide vertically with 300 ms linear translate animations. onFinishInflate inflates its layout
 * into itself, picks a background color for OLED or other screens, pads the tabs and wires each
 * tab to its click handler; the first tab's handler reads cellClickListener. slideOut and slideIn
 * do nothing while the view's y is 0, and all three slide calls skip while an earlier animation
 * has not ended, so one runs at a time. setPreviewImage swaps the random-color placeholder for a
 * bitmap.
 */
package com.transsion.theme.easydiy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.customview.RoundCornerImageView;
import com.transsion.theme.common.util2.Utilities2;

import app.launcher.util.ItelUtils;

public class PreviewHeadView extends FrameLayout {

    private TextView tabText1;
    private TextView tabText2;
    private TextView tabText3;
    /**
     * Package-private so HeadClickListener can read it; while null the first tab does nothing.
     */
    OnCellClickListener cellClickListener;
    private RoundCornerImageView previewImage;
    private FrameLayout progressView;
    private FrameLayout progressLockView;

    /**
     * Positive distance stored by the scroll listener when scrolling stops; slideIn animates by
     * it.
     */
    private float moveDistance;
    /**
     * Latest animation; while it has not ended, new slide calls return early, until reset drops
     * it.
     */
    private TranslateAnimation animation;

    /**
     * Empty marker type; where it is used, the registered object is cast to a concrete class.
     */
    public interface OnCellClickListener {
    }

    public PreviewHeadView(Context context) {
        super(context);
    }

    public PreviewHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void slideOut(float distance) {
        if (getY() == 0) {
            return;
        }
        if (animation != null && !animation.hasEnded()) {
            return;
        }
        // Translation is relative to the current position, and fillAfter keeps the view drawn at
        // the end point once the animation finishes.
        animation = new TranslateAnimation(0, 0, 0, distance);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new ResetTranslationListener(this));
        startAnimation(animation);
    }

    public void slideIn() {
        if (getY() == 0) {
            return;
        }
        if (animation != null && !animation.hasEnded()) {
            return;
        }
        // Uses the stored moveDistance rather than a parameter, so setMoveDistance must have run
        // for the slide to move anywhere.
        animation = new TranslateAnimation(0, 0, 0, moveDistance);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new ClearTranslationListener(this));
        startAnimation(animation);
    }

    /**
     * Unlike slideOut and slideIn, this runs even when y is 0.
     */
    public void slideTo(final float distance) {
        if (animation != null && !animation.hasEnded()) {
            return;
        }
        animation = new TranslateAnimation(0, 0, 0, distance);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new SetTranslationListener(this, distance));
        startAnimation(animation);
    }

    public void cancelAnimation() {
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * Detaches the listener, clears the animation and forgets it, so the next slide call is not
     * blocked by the running-animation check; also blanks the preview.
     */
    public void reset() {
        if (animation != null) {
            animation.setAnimationListener(null);
        }
        clearAnimation();
        animation = null;
        previewImage.setImageBitmap(null);
    }

    public void setProgressLockVisible(boolean visible) {
        if (visible) {
            progressLockView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the overlay's space in the layout.
            progressLockView.setVisibility(INVISIBLE);
        }
    }

    public float getMoveDistance() {
        return moveDistance;
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressView.setVisibility(VISIBLE);
        } else {
            progressView.setVisibility(INVISIBLE);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated into this view itself, so the returned view is this header and the lookups
        // below find the layout's children.
        View view = inflate(getContext(), R.layout.preview_head_layout, this);
        int oledScreenColor = getResources().getColor(R.color.os_background_oled_color);
        int lightScreenColor = getResources().getColor(R.color.screen_background_color);
        int padding = Utilities2.ZERO;
        if (view != null) {
            // OLED screens get their own background color.
            int screenColor = !ItelUtils.isOledScreen() ? lightScreenColor : oledScreenColor;
            view.setBackgroundColor(screenColor);
        }
        tabText1 = (TextView) findViewById(R.id.tab_tv_1);
        tabText2 = findViewById(R.id.tab_tv_2);
        tabText3 = (TextView) findViewById(R.id.tab_tv_3);

        Context context = getContext();
        padding = context.getResources().getDimensionPixelSize(R.dimen.six_dp);
        // Waterfall screens double the six dp tab padding.
        if (ItelUtils.hasWaterfallScreen(context)) {
            padding *= 2;
        }

        ItelUtils.applyHorizontalPadding(findViewById(R.id.tab_tv_1), padding);
        ItelUtils.applyHorizontalPadding(findViewById(R.id.tab_tv_2), padding);
        ItelUtils.applyHorizontalPadding(findViewById(R.id.tab_tv_3), padding);

        previewImage = view.findViewById(R.id.preview_image);
        // Random color placeholder until setPreviewImage supplies a bitmap.
        Drawable d = Utilities2.getRandomColorDrawable();
        this.previewImage.setImageDrawable(d);
        progressView = view.findViewById(R.id.progress_view);
        progressLockView = view.findViewById(R.id.progress_view_lock);
        tabText1.setOnClickListener(new HeadClickListener(this));
        tabText2.setOnClickListener(new DiyModeClickListener(this));
        tabText3.setOnClickListener(new DiyIconDownloadClickListener(this));
    }

    public void setCellClickListener(OnCellClickListener listener) {
        this.cellClickListener = listener;
    }

    public void setMoveDistance(float distance) {
        moveDistance = distance;
    }

    public void setPreviewImage(Bitmap bitmap) {
        this.previewImage.setBackground(null);
        this.previewImage.setImageBitmap(bitmap);
    }
}
