/*
 * Binds an image-and-text card. It extends BasicTextViewGroup for the text and shows one of three
 * image forms with it: a LabelImageViewGroup image beside the text, a circle image, or a bitmap on
 * the rounded frame's background. Layout binding picks which form is visible and places the text
 * layout next to it. Content binding then loads the bitmap only into the views that are visible,
 * so the combined overloads bind layout before content. The content-only overload depends on the
 * visibility left by an earlier layout bind. In night mode a night image replaces the day image;
 * outside night mode, a three-colour gradient may be painted on the frame.
 */
package com.transsion.telrinex.cardtemplate.engine.view.imagetext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.image.CardContentTypeImage;
import com.transsion.telrinex.cardtemplate.bean.content.image.LabelImage;
import com.transsion.telrinex.cardtemplate.customwidget.RoundCornerLinearLayout;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;
import com.transsion.telrinex.cardtemplate.engine.view.basictext.BasicTextViewGroup;
import com.transsion.telrinex.cardtemplate.layout.content.image.BasicImageContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.image.LabelImageLyt;
import com.transsion.telrinex.cardtemplate.stylist.CardStyleResHelper;

import unnamed.CommonUtils;

/**
 * 图文样式，图文分区
 */
public class ImageTextViewGroup extends BasicTextViewGroup {

    // 图片使用LabelImage布局
    public LabelImageViewGroup mLabelImageViewGroup;
    // 文字使用BasicText布局
    public RelativeLayout mBasicTextLayout;
    // 图文卡片外框 - 渐变色/background背景图片
    public RoundCornerLinearLayout mBackgroundView;
    // 圆图，使用 LabelImage中的Image
    public ImageView mCircleImageView;

    /**
     * These come from entries 0 and 1 of CardStyleResHelper.getImageViewWidthRange, are read once
     * in the constructor, and are applied on every label image layout bind.
     */
    private int mDefaultMinWidth;
    private int mDefaultMaxWidth;

    /**
     * 构造器
     *
     * @param contentView 内容view
     */
    public ImageTextViewGroup(View contentView) {
        // Text views are looked up under the content area when the layout has one, otherwise under
        // the whole content view.
        super(contentView.findViewById(R.id.sdk_koluncard_content_area) != null ?
                contentView.findViewById(R.id.sdk_koluncard_content_area) : contentView);
        mBasicTextLayout = contentView.findViewById(R.id.basic_text_layout);
        mBackgroundView = contentView.findViewById(R.id.sdk_koluncard_imagetext_template_bg_layout);
        // The label image group searches the full content view, not the area chosen for the text
        // views.
        mLabelImageViewGroup = new LabelImageViewGroup(contentView);
        mCircleImageView = contentView.findViewById(R.id.sdk_koluncard_circle_image_view);

        configureViewRestriction(contentView.getContext());
    }

    /**
     * 设置图片，使用LabelImage UI组件
     *
     * @param labelImage {@link LabelImage}
     */
    private void setImage(LabelImage labelImage) {
        // The label image group loads the bitmap only if its image view is visible, but it fills
        // its labels either way.
        mLabelImageViewGroup.onBindViews(labelImage);

        // 圆图UI
        if (mCircleImageView.getVisibility() == View.VISIBLE) {
            // The same bitmap goes to the circle image only when layout binding made it visible,
            // that is when the layout asks for a circle and no label image is visible.
            RenderThreadHelper.setRemoteImage(labelImage.getBitmap(), mCircleImageView);
        }

        // 背景Image
        if (mBackgroundView != null && mBackgroundView.getVisibility() == View.VISIBLE) {
            // In background mode the frame shows this same bitmap. The null check covers layouts
            // that have no frame view.
            RenderThreadHelper.setRemoteImage(labelImage.getBitmap(), mBackgroundView);
        }
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeImage contentTypeImage, BasicImageContentLyt textImageLyt) {
        // -1 is passed as the relativeId for the text binding; callers that need another value use
        // the three-argument overload.
        super.onBindViews(contentTypeImage, textImageLyt, -1);
        // Layout is bound before content because setImage checks visibilities that this layout
        // pass sets.
        onBindViews(textImageLyt);
        onBindContentViews(contentTypeImage);
    }

    public void onBindViews(final CardContentTypeImage contentTypeImage,
                            final BasicImageContentLyt textImageLyt,
                            final int relativeId) {

        super.onBindViews(contentTypeImage, textImageLyt, relativeId);
        onBindViews(textImageLyt);
        onBindContentViews(contentTypeImage);

    }


