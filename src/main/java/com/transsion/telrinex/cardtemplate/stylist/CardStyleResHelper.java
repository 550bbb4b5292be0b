/*
 * Resolves card styling values (sizes, colors, text sizes, separators and backgrounds) from one
 * shared CardStyleRes and applies them to Android views. When a custom value is missing or
 * malformed, it falls back to bundled resources chosen by CommonUtils platform checks.
 * setCardStyleRes picks the light or dark variant of a ClientModuleRes and stores it, with its
 * version, in static fields that every getter reads through getCustomCardStyleRes. Solid and
 * gradient backgrounds are built as GradientDrawables on the calling thread, while bitmap
 * backgrounds are decoded on the RenderThreadHelper worker pool and handed to the main handler.
 * Views styled before setCardStyleRes keep what they were given, since this class holds no
 * references to them.
 */
package com.transsion.telrinex.cardtemplate.stylist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.appcompat.content.res.AppCompatResources;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.base.CardBitmap;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bg.CardBgRes;
import com.transsion.telrinex.cardtemplate.bg.ClientModuleRes;
import com.transsion.telrinex.cardtemplate.card.TemplateTelrinexCard;
import com.transsion.telrinex.cardtemplate.customwidget.RoundCornerLinearLayout;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;
import com.transsion.telrinex.cardtemplate.style.CardStyleRes;
import com.transsion.telrinex.koluncard.TelrinexCard;

import unnamed.CommonUtils;
import unnamed.UiUtils;

/**
 * Bg styles helper class
 */
public class CardStyleResHelper {

    /**
     * Required length of a gradient color array. isValidGradientColors rejects any other count, so
     * such a gradient falls through to the default handling.
     */
    public static final int GRADIENT_COLOR_NUMBER = 3;
    /**
     * Custom button text colors are used only with exactly this many entries, matching the
     * pressed, enabled and disabled specs in getButtonTextColorStates.
     */
    private static final int DEFAULT_BUTTON_TEXT_COLOR_LENGTH = 3;
    /**
     * Minimum count of custom menu button colors (pressed, normal). Shorter arrays select the
     * platform defaults.
     */
    private static final int DEFAULT_MENU_BUTTON_COLOR_LENGTH = 2;
    /**
     * Minimum length for a custom content color list to be used. It is also the exclusive upper
     * bound to which getTextColorByIndex clamps its default index.
     */
    public static final int DEFAULT_CONTENT_TEXT_COLOR_LENGTH = 4;
    /**
     * Same role for content text sizes: a custom size list must reach this length, and the default
     * index is clamped below it, although CONTENT_TEXT_SIZE_ID_LIST holds seven entries.
     */
    public static final int DEFAULT_CONTENT_TEXT_SIZE_LENGTH = 6;
    /**
     * Length of every size pair and width range, and the count that getValidSizeList,
     * getViewWidthRange and setIconSize insist on.
     */
    public static final int DEFAULT_IMAGE_SIZE_LIST_LENGTH = 2;

    /**
     * Role-to-slot indices: color indices address the four-entry content color lists, and size
     * indices address the content size lists. For example, with no custom sizes,
     * TEMPLATE_TITLE_TEXT_SIZE_INDEX 4 resolves to the dp_12 entry of CONTENT_TEXT_SIZE_ID_LIST,
     * and TEMPLATE_MAIN_BIG_TEXT_SIZE_INDEX 0 resolves to the dp_30 entry.
     */
    public static final int TEMPLATE_MAIN_TEXT_COLOR_INDEX = 0;
    public static final int TEMPLATE_MAIN_TEXT_SIZE_INDEX = 1;
    public static final int TEMPLATE_MAIN_BIG_TEXT_SIZE_INDEX = 0;
    public static final int TEMPLATE_TITLE_TEXT_COLOR_INDEX = 0;
    public static final int TEMPLATE_TITLE_TEXT_SIZE_INDEX = 4;
    public static final int TEMPLATE_TODO_TITLE_TEXT_SIZE_INDEX = 2;
    public static final int TEMPLATE_SECONDARY_TEXT_COLOR_INDEX = 2;
    public static final int TEMPLATE_SECONDARY_SIZE_INDEX = 4;
    public static final int TEMPLATE_TODO_TEXT_SIZE_INDEX = 5;
    public static final int TEMPLATE_PRIMARY_TEXT_COLOR_INDEX = 0;
    public static final int TEMPLATE_PRIMARY_TEXT_SIZE_INDEX = 3;
    public static final int TEMPLATE_REMINDER_TEXT_COLOR_INDEX = 0;
    public static final int TEMPLATE_REMINDER_TEXT_SIZE_INDEX = 3;
    /**
     * Index 3 is the last slot of the four-entry color lists.
     */
    public static final int TEMPLATE_BRAND_TEXT_COLOR_INDEX = 3;
    /**
     * Index 6 exists only in CONTENT_TEXT_SIZE_ID_LIST. getContentTextSizeByIndex clamps a default
     * index of 6 to 0, so with a six-entry custom list index 6 reads slot 0, while with no custom
     * list it reads the dp_10 entry.
     */
    public static final int TEMPLATE_BRAND_TEXT_SIZE_INDEX = 6;
    public static final int TEMPLATE_ADDITIONAL_TEXT_SIZE_INDEX = 6;
    /**
     * Parsed with Long.valueOf in is2x2TodoCard and compared by value with a card id.
     */
    public static final String TODO_CARD_ID_STR = "9000";

