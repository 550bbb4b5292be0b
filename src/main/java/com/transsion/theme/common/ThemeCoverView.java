/*
 * Builds a vertical card of a rounded cover image with corner badges and, optionally, a title, a
 * praise count and a price, all set up from styled attributes read once in the three-argument
 * constructor. The other two constructors delegate to it, so every instance goes through the same
 * build. The text views, infoLayout and priceContainer exist only when the show-info attribute is
 * true. Setters that check for null tolerate their absence; the others need them. The cover sizing
 * setters share one LayoutParams object with coverLayout, so later calls keep earlier changes such
 * as the gravity set by setCoverWidth.
 */
package com.transsion.theme.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeStyleables;
import com.transsion.theme.common.customview.RoundCornerImageView;
import com.transsion.theme.common.util2.EnvironmentUtil;

import io.github.inflationx.calligraphy3.HasTypeface;

/**
 * Implements Calligraphy's HasTypeface so a typeface applied to this view is passed on to the
 * inner text views instead of to the LinearLayout itself.
 */
public class ThemeCoverView extends LinearLayout implements HasTypeface {
    private TextView titleView, priceView, praiseView;
    private ShapeableImageView coverImageView;
    /**
     * This is the same object installed on coverLayout; the cover size setters mutate it and
     * install it again so a new layout is requested.
     */
    private LinearLayout.LayoutParams coverLayoutParams;
    private RelativeLayout coverLayout;
    /**
     * Holds four_dp in pixels once the info section is built, otherwise 0. It serves as the
     * title's top margin and as the margin setSelfMargin applies.
     */
    private int bottomMargin ;
    /**
     * A horizontal row holding priceView when showPrice is set. It is created whenever showInfo is
     * true, even if it stays empty.
     */
    private LinearLayout priceContainer;
    private Drawable coverDrawable;
    /**
     * An optional image anchored at the cover's top-left and added after the new badge, so it
     * draws above it.
     */
    private Drawable overlayDrawable;
    private ImageView newBadgeView;
    private RoundCornerImageView downloadInfoView;
    private RelativeLayout infoLayout;
    private int contentMargin;
    private int priceTextColor;
    private int titleTextColor;
    private int praiseMargin;
    private int praiseTextColor;
    private String title;
    private String praiseNumber;
    private String priceText;
    /**
     * showPrice places the price inside infoLayout, while showPriceInline adds it directly to this
     * vertical layout.
     */
    private boolean showInfo;
    private boolean showPrice;
    private boolean showPriceInline;
    /**
     * In pixels; it rounds all four cover corners and is passed as the last argument of the
     * download badge's corner radii.
     */
    private int cornerRadius;
    private float titleTextSize;
    private float praiseTextSize;
    private float priceTextSize;
    /**
     * Kept so setCoverBitmap can reach resources.
     */
    private Context context;

    /**
     * The cover image is created in every constructor path, so this never returns null.
     */
    public ImageView getmCoverImageView() {
        return coverImageView;
    }

    /**
     * With no attributes every styled value takes its default: info shown, no price, no overlay.
     */
    public ThemeCoverView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ThemeCoverView(Context context, AttributeSet attr) {
        this(context, attr, 0);
        this.context = context;
    }

    /**
     * Wrapping the bitmap with these resources lets the drawable scale by display density. The
     * drawable also replaces coverDrawable.
     */
    public void setCoverBitmap(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        this.coverDrawable = drawable;
        if (coverImageView != null) {
            coverImageView.setImageDrawable(drawable);
        }
    }

    public void setCoverDrawable(Drawable drawable) {
        coverDrawable = drawable;
        if (coverImageView != null) {
            coverImageView.setImageDrawable(drawable);
        }
    }

    /**
     * Mutates the shared params. Calling setLayoutParams again is what requests the relayout.
     */
    public void setCoverHeight(int height) {
        coverLayoutParams.height = height;
        coverLayout.setLayoutParams(coverLayoutParams);
    }

    public void setCoverSize(int width, int height) {
        coverLayoutParams.width = width;
        coverLayoutParams.height = height;
        coverLayout.setLayoutParams(coverLayoutParams);
    }

    // 0: fit xy, 1: fit center, 2: center crop; other values leave the scale type unchanged
    public void setCoverViewMax(int i) {
        switch (i) {
            case 0:
                coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                return;
            case 1:
                coverImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return;
            case 2:
                coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return;
            default:
                return;
        }
    }

