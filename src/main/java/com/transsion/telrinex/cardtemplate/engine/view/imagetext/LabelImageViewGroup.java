/*
 * Drives one label image block: a rounded container holding an image view, an operation label and
 * a function label. Layout binding from LabelImageLyt sets which parts are visible and, unless
 * defaults are kept, the image's proportion and width limits. Content binding from LabelImage
 * loads the bitmap only into a visible image view and fills the label texts and colours, so the
 * combined overload binds layout first. Width limits and a fixed proportion stored by the restrict
 * methods take effect only on the next layout bind.
 */
package com.transsion.telrinex.cardtemplate.engine.view.imagetext;

import android.view.View;
import android.widget.LinearLayout;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.image.LabelImage;
import com.transsion.telrinex.cardtemplate.customwidget.CustomCardImageView;
import com.transsion.telrinex.cardtemplate.customwidget.CustomLabelView;
import com.transsion.telrinex.cardtemplate.customwidget.RoundCornerRelativeLayout;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;
import com.transsion.telrinex.cardtemplate.layout.content.image.LabelImageLyt;

import java.util.Arrays;

import unnamed.UiUtils;

/**
 * LabelImage UI组件，可单独使用在指定场景。
 * 【图片】【可操作标签】【功能方式标签】
 */
public class LabelImageViewGroup {

    // item图片
    public CustomCardImageView mImageView;
    // 可操作性标签
    public CustomLabelView mOperationLabelView;
    // 功能性标签
    public CustomLabelView mFunctionLabelView;
    // 图片父布局
    public RoundCornerRelativeLayout mLabelImageLayout;
    // 图片比例：宽比例/高比例
    public int mFixedProportion;
    // image 宽度限制（默认值， 具体业务控制）
    public int mMinWidth;
    // image 宽度限制（默认值， 具体业务控制）
    public int mMaxWidth;

    /**
     * 构造内部控件
     *
     * @param contentView 内容view
     */
    public LabelImageViewGroup(View contentView) {
        // label_image_rl is tried first and mix_label_image second. If neither exists the
        // container stays null, which setViewInvisible allows but the other container methods do
        // not.
        View layoutView = contentView.findViewById(R.id.label_image_rl);
        if (layoutView == null) {
            layoutView = contentView.findViewById(R.id.mix_label_image);
        }
        // The cast requires the found container to be a RoundCornerRelativeLayout.
        mLabelImageLayout = (RoundCornerRelativeLayout) layoutView;
        mImageView = contentView.findViewById(R.id.sdk_koluncard_label_image_view);
        mOperationLabelView = contentView.findViewById(R.id.sdk_koluncard_label_image_operation_label);
        mFunctionLabelView = contentView.findViewById(R.id.sdk_koluncard_label_image_function_label);

    }

    public RoundCornerRelativeLayout getLabelImageLayout() {
        return mLabelImageLayout;
    }

    /**
     * 数据绑定
     *
     * @param labelImage        {@link LabelImage}
     * @param labelImageLyt     {@link LabelImageLyt}
     * @param isDefaultLimitSet 是否默认大小
     */
    public void onBindViews(final LabelImage labelImage, final LabelImageLyt labelImageLyt, boolean isDefaultLimitSet) {
        // Layout comes first because the content bind loads the bitmap only into a visible image
        // view, and this call is what makes the image visible.
        onBindViews(labelImageLyt, isDefaultLimitSet);
        onBindViews(labelImage);
    }