    /**
     * Fallback content text colors, indexed by the color index constants. Used when
     * CommonUtils.isXos() is true and no custom list of at least four colors is set.
     */
    public static final Integer[] XOS_TEXT_COLOR_ID_LIST = new Integer[]{
        R.color.sdk_koluncard_xos_default_text_color_1, R.color.sdk_koluncard_xos_default_text_color_2,
        R.color.sdk_koluncard_xos_default_text_color_3, R.color.sdk_koluncard_xos_default_text_color_4
    };
    /**
     * Fallback content text colors for the branch where CommonUtils.isXos() is false, indexed the
     * same way.
     */
    public static final Integer[] HIOS_TEXT_COLOR_ID_LIST = new Integer[]{
        R.color.sdk_koluncard_hios_default_text_color_1, R.color.sdk_koluncard_hios_default_text_color_2,
        R.color.sdk_koluncard_hios_default_text_color_3, R.color.sdk_koluncard_hios_default_text_color_4
    };
    /**
     * Fallback text size dimension ids, read through CommonUtils.getScaledDimension when no
     * positive custom size is found.
     */
    public static final Integer[] CONTENT_TEXT_SIZE_ID_LIST =
        new Integer[]{R.dimen.dp_30, R.dimen.dp_18, R.dimen.dp_16, R.dimen.dp_14, R.dimen.dp_12, R.dimen.dp_11, R.dimen.dp_10};
    /**
     * Active style chosen by setCardStyleRes. It is null until the first call with a non-null
     * module, and also when the chosen variant is itself null.
     */
    private static CardStyleRes sCustomCardStyleRes;
    /**
     * Dimension used for button text whenever the custom size is missing or not positive.
     */
    public static final int DEFAULT_BUTTON_SIZE_DIMEN_ID = R.dimen.sdk_koluncard_button_text_size;
    /**
     * Version copied from the last ClientModuleRes passed to setCardStyleRes. It stays 0 until
     * then, which keeps is2x2TodoCard false.
     */
    private static int sVersion;

    /**
     * Configure data circle image view size.
     */
    public static void configureCircleImageViewSize(Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Integer circleImageSize = getCustomCardStyleRes().getCircleImageSize();
        // A missing, zero or negative custom size falls back to the dp_61 dimension in pixels. The
        // same value is then passed for both size arguments of UiUtils.setSize.
        if (circleImageSize == null || circleImageSize <= 0) {
            circleImageSize = context.getResources().getDimensionPixelSize(R.dimen.dp_61);
        }
        UiUtils.setSize(imageView, circleImageSize, circleImageSize);
    }

    /**
     * Configure Grid size.
     *
     * @param isGeneral true: If the icon size is small; false: If the icon size is big
     */
    public static void configureIconGridSize(Context context, ImageView imageView, boolean isGeneral) {
        if (imageView == null) {
            return;
        }
        // Small icons default to a dp_24 square and big ones to dp_40. A custom pair replaces the
        // default only if it has exactly two entries, and its values are passed on without a
        // positivity check.
        int[] sizeList;
        if (isGeneral) {
            sizeList = getValidSizeList(context, R.dimen.dp_24, getCustomCardStyleRes().getGeneralIconGridSize());
        } else {
            sizeList = getValidSizeList(context, R.dimen.dp_40, getCustomCardStyleRes().getBigIconGridSize());
        }
        setIconSize(imageView, sizeList);
    }

    /**
     * Configure label icon view's size.
     */
    public static void configureLabelIconViewSize(Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Label icons default to a dp_19 square unless the custom list is a valid pair.
        int[] sizeList = getValidSizeList(context, R.dimen.dp_19, getCustomCardStyleRes().getLabelIconSize());
        setIconSize(imageView, sizeList);
    }

    /**
     * Configure mix icon button's size.
     */
    public static void configureMixIconButtonSize(Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Mix icon buttons default to a dp_24 square unless the custom list is a valid pair.
        int[] sizeList = getValidSizeList(context, R.dimen.dp_24, getCustomCardStyleRes().getMixIconButtonSize());
        setIconSize(imageView, sizeList);
    }

    /**
     * Configure title icon view's size.
     */
    public static void configureTitleIconViewSize(Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Title icons default to a dp_18 square unless the custom list is a valid pair.
        int[] sizeList = getValidSizeList(context, R.dimen.dp_18, getCustomCardStyleRes().getTitleIconSize());
        setIconSize(imageView, sizeList);
    }

    /**
     * Returns the raw custom color, which may be null. The Context overload below substitutes the
     * DisplayAdaptConfigHelper color instead.
     */
    public static Integer getAreaSeparatorColor() {
        return getCustomCardStyleRes().getAreaSeparatorColor();
    }

