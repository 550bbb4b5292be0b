package com.transsion.telrinex.cardtemplate.stylist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.transsion.telrinex.cardtemplate.engine.resource.ResourceManager;

import java.util.function.Consumer;

import unnamed.UiUtils;

/**
 * Applies the client's card style to an old card's views, found by the ids of the card's own
 * package. Colors and sizes are the indexed content text colors and sizes of CardStyleResHelper.
 * Subclasses style the views of one card kind after this base style.
 */
public class TelrinexCardStylist {

    /**
     * The brand line every card may carry.
     */
    public void style(Context context, View view) {
        int cardBrandInfoId = ResourceManager.getResIdByName(view.getContext(), "card_brand_info");
        setTextStyleByViewId(context, view, cardBrandInfoId, 3, 6);
    }

    public void setTextStyleByViewId(Context context, View view, int viewId, int colorIndex, int sizeIndex) {
        setTextStyleByViewId(context, view, viewId, colorIndex, sizeIndex, false);
    }

    public void setTextStyleByViewId(Context context, View view, int viewId, int colorIndex, int sizeIndex, boolean bold) {
        TextView textView = findTextView(view, viewId);
        if (textView != null) {
            textView.setTextColor(CardStyleResHelper.getTextColorByIndex(context, colorIndex));
            applySize(context, textView, sizeIndex, bold);
        }
    }

    /**
     * The main text color at alphaPercent percent opacity, e.g. 51 for about half.
     */
    public void setBasicMainTextStyle(Context context, View view, int viewId, int alphaPercent, int sizeIndex) {
        setBasicMainTextStyle(context, view, viewId, alphaPercent, sizeIndex, false);
    }

    public void setBasicMainTextStyle(Context context, View view, int viewId, int alphaPercent, int sizeIndex, boolean bold) {
        TextView textView = findTextView(view, viewId);
        if (textView != null) {
            int mainColor = CardStyleResHelper.getTextColorByIndex(context, 0);
            textView.setTextColor(ColorUtils.setAlphaComponent(mainColor, Math.round(alphaPercent * 255 / 100f)));
            applySize(context, textView, sizeIndex, bold);
        }
    }

    /**
     * colors are the pressed, enabled and disabled text colors, as for the card buttons.
     */
    public void setClickableTextStyleByViewId(Context context, View view, int viewId, int[] colors, int sizeIndex) {
        TextView textView = findTextView(view, viewId);
        if (textView != null) {
            textView.setTextColor(new ColorStateList(CardStyleResHelper.getButtonTextColorStates(), colors));
            applySize(context, textView, sizeIndex, false);
        }
    }

    /**
     * True when the view's text shows the color the card's package names colorName.
     */
    public boolean isSameWithComparativeColor(View view, int viewId, String colorName) {
        TextView textView = findTextView(view, viewId);
        if (textView == null) {
            return false;
        }
        Context context = view.getContext();
        int colorId = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
        return colorId != 0 && textView.getCurrentTextColor() == context.getColor(colorId);
    }

    /**
     * A negative width or height keeps that side.
     */
    public void setViewSizeByViewId(View view, int viewId, int width, int height) {
        View child = viewId != 0 ? view.findViewById(viewId) : null;
        UiUtils.setSize(child, width, height);
    }

    /**
     * The image opacity (0 to 255) in dark and in light mode.
     */
    public void setImageAlphaColor(Context context, View view, int viewId, int darkAlpha, int lightAlpha) {
        View child = viewId != 0 ? view.findViewById(viewId) : null;
        if (child instanceof ImageView) {
            ((ImageView) child).setImageAlpha(UiUtils.isDarkMode(context) ? darkAlpha : lightAlpha);
        }
    }

    /**
     * Hands every child of the layout viewId to childStyler.
     */
    public void styleAllChildViewInLayout(View view, int viewId, Consumer<View> childStyler) {
        View layout = viewId != 0 ? view.findViewById(viewId) : null;
        if (layout instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) layout;
            for (int i = 0; i < group.getChildCount(); i++) {
                childStyler.accept(group.getChildAt(i));
            }
        }
    }

    private static TextView findTextView(View view, int viewId) {
        View child = viewId != 0 ? view.findViewById(viewId) : null;
        return child instanceof TextView ? (TextView) child : null;
    }

    private static void applySize(Context context, TextView textView, int sizeIndex, boolean bold) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CardStyleResHelper.getContentTextSizeByIndex(context, sizeIndex));
        if (bold) {
            textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.BOLD));
        }
    }
}