    /**
     * Also centres the cover horizontally. The gravity stays on the shared params for later
     * setCoverSize or setCoverHeight calls.
     */
    public void setCoverWidth(int width) {
        coverLayoutParams.width = width;
        coverLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        coverLayout.setLayoutParams(coverLayoutParams);
    }

    /**
     * The downloaded badge starts GONE, so it shows only after this is called with true.
     */
    public void setDownloadInfoEnable(boolean downloadEnable) {
        if (downloadEnable) {
            downloadInfoView.setVisibility(VISIBLE);
        } else {
            downloadInfoView.setVisibility(GONE);
        }
    }

    /**
     * FIT_XY is also the scale type the constructor gives the cover.
     */
    public void setImageCentreCrop(boolean centreCrop) {
        if (centreCrop) {
            coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Requires a view built with info shown, since titleView, praiseView and infoLayout are null
     * otherwise. priceView is not affected.
     */
    public void setInfoVisibility(boolean visibility) {
        if (visibility) {
            titleView.setVisibility(VISIBLE);
            praiseView.setVisibility(VISIBLE);
            infoLayout.setVisibility(VISIBLE);
            return;
        }
        titleView.setVisibility(GONE);
        praiseView.setVisibility(GONE);
        infoLayout.setVisibility(GONE);
    }

    /**
     * The new badge is added GONE in the constructor and appears only through this method.
     */
    public void setNewResource(boolean newResource) {
        if (newBadgeView != null) {
            if (newResource) {
                newBadgeView.setVisibility(VISIBLE);
            } else {
                newBadgeView.setVisibility(GONE);
            }
        }
    }

    public void setPraiseNumberVisable(boolean visibility) {
        if (visibility) {
            praiseView.setVisibility(VISIBLE);
        } else {
            praiseView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing when neither price attribute was set, because priceView is then never created.
     */
    public void setPrice(CharSequence priceText) {
        if (priceView != null) {
            priceView.setText(priceText);
        }
    }

    /**
     * Changes infoLayout's bottom margin in place without calling setLayoutParams, so it applies
     * on the next layout pass. The cast holds because infoLayout was given LinearLayout params
     * before it was added.
     */
    public void setSelfMargin() {
        if (infoLayout != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
        }
    }

    /**
     * Only text views visible at call time get the typeface. One that is GONE now keeps its old
     * typeface when shown later.
     */
    @Override
    public void setTypeface(Typeface typeface) {
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            titleView.setTypeface(typeface);
        }
        if (priceView != null && priceView.getVisibility() == View.VISIBLE) {
            priceView.setTypeface(typeface);
        }
        if (praiseView != null && praiseView.getVisibility() == View.VISIBLE) {
            praiseView.setTypeface(typeface);
        }

    }

    public void setmInfoRelativeLayoutEnable(boolean visibility) {
        if (visibility) {
            infoLayout.setVisibility(VISIBLE);
        } else {
            infoLayout.setVisibility(GONE);
        }
    }

    /**
     * Also applies the praise colour and size again. A null number leaves the previous text in
     * place.
     */
    public void setmPraiseNumber(String praiseNumber) {
        this.praiseNumber = praiseNumber;
        if (praiseView != null) {
            praiseView.setTextColor(praiseTextColor);
            praiseView.setTextSize(TypedValue.COMPLEX_UNIT_PX, praiseTextSize);
            if (this.praiseNumber != null) {
                praiseView.setText(this.praiseNumber);
            }
        }
    }

    /**
     * Unlike the colour and size setters, a null title goes through to setText and clears the
     * shown text.
     */
    public void setmTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setTextColor(titleTextColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            titleView.setText(this.title);
        }
    }

    /**
     * Moves priceContainer, not the title, by removing it and adding it back with new params,
     * which also makes it infoLayout's last child. removeView does nothing if the container was
     * not yet attached, as when showPrice is false. For example, 1 centres it, while values other
     * than 0, 1 and 2 add no horizontal rule and leave it at RelativeLayout's default position.
     * Every case centres it vertically.
     */
    public void setmTitlePosition(int i) {
        infoLayout.removeView(priceContainer);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (i == 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (i == 1) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (i == 2) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        infoLayout.addView(priceContainer, layoutParams);
    }

    /**
     * Applies colour, size and the stored title together, so changing one keeps the other two in
     * step.
     */
    public void setmTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        if (titleView != null) {
            titleView.setTextColor(titleTextColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            if (title != null) {
                titleView.setText(title);
            }
        }
    }

    /**
     * Same as the colour setter: all three title properties are applied again, and a null title
     * leaves the text unchanged.
     */
    public void setmTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        if (titleView != null) {
            titleView.setTextColor(titleTextColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.titleTextSize);
            if (title != null) {
                titleView.setText(title);
            }
        }
    }

    public void setmTitleViewVisable(boolean visibility) {
        if (visibility) {
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    /**
     * Attribute indexes refer to positions in ThemeStyleables.attrIdsGroup8. Size and color 0
     * mean "unset" and fall back to resources. An explicit transparent color (0) therefore also
     * gets the default color.
     */
    public ThemeCoverView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        showInfo = true;
        showPrice = false;
        showPriceInline = false;
        this.context = context;
        TypedArray typedArray = getContext().obtainStyledAttributes(attr, ThemeStyleables.attrIdsGroup8);
        coverDrawable = typedArray.getDrawable(0);
        overlayDrawable = typedArray.getDrawable(15);
        title = typedArray.getString(10);
        titleTextSize = typedArray.getDimension(12, 0.0f);
        titleTextColor = typedArray.getColor(11, 0);
        if (titleTextSize == 0.0f) {
            titleTextSize = getResources().getDimensionPixelSize(R.dimen.fourteen_sp);
        }
        if (titleTextColor == 0) {
            titleTextColor = getResources().getColor(R.color.percentage_100_gray);
        }
        praiseNumber = typedArray.getString(1);
        praiseTextSize = typedArray.getDimension(3, 0.0f);
        praiseTextColor = typedArray.getColor(2, 0);
        cornerRadius = typedArray.getDimensionPixelSize(8, 0);
        contentMargin = typedArray.getDimensionPixelSize(13, 0);
        praiseMargin = typedArray.getDimensionPixelSize(14, 0);
        // These resource values always replace the praise size and colour just read from the
        // attributes.
        praiseTextSize = getResources().getDimensionPixelSize(R.dimen.twelve_sp);
        praiseTextColor = getResources().getColor(R.color.resource_cover_praise_text_color);
        // showInfo keeps its true default when the attribute is absent.
        showInfo = typedArray.getBoolean(5, showInfo);
        showPrice = typedArray.getBoolean(4, false);
        showPriceInline = typedArray.getBoolean(16, false);
        // The price style is read only when some price is shown. Otherwise priceTextSize and
        // priceTextColor stay 0 and priceText stays null.
        if (showPrice || showPriceInline) {
            priceTextSize = typedArray.getDimension(7, 0.0f);
            priceTextColor = typedArray.getColor(6, 0);
            if (priceTextSize == 0.0f) {
                priceTextSize = getResources().getDimensionPixelSize(R.dimen.fourteen_sp);
            }
            if (priceTextColor == 0) {
                priceTextColor = getResources().getColor(R.color.percentage_100_gray);
            }
            priceText = typedArray.getString(9);
        }
        typedArray.recycle();

        setOrientation(VERTICAL);
        boolean addPrice = false;
        if (showPrice || showPriceInline) {
            addPrice = true;
        }
        // Without showInfo no text views are created, which is what the null checks in several
        // setters guard against.
        if (showInfo) {
            titleView = new TextView(context);
            praiseView = new TextView(context);
        }
        coverImageView = new ShapeableImageView(context);
        // A cornerRadius of 0 yields square cover corners.
        ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, cornerRadius).build();
        coverImageView.setShapeAppearanceModel(shapeAppearanceModel);
        if (coverDrawable != null) {
            coverImageView.setImageDrawable(coverDrawable);
        }
        if (showInfo && titleView != null) {
            titleView.setText(title);
            titleView.setTextColor(titleTextColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        if (showInfo && praiseView != null) {
            praiseView.setText(praiseNumber);
            praiseView.setTextColor(praiseTextColor);
            praiseView.setTextSize(TypedValue.COMPLEX_UNIT_PX, praiseTextSize);
        }
        if (showInfo && addPrice) {
            priceView = new TextView(context);
            if (!TextUtils.isEmpty(priceText)) {
                priceView.setText(priceText);
            }
            priceView.setTextColor(priceTextColor);
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
        }
        coverLayout = new RelativeLayout(context);
        // Because coverLayout carries these params, the plain addView below keeps them and the
        // size setters can change them later.
        coverLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        coverLayout.setLayoutParams(coverLayoutParams);
        coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        coverLayout.addView(coverImageView, layoutParams);

        // The downloaded badge is anchored at the cover's bottom-right and starts hidden.
        downloadInfoView = new RoundCornerImageView(context);
        downloadInfoView.setImageDrawable(getResources().getDrawable(R.drawable.ic_downloaded_square));
        downloadInfoView.setCornerRadius(0.0f, 0.0f, 0.0f, cornerRadius);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        downloadInfoView.setVisibility(GONE);
        coverLayout.addView(downloadInfoView, layoutParams);

        // The new badge is anchored at the cover's top-left and starts hidden.
        newBadgeView = new ImageView(context);
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_new);
        newBadgeView.setImageDrawable(drawable);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        coverLayout.addView(newBadgeView, layoutParams);
        newBadgeView.setVisibility(GONE);
        if (overlayDrawable != null) {
            ImageView overlayImageView = new ImageView(context);
            overlayImageView.setImageDrawable(overlayDrawable);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            coverLayout.addView(overlayImageView, layoutParams1);
        }
        addView(coverLayout);

        // The info section is built only with showInfo, in this order of children: title,
        // infoLayout, then an optional inline price.
        if (showInfo) {
            LinearLayout praiseContainer = new LinearLayout(context);
            praiseContainer.setOrientation(HORIZONTAL);
            LinearLayout.LayoutParams praiseLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            praiseLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            praiseLayoutParams.rightMargin = praiseMargin;
            // praiseContainer is added to infoLayout only in the showPrice branch below.
            praiseContainer.addView(praiseView, praiseLayoutParams);

            if (titleView != null) {
                // Limits the title to one line no wider than the one_hundred_and_ninety_dp
                // dimension, ending in an ellipsis when cut.
                int themeInfoWidth = getResources().getDimensionPixelSize(R.dimen.one_hundred_and_ninety_dp);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setSingleLine();
                titleView.setMaxWidth(themeInfoWidth);
            }

            infoLayout = new RelativeLayout(context);
            // Copies this view's layout direction to the info row.
            infoLayout.setLayoutDirection(getLayoutDirection());
            LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            infoLayout.setLayoutParams(infoLayoutParams);
            priceContainer = new LinearLayout(context);
            priceContainer.setOrientation(HORIZONTAL);
            RelativeLayout.LayoutParams abovePrice = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            abovePrice.leftMargin = contentMargin;

            // The same value later serves setSelfMargin.
            bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.four_dp);
            abovePrice.topMargin = bottomMargin;
            abovePrice.addRule(RelativeLayout.CENTER_VERTICAL);
            // The side is picked from EnvironmentUtil.isRtl rather than from the view's layout
            // direction.
            if (EnvironmentUtil.isRtl()) {
                abovePrice.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                abovePrice.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            // The title becomes this layout's second child, directly below the cover and above
            // infoLayout.
            addView(titleView, abovePrice);
            // Puts the price at the start edge and the praise at the end edge, both at the top.
            // When isRtl reports true, start and end are swapped.
            if (showPrice) {
                LinearLayout.LayoutParams priceLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                priceLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                priceLayoutParams.leftMargin = contentMargin;
                priceContainer.addView(priceView, priceLayoutParams);
                RelativeLayout.LayoutParams priceLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                priceLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                RelativeLayout.LayoutParams praiseNlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                praiseNlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                if (EnvironmentUtil.isRtl()) {
                    priceLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
                    praiseNlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                } else {
                    priceLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_START);
                    praiseNlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                }

                infoLayout.addView(priceContainer, priceLayoutParams1);
                infoLayout.addView(praiseContainer, praiseNlayoutParams);
            }
            addView(infoLayout);

            // The inline price is added to this vertical layout after infoLayout, so it appears
            // below the info row.
            if (showPriceInline) {
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.leftMargin = contentMargin;
                layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
                if (EnvironmentUtil.isRtl()) {
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    addView(priceView, layoutParams1);
                } else {
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    addView(priceView, layoutParams1);
                }
            }
        }
    }
}