    /**
     * This rebinds content only. No layout pass runs, so bitmaps go to whichever image views an
     * earlier layout bind left visible.
     */
    public void onBindViews(CardContentTypeImage contentTypeImage) {
        super.onBindViews(contentTypeImage, -1);
        onBindContentViews(contentTypeImage);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(BasicImageContentLyt textImageLyt) {
        super.onBindViews(textImageLyt);
        if (textImageLyt != null) {
            // Background mode overrides the other forms: the circle and the label image are hidden
            // and the frame's bitmap is switched on.
            if (textImageLyt.isBackgroundImage()) {
                // 背景图片
                mCircleImageView.setVisibility(View.GONE);
                mLabelImageViewGroup.setViewInvisible();
                setBackgroundImageVisibility(true);
            } else {
                setBackgroundImageVisibility(false);
                // Outside background mode the frame bitmap is switched off first, and then either
                // the circle or the label image is set up.
                final LabelImageLyt labelImageLyt = textImageLyt.getLabelImageLyt();
                // 显示UI
                if (labelImageLyt == null || labelImageLyt.isImageInvisible()) {
                    // The circle is used only when the label image is missing or invisible and the
                    // layout asks for a circle. Otherwise the circle and label image visibilities
                    // are left as they were.
                    final boolean enabled = textImageLyt.isCircleImage();
                    if (enabled) {
                        // 圆图UI
                        configureCircleImageLyt();
                    }
                }
                // 普通图片（全部样式）
                else {
                    // A visible label image and a visible circle image exclude each other.
                    mCircleImageView.setVisibility(View.GONE);
                    // imageview 的宽度限制
                    configureLabelImageLyt(labelImageLyt);
                }
            }
        }
    }

    /**
     * Puts the text layout before the label image container, then sets the default width bounds
     * before binding the label layout, so setSizeLimits sees them.
     */
    private void configureLabelImageLyt(LabelImageLyt labelImageLyt) {

        // default view padding and margin
        setBasicTextLayoutParams(R.id.label_image_rl);

        // imageview 的宽度限制
        mLabelImageViewGroup.restrictImageWidth(mDefaultMinWidth, mDefaultMaxWidth);
        // false makes LabelImageViewGroup apply its proportion and the width bounds just set; true
        // would leave the image size alone.
        mLabelImageViewGroup.onBindViews(labelImageLyt, false);
    }

    /**
     * 根据UI设计稿获取图片宽度范围
     *
     * @param context 上下文
     */
    private void configureViewRestriction(Context context) {
        // Only the first two entries are read, as minimum and maximum width, so the array must
        // hold at least two values.
        final int[] restranInt = CardStyleResHelper.getImageViewWidthRange(context);
        mDefaultMinWidth = restranInt[0];
        mDefaultMaxWidth = restranInt[1];
    }

    /**
     * 绑定content内容
     *
     * @param contentTypeImage {@link CardContentTypeImage}
     */
    @SuppressLint("WrongConstant")
    private void onBindContentViews(final CardContentTypeImage contentTypeImage) {
        if (contentTypeImage != null) {
            LabelImage labelImage = contentTypeImage.getLabelImage();
            LabelImage labelImageNight = contentTypeImage.getLabelImageNight();
            // 设置light/night图片
            final Configuration configuration = mContentView.getContext().getResources().getConfiguration();
            // Only UI_MODE_NIGHT_YES under the night mask counts as night; every other uiMode
            // value is treated as day.
            final boolean enabled = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            // The day image is bound first. In night mode a non-null night image is then bound
            // over it, so without a night image the day image stays up at night.
            if (labelImage != null) {
                setImage(labelImage);
            }
            if (labelImageNight != null && enabled) {
                setImage(labelImageNight);
            }

            // 背景渐变色
            if (!enabled && CommonUtils.isXos() && contentTypeImage.getBackgroundGradientColors() != null
                    && contentTypeImage.getBackgroundGradientColors().length == 3) {
                // Reached only outside night mode, when CommonUtils.isXos() is true, and with
                // exactly three colours; night mode sets no gradient here.
                setBackgroundViewColor(contentTypeImage.getBackgroundGradientColors());
            }
        }
    }

    /**
     * 设置BasicText 和 Imageview的间隔
     *
     * @param viewId View Id
     */
    private void setBasicTextLayoutParams(int viewId) {

        // The cast requires the text layout's parent to be a RelativeLayout. A new START_OF rule
        // replaces the old one, so the text follows the view passed most recently.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBasicTextLayout.getLayoutParams();
        // The dp_28 dimension sets the right margin, the gap between the text and the image.
        layoutParams.rightMargin = mBasicTextLayout.getContext().getResources().getDimensionPixelSize(R.dimen.dp_28);
        layoutParams.addRule(RelativeLayout.START_OF, viewId);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBasicTextLayout.setLayoutParams(layoutParams);
    }

    /**
     * 是否显示背景UI
     *
     * @param visible 是否显示
     */
    private void setBackgroundImageVisibility(boolean visible) {
        if (mBackgroundView != null) {
            mBackgroundView.setBackgroundBitmapVisible(visible);
        }
    }

    /**
     * 设置背景颜色
     *
     * @param backgroundColors 背景色
     */
    private void setBackgroundViewColor(int... backgroundColors) {

        if (mBackgroundView == null) {
            return;
        }
        // 单一颜色
        if (backgroundColors != null && backgroundColors.length == 1) {
            mBackgroundView.setBackgroundColor(backgroundColors[0]);
        }
        // 渐变色
        if (backgroundColors != null && backgroundColors.length == 3) {
            // The third colour is overwritten in the array passed in with the card background
            // colour, using the _12_0 resource when isOs12OrLater returns true. So only the first
            // two colours come from content.
            final boolean enabled = CommonUtils.isOs12OrLater();
            if (enabled) {
                // xos 12
                backgroundColors[2] = mBackgroundView.getContext().getColor(R.color.sdk_koluncard_xos_card_background_color_12_0);
            } else {
                backgroundColors[2] = mBackgroundView.getContext().getColor(R.color.sdk_koluncard_xos_card_background_color);
            }
            mBackgroundView.setGradientBackgroundColors(backgroundColors);
        }
    }

    /**
     * 配置圆图
     */
    private void configureCircleImageLyt() {

        // Sizes the circle, puts the text before it, shows it, and hides the label image so only
        // one image form is visible.
        CardStyleResHelper.configureCircleImageViewSize(mCircleImageView.getContext(), mCircleImageView);
        setBasicTextLayoutParams(R.id.sdk_koluncard_circle_image_view);
        mCircleImageView.setVisibility(View.VISIBLE);
        mLabelImageViewGroup.setViewInvisible();
    }

}
