/*
 * Builds, entirely in code, a card with a rounded-corner cover image and a title pinned to its
 * bottom-start corner, held in a RelativeLayout container. The starting bitmap, title, colour and
 * size come from styled attributes. Each setter updates one field and reapplies all of them
 * through updateViews. Card size is changed through the container's layout params, and the title
 * font through the HasTypeface hook.
 */
package com.transsion.theme.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeStyleables;

import io.github.inflationx.calligraphy3.HasTypeface;

public class WallpaperSortView extends LinearLayout implements HasTypeface {

    private TextView mTitleView;
    private int mTitleColor;
    private String mTitle;
    private ShapeableImageView mCoverImage;
    private float mTitleSize;
    /**
     * Taken only from a BitmapDrawable; any other drawable type fails the direct cast in the
     * constructor or in setmSortDrawable.
     */
    private Bitmap mBitmap;
    RelativeLayout mContainer;
    LayoutParams mContainerParams;

    public WallpaperSortView(Context context) {
        this(context, null);
    }

    public WallpaperSortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperSortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attribute indexes: 0 is the cover drawable, 1 the title, 2 the colour (default 0) and 3
        // the size in pixels (default 0).
        TypedArray a = getContext().obtainStyledAttributes(attrs, ThemeStyleables.attrIdsGroup11);
        Drawable bitmap = a.getDrawable(0);
        mBitmap = bitmap == null ? null : ((BitmapDrawable) bitmap).getBitmap();
        mTitle = a.getString(1);
        mTitleSize = a.getDimension(3, 0);
        mTitleColor = a.getColor(2, 0);
        a.recycle();
        mTitleView = new TextView(context);
        mCoverImage = new ShapeableImageView(context);
        mCoverImage = new ShapeableImageView(context);
        // Every corner is rounded with the same radius from resources.
        ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCorners(CornerFamily.ROUNDED, context.getResources().getDimensionPixelSize(R.dimen.theme_preview_corner_radius))
                .build();
        mCoverImage.setShapeAppearanceModel(shapeAppearanceModel);
        if (mBitmap != null) {
            mCoverImage.setImageBitmap(mBitmap);
            mCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (mTitleView != null) {
            mTitleView.setText(mTitle);
            mTitleView.setTextColor(mTitleColor);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        }
        mContainer = new RelativeLayout(context);
        // The width wraps its content while the height is fixed by a dimension; setCoverSize and
        // setImageHeight change these params later.
        mContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.one_hundred_fifty_five_dp));
        mContainer.setLayoutParams(mContainerParams);
        // The cover fills the container, so the container's size sets the image's size.
        RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fillParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mContainer.addView(mCoverImage, fillParams);

        RelativeLayout.LayoutParams sortImgLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sortImgLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        sortImgLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Places the title at the bottom-start corner, inset by 8dp from the bottom and 12dp from
        // the start.
        RelativeLayout.LayoutParams sortTextLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sortTextLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sortTextLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        sortTextLp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.eight_dp);
        sortTextLp.setMarginStart(getResources().getDimensionPixelSize(R.dimen.twelve_dp));
        mContainer.addView(mTitleView, sortTextLp);
        addView(mContainer);
    }

    /**
     * Reapplies all four fields. A null bitmap is skipped, so the image already shown stays in
     * place.
     */
    private void updateViews() {
        if (mBitmap != null) {
            mCoverImage.setImageBitmap(mBitmap);
            mCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (mTitleView != null) {
            mTitleView.setText(mTitle);
            mTitleView.setTextColor(mTitleColor);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        }
    }

    /**
     * 销毁有效控件及释放Bitmap空间
     */
    public void recycle() {
        // The isRecycled check keeps a repeated call from recycling twice. After this mCoverImage
        // is null, so both image getters return null.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mCoverImage != null) {
            mCoverImage.setImageBitmap(null);
            mCoverImage = null;
        }
    }

    public ImageView getmCoverImageView() {
        return mCoverImage;
    }

    public ImageView getmSortImageView() {
        return mCoverImage;
    }


    /**
     * Applied to the inner container rather than to this layout.
     */
    @Override
    public void setBackground(Drawable background) {
        mContainer.setBackground(background);
    }

    /**
     * Replaces both dimensions of the shared container params and reapplies them.
     */
    public void setCoverSize(int width, int height) {
        mContainerParams.width = width;
        mContainerParams.height = height;
        mContainer.setLayoutParams(mContainerParams);
    }

    /**
     * true selects CENTER_CROP; false returns to the default FIT_XY.
     */
    public void setImageCentreCrop(boolean isCentreCrop) {
        if (isCentreCrop) {
            mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            mCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    public void setImageHeight(int height) {
        mContainerParams.height = height;
        mContainer.setLayoutParams(mContainerParams);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (mTitleView != null) {
            mTitleView.setTypeface(typeface);
        }
    }

    public void setmSortDrawable(Drawable drawable) {
        // A null drawable clears mBitmap, but updateViews then leaves the current image displayed.
        mBitmap = drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
        updateViews();
    }

    public void setmSortTitle(String title) {
        mTitle = title;
        updateViews();
    }

    public void setmSortTitleTextColor(int textColor) {
        mTitleColor = textColor;
        updateViews();
    }

    public void setmSortTitleTextSize(float textSize) {
        mTitleSize = textSize;
        updateViews();
    }
}
