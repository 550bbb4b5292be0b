/*
 * Styles a wallet card's four zones after the base pass. Each text view gets the same three-colour
 * clickable text style, and each icon is sized through the grid helper with false. Text is styled
 * before icons, and both steps resolve IDs by name from the view's context.
 */
package com.transsion.telrinex.cardtemplate.stylist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;

import com.transsion.telrinex.cardtemplate.engine.resource.ResourceManager;

public class WalletCardStylist extends TelrinexCardStylist{
    @Override
    public void style(Context context, View view) {
        super.style(context, view);
        styleText(context,view);
        styleIcon(context,view);
    }

    private void styleIcon(Context context,View view){
        Context mContext = view.getContext();
        int iv_zone1Id = ResourceManager.getResIdByName(mContext, "iv_zone1");
        int iv_zone2Id = ResourceManager.getResIdByName(mContext, "iv_zone2");
        int iv_zone3Id = ResourceManager.getResIdByName(mContext, "iv_zone3");
        int iv_zone4Id = ResourceManager.getResIdByName(mContext, "iv_zone4");

        setIconSize(context, view, iv_zone1Id);
        setIconSize(context, view, iv_zone2Id);
        setIconSize(context, view, iv_zone3Id);
        setIconSize(context, view, iv_zone4Id);
    }

    private void styleText(Context context, View view) {
        Context mContext = view.getContext();
        int tv_zone1Id = ResourceManager.getResIdByName(mContext, "tv_zone1");
        int tv_zone2Id = ResourceManager.getResIdByName(mContext, "tv_zone2");
        int tv_zone3Id = ResourceManager.getResIdByName(mContext, "tv_zone3");
        int tv_zone4Id = ResourceManager.getResIdByName(mContext, "tv_zone4");

        // The first colour is text colour 0 with its alpha set to 41 of 255, about 16 percent; the
        // other two entries are both text colour 1. All four zone calls share this one array.
        int[] colors = new int[]{
                ColorUtils.setAlphaComponent(CardStyleResHelper.getTextColorByIndex(context, 0), 41),
                CardStyleResHelper.getTextColorByIndex(context, 1),
                CardStyleResHelper.getTextColorByIndex(context, 1)
        };
        setClickableTextStyleByViewId(context, view, tv_zone1Id, colors, 4);
        setClickableTextStyleByViewId(context, view, tv_zone2Id, colors, 4);
        setClickableTextStyleByViewId(context, view, tv_zone3Id, colors, 4);
        setClickableTextStyleByViewId(context, view, tv_zone4Id, colors, 4);
    }

    private void setIconSize(Context context,View view,int resId) {
        View child = view.findViewById(resId);
        // A missing view, or a view with that ID that is not an ImageView, is skipped without
        // error.
        if (child instanceof ImageView) {
            CardStyleResHelper.configureIconGridSize(context, (ImageView) child, false);
        }
    }
}
