/*
 * Shape drawable for popup backgrounds: a rounded rectangle filled with a secondary surface color
 * and drawn with a paint shadow. inflate applies resource values after the XML is read, replacing
 * what the XML set. setDefaultShadow applies fixed pixel values instead, for use without
 * inflation.
 */
package com.transsion.widgetthemes.drawable;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import com.transsion.itel.launcher.R;
import com.transsion.widgetthemes.util.Utils;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OSShadowDrawable extends ShapeDrawable {

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        // super.inflate runs first so the padding, shape and paint values set below override those
        // from XML.
        super.inflate(r, parser, attrs, theme);
        int margin = (int) r.getDimensionPixelOffset(R.dimen.os_popup_menu_bg_margin);
        setPadding(0, margin, 0, margin);

        float[] r1 = new float[8];
        Arrays.fill(r1, r.getDimensionPixelOffset(R.dimen.os_popup_menu_bg_radius));
        setShape(new RoundRectShape(r1, new RectF(), new float[8]));

        // Only the shadow color depends on the OS type; fill color, vertical offset and blur
        // radius come from the same resources either way.
        boolean isHios = Utils.getOsType().equals(Utils.mOsType[0]);

        getPaint().setColor(r.getColor(R.color.os_altitude_secondary_color, theme));
        int shadowColor = r.getColor(isHios ? R.color.os_shadow_color_level3_hios : R.color.os_shadow_color_level3_xos, theme);
        int shadowDy = r.getDimensionPixelOffset(R.dimen.os_shadow_dy_level3);
        int shadowRadius = r.getDimensionPixelOffset(R.dimen.os_shadow_radius_level3);
        getPaint().setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);
    }

    public void setDefaultShadow() {
        // Values here are raw pixels, not scaled by density: 27 px top and bottom padding, a 36 px
        // corner radius, and a 48 px blur shifted 24 px down.
        setPadding(0, 27, 0, 27);

        float[] r1 = new float[8];
        Arrays.fill(r1, 36);
        setShape(new RoundRectShape(r1, new RectF(), new float[8]));
        getPaint().setColor(Color.parseColor("#FFFFFF"));
        int shadowColor = Color.parseColor("#10000000");
        getPaint().setShadowLayer(48, 0, 24, shadowColor);
    }

}
