/*
 * Holds the two text views and the icon view of one icon-grid cell and binds a layout description
 * and a content item to them. Layout binding decides each child's visibility, text alignment and
 * icon size. Content binding sets the texts, loads the icon image, and installs a click listener
 * plus a press-scale animation on the icon whose release also sends the item's action. The
 * combined bind applies layout before content, which matters because the icon image is loaded only
 * when the layout step has left the icon visible.
 */
package com.transsion.telrinex.cardtemplate.engine.view.icongrid;

import android.view.View;
import android.widget.ImageView;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.SecondaryInfo;
import com.transsion.telrinex.cardtemplate.bean.content.icongrid.IconGrid;
import com.transsion.telrinex.cardtemplate.customwidget.BasicTextView;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.SecondaryInfoLyt;
import com.transsion.telrinex.cardtemplate.layout.content.icongrid.IconGridLyt;
import com.transsion.telrinex.cardtemplate.stylist.CardStyleResHelper;

import lib.spring.animation.AnimationHandler;

import java.lang.ref.WeakReference;

import unnamed.TouchScaleListener;
import unnamed.UiUtils;

public class IconGridItemViews {

    /**
     * Press animation values: the icon shrinks from scale 1.0 to 0.85 while pressed, with spring
     * stiffness 350 on press, 250 on release and damping ratio 1.2, above 1 so the spring settles
     * without bouncing.
     */
    private static final float ANIM_START_VALUE = 1.0f;
    private static final float ANIM_FINAL_VALUE = 0.85f;
    private static final float ANIM_START_STIFFNESS = 350.0f;
    private static final float ANIM_END_STIFFNESS = 250.0f;
    private static final float ANIM_DAMPING_RATIO = 1.2f;
    /**
     * Root view of the cell; it holds the click listener and is the source view passed when
     * actions are tracked.
     */
    public View mParentView;
    public BasicTextView secondaryInfoU;
    public BasicTextView secondaryInfoD;
    public ImageView mIconView;

    /**
     * Children are looked up by id inside itemView, and the binds below use them without null
     * checks, so the inflated cell layout must contain all three ids.
     */
    public IconGridItemViews(View itemView) {
        mParentView = itemView;
        secondaryInfoU = itemView.findViewById(R.id.sdk_koluncard_icon_grid_secondary_info_u);
        secondaryInfoD = itemView.findViewById(R.id.sdk_koluncard_icon_grid_secondary_info_d);
        mIconView = itemView.findViewById(R.id.sdk_koluncard_icon_grid_image_view);
    }

    /**
     * Layout must run first: the content step reads mIconView's visibility, which the layout step
     * sets.
     */
    public void onBindViews(IconGrid iconGrid, IconGridLyt iconGridLyt, int position) {
        onBindViews(iconGridLyt);
        onBindViews(iconGrid, position);
    }

    public void onBindViews(final IconGrid iconGrid, final int position) {
        // A null item returns early, so the views keep any text, image and listener left by an
        // earlier bind.
        if (iconGrid == null) {
            return;
        }
        if (mParentView != null) {
            //set hot zone tracing event
            final View itemView = mParentView;
            // A view holds only one click listener, so each bind replaces the listener from the
            // previous bind and its captured item and position.
            itemView.setOnClickListener(new IconGridItemClickListener(this, iconGrid, position));
            //set  click pressed animation
            TouchScaleListener.Config pressConfig = new TouchScaleListener.Config();
            pressConfig.restScale = ANIM_START_VALUE;
            pressConfig.pressedScale = ANIM_FINAL_VALUE;
            pressConfig.animationHandler = new AnimationHandler();
            pressConfig.stiffnessPress = ANIM_START_STIFFNESS;
            pressConfig.stiffnessRelease = ANIM_END_STIFFNESS;
            pressConfig.dampingRatio = ANIM_DAMPING_RATIO;
            // The animation scales only the icon, not the whole cell.
            pressConfig.targetView = new WeakReference<>(mIconView);
            pressConfig.listener = new TouchScaleListener.PressListener() {
                @Override
                public void onPressStateChanged(View view, boolean isPressed) {
                    // Only the release transition sends the action; the press transition drives
                    // just the shrink animation.
                    if (!isPressed) {  //release
                        RenderThreadHelper.sendActionAndTracking(mParentView,
                                iconGrid.getAction(), "Icon_hot_zone", position);
                    }
                }
            };
            if (pressConfig.animationHandler == null) {
                throw new IllegalStateException("property == null");
            }
            new TouchScaleListener(pressConfig, null);
        }

        SecondaryInfo secondaryInfoUU = iconGrid.getSecondaryInfoU();
        if (secondaryInfoUU != null) {
            // When an info object is null its text view keeps its previous text and colour, so a
            // reused cell can show earlier values.
            secondaryInfoU.setText(secondaryInfoUU.getContent());
            secondaryInfoU.applyTextColorAndSize(secondaryInfoUU.getTextColor(), 2, 4);
        }

        SecondaryInfo secondaryInfoDD = iconGrid.getSecondaryInfoD();
        if (secondaryInfoDD != null) {
            secondaryInfoD.setText(secondaryInfoDD.getContent());
            secondaryInfoD.applyTextColorAndSize(secondaryInfoDD.getTextColor(), 2, 4);
        }

        // Loads the image only when the icon is VISIBLE; if content is bound without a layout
        // first, whatever visibility the view already has decides.
        if (iconGrid.getIcon() != null && mIconView.getVisibility() == View.VISIBLE) {
            RenderThreadHelper.setRemoteImage(iconGrid.getIcon(), mIconView);
        }
    }

    public void onBindViews(IconGridLyt iconGridLyt) {
        // A null layout hides the three children but leaves mParentView itself visible.
        if (iconGridLyt == null) {
            secondaryInfoD.setVisibility(View.GONE);
            secondaryInfoU.setVisibility(View.GONE);
            mIconView.setVisibility(View.GONE);
        } else {
            final SecondaryInfoLyt secondaryInfoUU = iconGridLyt.getSecondaryInfoLytU();
            final SecondaryInfoLyt secondaryInfoDD = iconGridLyt.getSecondaryInfoLytD();

            // When a text layout entry is null, that text view's visibility and alignment are left
            // unchanged.
            if (secondaryInfoUU != null) {
                secondaryInfoU.setVisibility(iconGridLyt.getSecondaryInfoLytU().isInvisible() ?
                        View.GONE : View.VISIBLE);
                UiUtils.setTextAlignmentByIndex(secondaryInfoU,
                        secondaryInfoUU.getTextAlignment());
            }

            if (secondaryInfoDD != null) {
                secondaryInfoD.setVisibility(iconGridLyt.getSecondaryInfoLytD().isInvisible() ?
                        View.GONE : View.VISIBLE);
                UiUtils.setTextAlignmentByIndex(secondaryInfoD,
                        secondaryInfoDD.getTextAlignment());
            }

            mIconView.setVisibility(iconGridLyt.isIconInvisible() ? View.GONE : View.VISIBLE);

            // Sizes the icon through the style helper, choosing the size by the layout's
            // general-icon flag.
            CardStyleResHelper.configureIconGridSize(mIconView.getContext(), mIconView,
                    iconGridLyt.isGeneralIcon());
        }
    }
}