    /***
     * 隐藏根布局
     */
    public void setViewInvisible() {
        if (mLabelImageLayout != null) {
            mLabelImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置宽度范围
     *
     * @param scale    宽度比例/高度比例
     * @param minWidth 宽度最小值
     * @param maxWidth 宽度最大值
     */
    public void restrictImageScale(int scale, int minWidth, int maxWidth) {
        // The values are only stored. The next layout bind with isDefaultLimitSet false applies
        // them, and a positive scale then replaces the layout's proportion.
        mFixedProportion = scale;
        mMinWidth = minWidth;
        mMaxWidth = maxWidth;
    }

    /**
     * 设置宽度范围
     *
     * @param minWidth 宽度最小值
     * @param maxWidth 宽度最大值
     */
    public void restrictImageWidth(int minWidth, int maxWidth) {
        // mFixedProportion is left unchanged, so a scale set earlier by restrictImageScale still
        // applies.
        mMinWidth = minWidth;
        mMaxWidth = maxWidth;
    }

    /**
     * 重置 Image 的外边距
     */
    public void resetImageMargin() {
        // Assumes the container sits in a LinearLayout; any other layout params type throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLabelImageLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        mLabelImageLayout.setLayoutParams(layoutParams);
    }

    /**
     * 设置Item高度
     *
     * @param limit 比例
     */
    public void setImageViewHeight(int limit) {
        // Same as the two-argument form with 0 as the second argument. The image grid groups call
        // it with their cell count, 2 or 3.
        mLabelImageLayout.applyAspectRatio(limit, 0);
    }

    /**
     * 设置item高度
     *
     * @param limit 比例
     * @param index 间距
     */
    public void setImageViewHeight(int limit, int index) {
        mLabelImageLayout.applyAspectRatio(limit, index);
    }

    /**
     * 绑定labelImage数据
     *
     * @param labelImage {@link LabelImage}
     */
    public void onBindViews(final LabelImage labelImage) {
        if (labelImage != null) {

            // Loading the bitmap depends on visibility set by an earlier layout bind; the labels
            // below are filled either way.
            if (mImageView.getVisibility() == View.VISIBLE) {
                RenderThreadHelper.setRemoteImage(labelImage.getBitmap(), mImageView);
            }

            // A label is filled only when its data is present; otherwise it keeps its previous
            // text and colours.
            if (labelImage.getOperationalLabel() != null) {
                // 可操作性标签背景色
                mOperationLabelView.setBackgroundColor(labelImage.getOperationalLabel().getBackgroundColor());
                // 可操作性标签文字颜色
                mOperationLabelView.setTextColor(labelImage.getOperationalLabel().getLabelColor());
                // 可操作性标签文字内容
                mOperationLabelView.setText(labelImage.getOperationalLabel().getLabelText());
            }

            // The function label gets text only; its colours are not changed here.
            if (labelImage.getFunctionLabel() != null) {
                // 功能性标签文字内容
                mFunctionLabelView.setText(labelImage.getFunctionLabel().getLabelText());
            }
        }
    }


    public void onBindViews(LabelImageLyt labelImageLyt, boolean isDefaultLimitSet) {

        // A missing or invisible layout hides the whole container and leaves the image size limits
        // untouched.
        if (labelImageLyt == null || labelImageLyt.isImageInvisible()) {
            setViewInvisible();
        } else {
            // Container and image are made visible again here, which undoes an earlier
            // setViewInvisible.
            mLabelImageLayout.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);
            mOperationLabelView.setVisibility(labelImageLyt.isOperationalLabelInvisible() ? View.GONE : View.VISIBLE);
            mFunctionLabelView.setVisibility(labelImageLyt.isFunctionLabelInvisible() ? View.GONE : View.VISIBLE);
            // With isDefaultLimitSet true the image keeps whatever size limits it already had.
            if (!isDefaultLimitSet) { // 设置图片比例与宽度限制，不支持的比例使用默认值
                // The layout's proportion is used only if it is listed in UiUtils.defaultValues,
                // otherwise 17. For example, an unlisted proportion with no fixed scale yields 17.
                final int proportion = Arrays.stream(UiUtils.defaultValues)
                        .anyMatch(new LabelImageProportionPredicate(labelImageLyt))
                        ? labelImageLyt.getLabelImageProportion() : 17;
                // Example: after restrictImageScale(4, 100, 300), any layout proportion gives
                // setSizeLimits(4, 100, 300). With mFixedProportion still 0, the call becomes
                // setSizeLimits(proportion, 100, 300), using the value chosen above.
                mImageView.setSizeLimits(mFixedProportion > 0 ? mFixedProportion : proportion, mMinWidth, mMaxWidth);
            }
        }
    }
}
