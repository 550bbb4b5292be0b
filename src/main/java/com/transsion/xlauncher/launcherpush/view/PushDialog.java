/*
 * Builds a popup dialog from a PushIconInfo whose bitmaps are expected to be loaded already.
 * initView picks the layout by popup type. Type 1 uses the common layout with an image and a
 * title. Any other type uses the custom layout, sized from the frame, outline, component and
 * button bitmaps and scaled down on screens below 480 dpi. Clicking the popup body, the logo or
 * the button dismisses the dialog and then opens the deep link. Both layouts finish by setting the
 * shared popup text and button text.
 */
package com.transsion.xlauncher.launcherpush.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.FastBitmapDrawable;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.admedia.widget.CustomRoundImageView;
import com.transsion.xlauncher.launcherpush.bean.PushIconInfo;
import app.ui.dialog.BaseDialog;

public class PushDialog extends BaseDialog {

    private PushIconInfo pushInfo;

    private View.OnClickListener clickListener;

    public PushDialog(Context context, PushIconInfo pushInfo) {
        super(context, R.style.TransparentDialog);
        this.pushInfo = pushInfo;

        // The listener is created before initView so the views can be given it. It dismisses the
        // dialog before starting navigation and uses the constructor's context.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PushDialog.this.pushInfo.jumpToWebView(context);
            }
        };

        initView();
    }

    private void initView() {
        View contentView;

        TextView contentText;
        TextView buttonText;
        // Any value other than 1 takes the custom branch.
        if (pushInfo.getItem().getPopupType() == 1) {
            FrameLayout popupContentView =
                    (FrameLayout) inflater.inflate(R.layout.push_common_pop_view_layout,
                            null, false);
            FrameLayout popupContent = popupContentView
                    .findViewById(R.id.push_common_pop_view_bg_layout);
            popupContent.setOnClickListener(clickListener);

            CustomRoundImageView imageView = popupContentView
                    .findViewById(R.id.push_common_pop_view_image);
            imageView.setImageBitmap(pushInfo.popupImg);

            TextView titleText = popupContentView.findViewById(R.id.push_common_pop_view_title);
            titleText.setText(pushInfo.getItem().getPopupTitle());

            contentText = popupContentView.findViewById(R.id.push_common_pop_view_content);
            buttonText = popupContentView.findViewById(R.id.push_common_pop_view_button);

            contentView = popupContentView;
        } else {
            // The ratio is 1 at 480 dpi or above, and densityDpi/480 below that. For example, 240
            // dpi gives 0.5, so a 900x600 frame is laid out at 450x300 px.
            float ratio = 1f;
            float densityDpi = resources.getDisplayMetrics().densityDpi;
            if (densityDpi < 480) {
                ratio = densityDpi / 480f;
            }
            LauncherLog.info("LPushDialog--initView(), densityDpi=" + densityDpi + ", ratio=" + ratio);
            FrameLayout popupContentView =
                    (FrameLayout) inflater.inflate(R.layout.push_custom_pop_view_layout,
                            null, false);

            FastBitmapDrawable drawable = new FastBitmapDrawable(pushInfo.popupFrame);
            FrameLayout popupContent = popupContentView.findViewById(R.id.push_custom_pop_view_bg_layout);
            // These layout params are changed in place on a view that is not attached yet, so the
            // new size takes effect at its first layout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popupContent.getLayoutParams();
            params.width = (int) (drawable.getIntrinsicWidth() * ratio);
            params.height = (int) (drawable.getIntrinsicHeight() * ratio);
            popupContent.setOnClickListener(clickListener);

            ImageView frameImg = popupContentView.findViewById(R.id.push_custom_pop_view_frame_img);
            frameImg.setImageDrawable(drawable);

            // The outline bitmap is used as a mask at the scaled frame size, and the popup image
            // is shown through it.
            CustomShapeImageView outLineImg = popupContentView.findViewById(R.id.push_custom_pop_view_top_outline_img);
            outLineImg.setMaskImg(pushInfo.popupOutline, params.width, params.height);
            outLineImg.setImageBitmap(pushInfo.popupImg);

            ImageView logoImg = popupContentView.findViewById(R.id.push_custom_pop_view_top_logo);
            logoImg.setImageBitmap(pushInfo.popupComponent);
            logoImg.setOnClickListener(clickListener);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logoImg.getLayoutParams();

            // The bottom margin is half the frame's intrinsic height, with integer division, plus
            // a dimension, all scaled. A 600 px frame, a 20 px dimension and a ratio of 0.5 give
            // (300+20)*0.5 = 160.
            lp.bottomMargin = (int) ((drawable.getIntrinsicHeight() / 2 +
                    resources.getDimensionPixelSize(R.dimen.push_custom_pop_view_logo_margin_bottom)) * ratio);
            lp.width = (int) (pushInfo.popupComponent.getWidth() * ratio);
            lp.height = (int) (pushInfo.popupComponent.getHeight() * ratio);

            contentText = popupContentView.findViewById(R.id.push_custom_pop_content);
            buttonText = popupContentView.findViewById(R.id.push_custom_pop_view_btn);
            FastBitmapDrawable buttonDrawable = new FastBitmapDrawable(pushInfo.buttonImg);
            buttonText.setBackground(buttonDrawable);
            buttonText.setOnClickListener(clickListener);

            FrameLayout.LayoutParams btnParam = (FrameLayout.LayoutParams) buttonText.getLayoutParams();
            // The top margin adds half the frame height, half the button height and a dimension,
            // then scales the sum. A 600 px frame, a 100 px button, a 20 px dimension and a ratio
            // of 0.5 give (300+50+20)*0.5 = 185.
            btnParam.topMargin = (int) ((drawable.getIntrinsicHeight() / 2 +
                    buttonDrawable.getIntrinsicHeight() / 2 +
                    resources.getDimensionPixelSize(R.dimen.push_custom_pop_view_btn_margin_top)) * ratio);

            contentView = popupContentView;
        }

        // Both branches leave contentText and buttonText pointing at their layout's views, so the
        // texts are set once here.
        contentText.setText(pushInfo.getItem().getPopupText());
        buttonText.setText(pushInfo.getItem().getButtonText());

        setContentView(contentView);
    }
}