    /**
     * Builds a BitmapDrawable from the style's CardBitmap, or returns null when no bitmap is set.
     * It is reached from setBackgroundBitmap on the worker pool and from getPopupMenuBgDrawable,
     * which is marked for worker threads.
     */
    private static Drawable getBgDrawableFromBitmapOnline(@NonNull CardBgRes bgRes, Context context) {
        CardBitmap bgBitmap = bgRes.getBgBitmap();
        Integer cornerRadius = bgRes.getCornerRadius();
        Drawable drawable = null;
        if (bgBitmap != null) {
            Bitmap bitmap = UiUtils.getCardBitmap(bgBitmap, context, context.getPackageName());
            // Rounding happens only when a radius is given; a null radius keeps the bitmap's
            // corners as returned by UiUtils.getCardBitmap.
            if (cornerRadius != null) {
                // 15: corner flags passed to the rounding helper
                bitmap = UiUtils.roundCornerBitmap(bitmap, cornerRadius, 15);
            }
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }

    /**
     * May return null when the style sets no height; callers supply their own default.
     */
    public static Integer getButtonAreaHeight() {
        return getCustomCardStyleRes().getButtonAreaHeight();
    }

    /**
     * Nullable raw value; the Context overload supplies the fallback.
     */
    public static Integer getButtonSeparatorColor() {
        return getCustomCardStyleRes().getButtonSeparatorColor();
    }

    /**
     * Get button text color state list.
     * The button text color order is: color_pressed, color_normal, color_disable.
     */
    public static ColorStateList getButtonTextColorStateList(Context context) {
        // A custom list is used only with exactly three colors in pressed, normal, disabled order.
        // Any other length, including null, selects a bundled list by platform and OS version.
        int[] colorList = getCustomCardStyleRes().getButtonTextColors();
        if (colorList == null || colorList.length != DEFAULT_BUTTON_TEXT_COLOR_LENGTH) {
            if (CommonUtils.isXos()) {
                if (CommonUtils.isOs12OrLater()) {
                    return getXos12ButtonTextColorStateList(context);
                }
                return getXos86ButtonTextColorStateList(context);
            }
            return getHiosButtonTextColorStateList(context);
        }
        // Pairs the custom colors with the state specs in the same order, so colorList[0] is shown
        // while pressed.
        return new ColorStateList(getButtonTextColorStates(), colorList);
    }

    /**
     * Get button text's size.
     */
    public static float getButtonTextSize(Context context) {
        // Custom sizes go through CommonUtils.scaleFontSize, while the fallback dimension goes
        // through getScaledDimension. A null, zero or negative custom size selects the fallback.
        Integer textSize = getCustomCardStyleRes().getButtonTextSize();
        if (textSize == null || textSize <= 0) {
            return CommonUtils.getScaledDimension(context, DEFAULT_BUTTON_SIZE_DIMEN_ID);
        }
        return CommonUtils.scaleFontSize(context, textSize);
    }

    /**
     * Get card's background res.
     * Creates a default one when no custom card background is set.
     */
    @NonNull
    private static CardBgRes getCardBgRes(Context context) {
        // Returns the style's card background as-is. Only when it is null is a solid-color default
        // built, using the platform color and the current corner radius from
        // DisplayAdaptConfigHelper; it is not cached, so each call builds a new one.
        CardBgRes cardBgRes = getCustomCardStyleRes().getCardBg();
        if (cardBgRes == null) {
            int bgColor;
            if (CommonUtils.isXos()) {
                if (CommonUtils.isOs12OrLater()) {
                    bgColor = context.getColor(R.color.sdk_koluncard_xos_card_background_color_12_0);
                } else {
                    bgColor = context.getColor(R.color.sdk_koluncard_xos_card_background_color);
                }
            } else {
                bgColor = context.getColor(R.color.sdk_koluncard_hios_card_background_color);
            }
            cardBgRes = new CardBgRes(bgColor, DisplayAdaptConfigHelper.getCurrentStateCornerRadius(context));
        }
        return cardBgRes;
    }

    /**
     * Pure selection with the same rule as setCardStyleRes, but it stores nothing and leaves the
     * version alone. The dark variant wins only in dark mode and when present; otherwise the light
     * one is returned, even if null.
     */
    public static CardStyleRes getCardStyleRes(ClientModuleRes moduleRes, boolean isDarkMode) {
        if (moduleRes == null) {
            return null;
        }
        CardStyleRes lightStyleRes = moduleRes.getLightRes();
        CardStyleRes darkStyleRes = moduleRes.getDarkRes();
        return (isDarkMode && darkStyleRes != null) ? darkStyleRes : lightStyleRes;
    }

    /**
     * Zero is treated like null, so a style cannot select resource id 0. The fallback is the
     * platform's click background drawable.
     */
    public static int getContentClickBgRes() {
        Integer id = getCustomCardStyleRes().getContentClickBgRes();
        if (id == null || id == 0) {
            if (CommonUtils.isXos()) {
                id = R.drawable.sdk_koluncard_xos_basic_text_click_background;
            } else {
                id = R.drawable.sdk_koluncard_hios_basic_text_click_background;
            }
        }
        return id;
    }

    /**
     * Get content text size.
     */
    public static float getContentTextSizeByIndex(Context context, int index) {
        // Uses the index as its own default, and the three-argument overload clamps that default
        // into range. Example: index 9 with no custom sizes gives default 0 and so the dp_30
        // entry.
        return getContentTextSizeByIndex(context, index, index);
    }

    /**
     * Never returns null, but while no style is set each call returns a new empty CardStyleRes, so
     * values set on the returned object are not kept.
     */
    @NonNull
    public static CardStyleRes getCustomCardStyleRes() {
        return sCustomCardStyleRes == null ? new CardStyleRes() : sCustomCardStyleRes;
    }

    /**
     * Reports only a radius configured in the custom background. The default built by getCardBgRes
     * is not consulted, so null means no custom radius.
     */
    public static Integer getCustomCornerRadius() {
        CardStyleRes styleRes = getCustomCardStyleRes();
        CardBgRes cardBg = styleRes.getCardBg();
        if (cardBg != null) {
            return cardBg.getCornerRadius();
        }
        return null;
    }

    /**
     * Get content text size. If can not get font size config, return fix size.
     */
    private static float getDefaultContentTextSizeByIndex(Context context, int index, int defaultIndex) {
        // Only index is range-checked here. Callers in this class pass a defaultIndex already
        // clamped to 0..5 by getContentTextSizeByIndex, which keeps the fallback lookup inside the
        // seven-entry list.
        if ((index >= 0) && (index <  CONTENT_TEXT_SIZE_ID_LIST.length)) {
            return CommonUtils.getScaledDimension(context, CONTENT_TEXT_SIZE_ID_LIST[index]);
        } else {
            return CommonUtils.getScaledDimension(context, CONTENT_TEXT_SIZE_ID_LIST[defaultIndex]);
        }
    }

    /**
     * Two colors for the two menu button state specs, pressed first.
     */
    private static ColorStateList getDefaultHiosMenuButtonColorStateList(Context context) {
        int[] colorList = new int[]{
            context.getResources().getColor(R.color.sdk_koluncard_hios_menu_more_button_pressed_color, null),
            context.getResources().getColor(R.color.sdk_koluncard_hios_menu_more_button_color, null)
        };
        return new ColorStateList(getMenuButtonColorStates(), colorList);
    }

    /**
     * Returns the custom image placeholder background, or a solid default color built fresh on
     * each call.
     */
    @NonNull
    public static CardBgRes getDefaultImageViewBg(Context context) {
        CardBgRes cardBgRes = getCustomCardStyleRes().getDefaultImageViewBg();
        if (cardBgRes == null) {
            int bgColor = context.getColor(R.color.sdk_koluncard_default_image_bg_color);
            cardBgRes = new CardBgRes(bgColor);
        }
        return cardBgRes;
    }

    private static ColorStateList getDefaultXosMenuButtonColorStateList(Context context) {
        int[] colorList = new int[]{
            context.getResources().getColor(R.color.sdk_koluncard_xos_menu_more_button_pressed_color, null),
            context.getResources().getColor(R.color.sdk_koluncard_xos_menu_more_button_color, null)
        };
        return new ColorStateList(getMenuButtonColorStates(), colorList);
    }

    /**
     * Get hios's button text color state list.
     * The button text color order is: color_pressed, color_normal, color_disable.
     */
    public static ColorStateList getHiosButtonTextColorStateList(Context context) {
        // Bundled colors in the order expected by getButtonTextColorStates: pressed, normal,
        // disabled.
        int[] colorList = new int[]{
            context.getResources().getColor(R.color.sdk_koluncard_hios_button_text_color_pressed, null),
            context.getResources().getColor(R.color.sdk_koluncard_hios_button_text_color_normal, null),
            context.getResources().getColor(R.color.sdk_koluncard_hios_button_text_color_disable, null)};
        return new ColorStateList(getButtonTextColorStates(), colorList);
    }

    /**
     * Looks up the bundled color list for the branch where isXos() is false. An out-of-range index
     * falls back to defaultIndex, which getTextColorByIndex has already clamped into 0..3.
     */
    @ColorInt
    private static int getHiosTextColorByIndex(Context context, int index, int defaultIndex) {
        if ((index >= 0) && (index < HIOS_TEXT_COLOR_ID_LIST.length)) {
            return context.getColor(HIOS_TEXT_COLOR_ID_LIST[index]);
        } else {
            return context.getColor(HIOS_TEXT_COLOR_ID_LIST[defaultIndex]);
        }
    }

    /**
     * Width bounds for image views: dp_48 to dp_80 in pixels unless the style gives a usable
     * range. getViewWidthRange merges the two.
     */
    @NonNull
    public static int[] getImageViewWidthRange(Context context) {
        CardStyleRes customCardStyleRes = getCustomCardStyleRes();
        int minWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_48);
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_80);
        return getViewWidthRange(customCardStyleRes.getImageWidthRange(), minWidth, maxWidth);
    }

    /**
     * Get menu button color state list.
     * The button color order is: color_pressed, color_normal.
     */
    public static ColorStateList getMenuButtonColorStateList(Context context) {
        // Unlike button text colors, a list longer than two is accepted here, with its first two
        // entries aligned to the pressed and enabled specs.
        int[] colorList = getCustomCardStyleRes().getMenuButtonColors();
        if (colorList == null || colorList.length < DEFAULT_MENU_BUTTON_COLOR_LENGTH) {
            if (CommonUtils.isXos()) {
                return getDefaultXosMenuButtonColorStateList(context);
            } else {
                return getDefaultHiosMenuButtonColorStateList(context);
            }
        } else {
            return new ColorStateList(getMenuButtonColorStates(), colorList);
        }
    }

    /**
     * Mix icon widths default to the dp_18..dp_28 pixel range.
     */
    public static int[] getMixIconViewWidthRange(Context context) {
        CardStyleRes customCardStyleRes = getCustomCardStyleRes();
        int minWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_18);
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_28);
        return getViewWidthRange(customCardStyleRes.getMixIconWidthRange(), minWidth, maxWidth);
    }

    /**
     * Mix image widths default to the dp_48..dp_62 pixel range.
     */
    public static int[] getMixImageViewWidthRange(Context context) {
        CardStyleRes customCardStyleRes = getCustomCardStyleRes();
        int minWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_48);
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_62);
        return getViewWidthRange(customCardStyleRes.getMixImageWidthRange(), minWidth, maxWidth);
    }

    /**
     * Tries the style's menu background first, then a bundled drawable: the isXos one, else the OS
     * 13 variant, else the older one. Types other than color, gradient or bitmap, and builders
     * that return null, all reach the fallback.
     */
    @WorkerThread
    public static Drawable getPopupMenuBgDrawable(Context context) {
        CardBgRes menuBgRes = getCustomCardStyleRes().getMenuBgColor();
        Drawable styleDrawable = null;
        if (menuBgRes != null) {
            int bgType = menuBgRes.getBgType();
            // 1: solid color, 2: gradient, 3: bitmap
            if (bgType == CardTemplateId.CARD_BG_COLOR || bgType == CardTemplateId.CARD_BG_GRADIENT_COLOR) {
                // getStyleBgDrawable returns null for a solid type without a color, or a gradient
                // without exactly three colors, which also leads to the fallback.
                styleDrawable = getStyleBgDrawable(menuBgRes);
            } else if (bgType == CardTemplateId.CARD_BG_BITMAP) {
                styleDrawable = getBgDrawableFromBitmapOnline(menuBgRes, context);
            }
        }
        if (styleDrawable != null) {
            return styleDrawable;
        }
        if (CommonUtils.isXos()) {
            return AppCompatResources.getDrawable(context, R.drawable.sdk_koluncard_xos_popup_menu_background);
        }
        if (CommonUtils.isOs13OrLater()) {
            return AppCompatResources.getDrawable(context, R.drawable.sdk_koluncard_hios_popup_menu_background_13_0);
        }
        return AppCompatResources.getDrawable(context, R.drawable.sdk_koluncard_hios_popup_menu_background);
    }

    @ColorInt
    public static int getPopupMenuItemTextColor(Context context) {
        // Null selects a bundled color: one for the isXos branch, and for the other branch a newer
        // variant when isOs13OrLater is true.
        Integer color = getCustomCardStyleRes().getMenuTextColor();
        if (color == null) {
            if (CommonUtils.isXos()) {
                return context.getColor(R.color.sdk_koluncard_xos_menu_text_color);
            } else {
                if (CommonUtils.isOs13OrLater()) {
                    return context.getColor(R.color.sdk_koluncard_hios_menu_text_color_13_0);
                } else {
                    return context.getColor(R.color.sdk_koluncard_hios_menu_text_color);
                }
            }
        }
        return color;
    }

    /**
     * Get popup menu item text's size.
     */
    public static float getPopupMenuItemTextSize(Context context) {
        // Falls back to the dp_16 dimension when the custom size is null, zero or negative.
        Integer textSize = getCustomCardStyleRes().getMenuTextSize();
        if (textSize == null || textSize <= 0) {
            return CommonUtils.getScaledDimension(context, R.dimen.dp_16);
        }
        return CommonUtils.scaleFontSize(context, textSize);
    }

    /**
     * Unlike setTelrinexCardBackground, it returns null instead of an uncolored drawable when the
     * type and data do not match, so the popup menu caller can choose a fallback.
     */
    private static GradientDrawable getStyleBgDrawable(CardBgRes bgRes) {
        Integer bgColor = bgRes.getBgColor();
        int[] gradientColors = bgRes.getGradientBgColor();
        int bgType = bgRes.getBgType();
        GradientDrawable drawable = null;
        if (bgType == CardTemplateId.CARD_BG_COLOR && bgColor != null) {
            drawable = new GradientDrawable();
            drawable.setColor(bgColor);
        } else if (bgType == CardTemplateId.CARD_BG_GRADIENT_COLOR && isValidGradientColors(gradientColors)) {
            drawable = new GradientDrawable();
            drawable.setColors(gradientColors);
        }
        if (drawable != null) {
            // Radii come from the same CardBgRes, and a null radius is passed on to
            // UiUtils.setCornerRadii as is.
            setGradientDrawableCornerRadii(bgRes, drawable);
            return drawable;
        }
        return null;
    }

    /**
     * Get card style version.
     */
    public static int getStyleVersion() {
        // Zero until setCardStyleRes has run with a non-null module.
        return sVersion;
    }

    /**
     * Get content text color.
     */
    @ColorInt
    public static int getTextColorByIndex(Context context, int index) {
        // The index doubles as the default. Example: index 7 with no custom colors clamps the
        // default to 0 and returns the first bundled color.
        return getTextColorByIndex(context, index, index);
    }

    /**
     * Nullable; no fallback here.
     */
    public static Integer getTitleAreaHeight() {
        return getCustomCardStyleRes().getTitleAreaHeight();
    }

    /**
     * Get valid icon size list.
     */
    @NonNull
    private static int[] getValidSizeList(Context context, int defaultSize, int[] originSizeList) {
        // Accepts only a two-entry custom list and returns that same array, so callers must not
        // modify the result. Otherwise both entries are the default dimension in pixels.
        if (originSizeList != null && originSizeList.length == DEFAULT_IMAGE_SIZE_LIST_LENGTH) {
            return originSizeList;
        }
        int size = context.getResources().getDimensionPixelSize(defaultSize);
        return new int[]{size, size};
    }

    /**
     * Get valid view width range.
     */
    @NonNull
    private static int[] getViewWidthRange(int[] rangeList, int defaultMinWidth, int defaultMaxWidth) {
        // Merges a custom range with defaults: each bound that is missing, zero or negative takes
        // its default, then an inverted range is repaired.
        int min = 0, max = 0;
        if (rangeList != null && rangeList.length == DEFAULT_IMAGE_SIZE_LIST_LENGTH) {
            min = rangeList[0];
            max = rangeList[1];
        }
        if (min <= 0) {
            min = defaultMinWidth;
        }
        if (max <= 0) {
            max = defaultMaxWidth;
        }
        // Example with defaults 48 and 80: custom {0, 30} becomes min 48, max 30, and since 30 is
        // at most 48 the result is {30, 30}. Custom {100, 60} has max 60 above 48, giving {48,
        // 60}. The resolved max is kept in every branch.
        if (min > max) {
            if (max <= defaultMinWidth) {
                return new int[]{max, max};
            } else {
                return new int[]{defaultMinWidth, max};
            }
        } else {
            return new int[]{min, max};
        }
    }

    /**
     * Bundled button colors for the isXos branch when isOs12OrLater is true, in pressed, normal,
     * disabled order.
     */
    public static ColorStateList getXos12ButtonTextColorStateList(Context context) {
        int[] colorList = new int[]{
            context.getResources().getColor(R.color.sdk_koluncard_xos_12_0_button_text_color_pressed, null),
            context.getResources().getColor(R.color.sdk_koluncard_xos_12_0_button_text_color_normal, null),
            context.getResources().getColor(R.color.sdk_koluncard_xos_12_0_button_text_color_disable, null)};
        return new ColorStateList(getButtonTextColorStates(), colorList);
    }

    /**
     * Bundled button colors for the isXos branch before OS 12, in the same order.
     */
    public static ColorStateList getXos86ButtonTextColorStateList(Context context) {
        int[] colorList = new int[]{
            context.getResources().getColor(R.color.sdk_koluncard_xos_8_6_button_text_color_pressed, null),
            context.getResources().getColor(R.color.sdk_koluncard_xos_8_6_button_text_color_normal, null),
            context.getResources().getColor(R.color.sdk_koluncard_xos_8_6_button_text_color_disable, null)};
        return new ColorStateList(getButtonTextColorStates(), colorList);
    }

    /**
     * Bundled color lookup for the isXos branch; defaultIndex arrives clamped into 0..3.
     */
    @ColorInt
    private static int getXosTextColorByIndex(Context context, int index, int defaultIndex) {
        if ((index >= 0) && (index < XOS_TEXT_COLOR_ID_LIST.length)) {
            return context.getColor(XOS_TEXT_COLOR_ID_LIST[index]);
        } else {
            return context.getColor(XOS_TEXT_COLOR_ID_LIST[defaultIndex]);
        }
    }

    /**
     * Determine if it is a 2x2 card.
     *
     * @return true: If it is a 2x2 todo card
     */
    public static boolean is2x2TodoCard(long cardId) {
        return Long.valueOf(TODO_CARD_ID_STR) == cardId && getStyleVersion() > 0;
    }

    /**
     * Determine whether to display the area separator.
     */
    public static boolean isShowAreaSeparator() {
        // Null defaults to showing the area separator.
        Boolean showDivider = getCustomCardStyleRes().isShowAreaSeparator();
        return showDivider == null ? true : showDivider;
    }

    /**
     * Determine whether to display dividers between buttons.
     */
    public static boolean isShowButtonSeparator() {
        // Null defaults to hiding button dividers, the opposite default from the area separator.
        Boolean showDivider = getCustomCardStyleRes().isShowButtonSeparator();
        return showDivider == null ? false : showDivider;
    }

    private static boolean isValidGradientColors(int[] gradientColors) {
        // Exactly three colors; null and any other length count as invalid.
        return gradientColors != null && gradientColors.length == GRADIENT_COLOR_NUMBER;
    }

    /**
     * Decodes on the worker thread and posts only the finished drawable, with the view, to the
     * main handler as a DrawableBackgroundSetter. A null drawable posts nothing and leaves the
     * current background.
     */
    @WorkerThread
    private static void setBackgroundBitmap(@NonNull View view, @NonNull CardBgRes cardBgRes, Context context) {
        Drawable drawable = getBgDrawableFromBitmapOnline(cardBgRes, context);
        if (drawable != null) {
            RenderThreadHelper.getMainHandler().post(new DrawableBackgroundSetter(view, drawable));
        }
    }

    /**
     * The template path applies only when isTemplate is set and the view is a
     * RoundCornerLinearLayout. Any other view, even for a template card, gets a new
     * GradientDrawable background.
     */
    private static void setCardBackground(@NonNull View view, @NonNull CardBgRes cardBgRes, boolean isTemplate, boolean recommendedApp) {
        if (isTemplate && view instanceof RoundCornerLinearLayout) {
            setTemplateCardBackground((RoundCornerLinearLayout) view, cardBgRes, recommendedApp);
        } else {
            setTelrinexCardBackground(view, cardBgRes);
        }
    }

    /**
     * A null module leaves both the style and the version unchanged. Otherwise the version is
     * overwritten, and the dark variant is stored only in dark mode when present; the light
     * variant, possibly null, is stored in every other case.
     */
    public static void setCardStyleRes(ClientModuleRes moduleRes, boolean isDarkMode) {
        if (moduleRes == null) {
            return;
        }
        sVersion = moduleRes.getVersion();
        CardStyleRes lightStyleRes = moduleRes.getLightRes();
        CardStyleRes darkStyleRes = moduleRes.getDarkRes();
        if (isDarkMode && darkStyleRes != null) {
            sCustomCardStyleRes = darkStyleRes;
        } else {
            sCustomCardStyleRes = lightStyleRes;
        }
    }

    /**
     * Single wrapper so each background path applies radii the same way.
     */
    private static void setGradientDrawableCornerRadii(@NonNull CardBgRes cardBgRes, GradientDrawable drawable) {
        UiUtils.setCornerRadii(drawable, cardBgRes.getCornerRadius());
    }

    /**
     * Size lists of other lengths are ignored, leaving the view's size unchanged.
     */
    private static void setIconSize(@NonNull ImageView iconView, int[] sizeList) {
        if (sizeList != null && sizeList.length == DEFAULT_IMAGE_SIZE_LIST_LENGTH) {
            UiUtils.setSize(iconView, sizeList[0], sizeList[1]);
        }
    }

    /**
     * Always installs a fresh rectangular GradientDrawable. If the type is neither a colored solid
     * nor a valid gradient, the view still receives it with only shape and corner radii set.
     */
    private static void setTelrinexCardBackground(@NonNull View view, @NonNull CardBgRes cardBgRes) {
        Integer bgColor = cardBgRes.getBgColor();
        int[] gradientColors = cardBgRes.getGradientBgColor();
        int bgType = cardBgRes.getBgType();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (bgType == CardTemplateId.CARD_BG_COLOR && bgColor != null) {
            drawable.setColor(bgColor);
        } else if (bgType == CardTemplateId.CARD_BG_GRADIENT_COLOR && isValidGradientColors(gradientColors)) {
            drawable.setColors(gradientColors);
        }
        setGradientDrawableCornerRadii(cardBgRes, drawable);
        view.setBackground(drawable);
    }

    private static void setTemplateCardBackground(@NonNull RoundCornerLinearLayout view, @NonNull CardBgRes cardBgRes, boolean recommendedApp) {
        Integer bgColor = cardBgRes.getBgColor();
        int[] gradientColors = cardBgRes.getGradientBgColor();
        int bgType = cardBgRes.getBgType();
        if (bgType == CardTemplateId.CARD_BG_COLOR && bgColor != null && recommendedApp) {
            view.setBackgroundColor(bgColor);
        } else if (bgType == CardTemplateId.CARD_BG_GRADIENT_COLOR && isValidGradientColors(gradientColors) && recommendedApp) {
            view.setGradientBackgroundColors(gradientColors);
        }
        // Reads back whatever background the view holds after the optional update. Radii are
        // applied only when it is a GradientDrawable; otherwise the corners are left untouched
        // here.
        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable instanceof GradientDrawable) {
            setGradientDrawableCornerRadii(cardBgRes, (GradientDrawable) backgroundDrawable);
        }
    }

    /**
     * Set Telrinex card bg or Template card bg.
     */
    public static void styleCard(Context context, @NonNull TemplateTelrinexCard card, View templateView) {
        // A null view skips styling entirely. Template cards take the CardStyleRes path keyed by
        // card id, while other cards delegate to TelrinexCardStyleHelper, background first and
        // then the remaining styling.
        if (templateView != null) {
            if (card.isTemplateCard()) {
                styleTemplateCard(card.getCardId(), templateView);
            } else {
                TelrinexCardStyleHelper.styleTelrinexCardBg(context, card.getTelrinexCard(), templateView);
                TelrinexCardStyleHelper.styleTelrinexCard(context, card.getTelrinexCard(), templateView);
            }
        }
    }

    /**
     * Set image view background.
     */
    public static void styleImageViewBackground(Context context, @NonNull ImageView imageView) {
        // Sets the placeholder as the image content rather than the view background, and applies
        // no corner radii.
        CardBgRes cardBgRes = getDefaultImageViewBg(context);
        int type = cardBgRes.getBgType();
        switch (type) {
            case CardTemplateId.CARD_BG_COLOR:
                Integer bgColor = cardBgRes.getBgColor();
                if (bgColor != null) {
                    imageView.setImageDrawable(new ColorDrawable(bgColor));
                }
                break;
            case CardTemplateId.CARD_BG_GRADIENT_COLOR:
                GradientDrawable gradientDrawable = new GradientDrawable();
                int[] gradientColors = cardBgRes.getGradientBgColor();
                // Any color count other than three leaves the image unchanged.
                if (gradientColors != null && gradientColors.length == GRADIENT_COLOR_NUMBER) {
                    gradientDrawable.setColors(cardBgRes.getGradientBgColor());
                    imageView.setImageDrawable(gradientDrawable);
                }
                break;
            case CardTemplateId.CARD_BG_BITMAP:
                // Bitmap decoding is moved off the calling thread onto the worker pool through
                // BackgroundBitmapLoader.
                RenderThreadHelper.getWorkThreadPool().execute(new BackgroundBitmapLoader(cardBgRes, context, imageView));
                break;
            default:
                break;
        }
    }

    /**
     * Set new card background.
     */
    public static void styleTelrinexCardBackground(Context context, @NonNull TelrinexCard card, View templateView) {
        // Null views are skipped; the card itself is passed on without a null check.
        if (templateView != null) {
            TelrinexCardStyleHelper.styleTelrinexCardBg(context, card, templateView);
        }
    }

    /**
     * Both the view and the radius must be non-null; otherwise nothing changes.
     */
    public static void styleTelrinexCardRadius(Context context, View telrinexCardView, Integer cornerRadius) {
        if (telrinexCardView != null && cornerRadius != null) {
            CardBgRes currentCardBgRes = getCardBgRes(context);
            // The radius is set on a new instance filled from the current background, not on the
            // one the style holds. Because this always goes through setTelrinexCardBackground, a type
            // 3 bitmap background is replaced by a GradientDrawable.
            CardBgRes cardBgRes = new CardBgRes();
            cardBgRes.copy(currentCardBgRes);
            cardBgRes.setCornerRadius(cornerRadius);
            setTelrinexCardBackground(telrinexCardView, cardBgRes);
        }
    }

    public static void styleTemplateCard(long cardId, View templateView) {
        if (templateView != null) {
            styleTemplateCardBackground(templateView, !is2x2TodoCard(cardId));
        }
    }

    /**
     * Set template card background.
     */
    public static void styleTemplateCardBackground(View templateView, boolean recommendedApp) {
        if (templateView == null) {
            return;
        }
        // Uses the view's own context to resolve the default background.
        CardBgRes cardBgRes = getCardBgRes(templateView.getContext());
        styleViewBackground(templateView, cardBgRes, true, recommendedApp);
    }

    /**
     * Set view style.
     */
    public static void styleViewBackground(@NonNull View view, @NonNull CardBgRes cardBgRes, boolean isTemplate, boolean recommendedApp) {
        // Dispatches on the background type. Solid and gradient are applied synchronously on the
        // calling thread, bitmap is queued to the worker pool, and unknown types leave the view
        // unchanged.
        int type = cardBgRes.getBgType();
        switch (type) {
            case CardTemplateId.CARD_BG_COLOR:
            case CardTemplateId.CARD_BG_GRADIENT_COLOR:
                setCardBackground(view, cardBgRes, isTemplate, recommendedApp);
                break;
            case CardTemplateId.CARD_BG_BITMAP:
                // isTemplate and recommendedApp play no part for bitmaps. The lambda captures the
                // view and style, so both stay referenced until the task runs.
                RenderThreadHelper.getWorkThreadPool().execute(() -> setBackgroundBitmap(view, cardBgRes, view.getContext()));
                break;
            default:
                break;
        }
    }

    /**
     * Order matters because ColorStateList returns the color of the first spec that matches. A
     * pressed, enabled button matches the pressed entry before the enabled one, and a disabled
     * button matches only the negated enabled entry. A new array is built on each call.
     */
    public static int[][] getButtonTextColorStates() {
        return new int[][]{{android.R.attr.state_pressed},
            {android.R.attr.state_enabled},
            {-android.R.attr.state_enabled}};
    }

    /**
     * A null custom color is replaced by the current area separator color from
     * DisplayAdaptConfigHelper.
     */
    public static int getAreaSeparatorColor(Context context) {
        Integer color = getCustomCardStyleRes().getAreaSeparatorColor();
        if (color == null) {
            return DisplayAdaptConfigHelper.getCurrentAreaSeparatorColor(context);
        }
        return color;
    }

    /**
     * A null custom color is replaced by the current button separator color from
     * DisplayAdaptConfigHelper.
     */
    public static int getButtonSeparatorColor(Context context) {
        Integer color = getCustomCardStyleRes().getButtonSeparatorColor();
        if (color == null) {
            return DisplayAdaptConfigHelper.getCurrentButtonSeparatorColor(context);
        }
        return color;
    }

    /**
     * Resolution order: the custom entry at index, else at the clamped defaultIndex, else the
     * bundled dimension. Custom lists shorter than six are ignored, and a zero or negative custom
     * entry falls through to the bundled size.
     */
    public static float getContentTextSizeByIndex(Context context, int index, int defaultIndex) {
        int[] sizeList = getCustomCardStyleRes().getContentTextSizes();
        int size = 0;
        // Example: defaultIndex 8 is reset to 0, so an out-of-range index later resolves to slot 0
        // in either list.
        if (defaultIndex < 0 || defaultIndex >= DEFAULT_CONTENT_TEXT_SIZE_LENGTH) {
            defaultIndex = 0;
        }
        if (sizeList != null && sizeList.length >= DEFAULT_CONTENT_TEXT_SIZE_LENGTH) {
            // A custom list longer than six entries can serve indexes beyond the default range;
            // index 6 in a seven-entry list reads sizeList[6].
            size = (index >= 0 && index < sizeList.length) ? sizeList[index] : sizeList[defaultIndex];
        }
        if (size > 0) {
            return size;
        }
        return getDefaultContentTextSizeByIndex(context, index, defaultIndex);
    }

    @ColorInt
    public static int getTextColorByIndex(Context context, int index, int defaultIndex) {
        // Custom colors are used when at least four are set, with an out-of-range index taking the
        // clamped default slot. Otherwise the bundled list for the platform branch is read with
        // the same clamped default. Unlike sizes, a custom color of any value, including 0, is
        // returned.
        int[] colorList = getCustomCardStyleRes().getContentTextColors();
        if (defaultIndex < 0 || defaultIndex >= DEFAULT_CONTENT_TEXT_COLOR_LENGTH) {
            defaultIndex = 0;
        }
        if (colorList != null && colorList.length >= DEFAULT_CONTENT_TEXT_COLOR_LENGTH) {
            return index >= 0 && index < colorList.length ? colorList[index] : colorList[defaultIndex];
        } else {
            if (CommonUtils.isXos()) {
                return getXosTextColorByIndex(context, index, defaultIndex);
            } else {
                return getHiosTextColorByIndex(context, index, defaultIndex);
            }
        }
    }

    /**
     * Non-template path: applies the current or default card background with isTemplate false and
     * recommendedApp true. A null view is ignored.
     */
    public static void styleTelrinexCardBackground(Context context, View view) {
        if (view == null) {
            return;
        }
        CardBgRes cardBgRes = getCardBgRes(context);
        styleViewBackground(view, cardBgRes, false, true);
    }
    /**
     * Only pressed and enabled specs, with no disabled entry, so menu button lists need just two
     * colors.
     */
    @NonNull
    private static int[][] getMenuButtonColorStates() {
        return new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_enabled}};
    }

}
