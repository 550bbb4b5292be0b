/*
 * Holds one image-grid cell: a labelled image managed by LabelImageViewGroup and a caption text
 * view, inside a root that must be a CustomLinearLayout. Layout binding sets up the image layout
 * and the caption's visibility and alignment; content binding fills the image and caption text.
 * The positioned content bind also installs a click listener on the root and a press-scale
 * animation on the image container whose release sends the item's action with the tag
 * "picture_hot_zone". Layout should be bound before content, as the two-argument bind does.
 */
package com.transsion.telrinex.cardtemplate.engine.view.imagegrid;

import android.content.Context;
import android.view.View;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.SecondaryInfo;
import com.transsion.telrinex.cardtemplate.bean.content.imagegrid.ImageGrid;
import com.transsion.telrinex.cardtemplate.customwidget.BasicTextView;
import com.transsion.telrinex.cardtemplate.customwidget.CustomLinearLayout;
import com.transsion.telrinex.cardtemplate.customwidget.RoundCornerRelativeLayout;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;
import com.transsion.telrinex.cardtemplate.engine.view.imagetext.LabelImageViewGroup;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.SecondaryInfoLyt;
import com.transsion.telrinex.cardtemplate.layout.content.imagegrid.ImageGridLyt;

import lib.spring.animation.AnimationHandler;

import java.lang.ref.WeakReference;

import unnamed.TouchScaleListener;
import unnamed.UiUtils;

public class ImageGridItemViews {

    /**
     * Press animation shrinks the image container from scale 1.0 to 0.9, with stiffness 350 on
     * press, 250 on release and damping ratio 1.2.
     */
    private static final float ANIM_START_VALUE = 1.0f;
    private static final float ANIM_FINAL_VALUE = 0.9f;
    private static final float ANIM_START_STIFFNESS = 350.0f;
    private static final float ANIM_END_STIFFNESS = 250.0f;
    private static final float ANIM_DAMPING_RATIO = 1.2f;

    public LabelImageViewGroup mLabelImageViewGroup;
    public RoundCornerRelativeLayout mLabelImageLayout;
    public BasicTextView mTextView;
    public CustomLinearLayout mView;
    /**
     * Context of the cell view, taken once at construction.
     */
    public Context mContext;

    public ImageGridItemViews(View itemView) {
        mContext = itemView.getContext();
        mLabelImageViewGroup = new LabelImageViewGroup(itemView);
        mLabelImageLayout = mLabelImageViewGroup.getLabelImageLayout();
        mTextView = itemView.findViewById(R.id.sdk_koluncard_image_grid_text_view);
        // The cast throws ClassCastException unless itemView is a CustomLinearLayout.
        mView = (CustomLinearLayout) itemView;
    }

    public void onBindViews(final ImageGrid imageGrid, final ImageGridLyt layout) {
        //layout first and then content
        onBindViews(layout);
        onBindViews(imageGrid);
    }

    /**
     * Content is bound first even for a null item, which hides the image and caption; it then
     * returns before touching listeners, so a null item keeps any listener from an earlier bind.
     */
    public void onBindViews(final ImageGrid imageGrid, final int position) {
        onBindViews(imageGrid);
        if (imageGrid == null) {
            return;
        }

        // Replaces the previous click listener, so the newest item and position are the ones sent
        // on click.
        mView.setOnClickListener(new ImageGridClickListener(this, imageGrid, position));

        // The press animation is installed only when the label-image container exists; the click
        // listener above is set either way.
        if (mLabelImageLayout != null) {
            TouchScaleListener.Config pressConfig = new TouchScaleListener.Config();
            pressConfig.restScale = ANIM_START_VALUE;
            pressConfig.pressedScale = ANIM_FINAL_VALUE;
            pressConfig.animationHandler = new AnimationHandler();
            pressConfig.stiffnessPress = ANIM_START_STIFFNESS;
            pressConfig.stiffnessRelease = ANIM_END_STIFFNESS;
            pressConfig.dampingRatio = ANIM_DAMPING_RATIO;
            // Only the image container scales on press, not the caption or the whole cell.
            pressConfig.targetView = new WeakReference<>(mLabelImageLayout);
            pressConfig.listener = new TouchScaleListener.PressListener() {
                @Override
                public void onPressStateChanged(View view, boolean isPressed) {
                    // Only the release transition sends the action; pressing alone only animates.
                    if (!isPressed) {  //release
                        RenderThreadHelper.sendActionAndTracking(mView,
                                imageGrid.getAction(),
                                "picture_hot_zone",
                                position);
                    }
                }
            };
            if (pressConfig.animationHandler == null) {
                throw new IllegalStateException("property == null");
            }
            new TouchScaleListener(pressConfig, null);
        }

    }

    public void onBindViews(final ImageGrid imageGrid) {
        if (imageGrid == null) {
            // A null item hides both the image group and the caption.
            mLabelImageViewGroup.setViewInvisible();
            mTextView.setVisibility(View.GONE);
        } else {
            mLabelImageViewGroup.onBindViews(imageGrid.getLabelImage());

            SecondaryInfo secondaryInfoU = imageGrid.getSecondaryInfo();
            // A null caption info leaves the caption's previous text and colour in place.
            if (secondaryInfoU != null) {
                mTextView.setText(secondaryInfoU.getContent());
                mTextView.applyTextColorAndSize(secondaryInfoU.getTextColor(), 2, 4);
            }
        }
    }

    public void onBindViews(ImageGridLyt layout) {
        if (layout == null) {
            mLabelImageViewGroup.setViewInvisible();
            mTextView.setVisibility(View.GONE);
        } else {
            mLabelImageViewGroup.onBindViews(layout.getLabelImageLyt(), true);

            final SecondaryInfoLyt secondaryInfo = layout.getSecondaryInfoLyt();

            // A null caption layout leaves the caption's visibility and alignment unchanged.
            if (secondaryInfo != null) {
                mTextView.setVisibility(secondaryInfo.isInvisible() ? View.GONE : View.VISIBLE);
                UiUtils.setTextAlignmentByIndex(mTextView, secondaryInfo.getTextAlignment());
            }
        }
    }
}
