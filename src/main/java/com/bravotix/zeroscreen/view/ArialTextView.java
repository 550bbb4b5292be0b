/*
 * A TextView that replaces its typeface with the ArialMTPro-Medium font loaded from the app assets
 * in every constructor.
 */
package com.bravotix.zeroscreen.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ArialTextView extends AppCompatTextView {
    public ArialTextView(Context context) {
        super(context);
        init(context);
    }

    /**
     * If the asset is missing or unreadable, the exception is swallowed and the inherited typeface
     * stays.
     */
    private void init(Context context) {
        try {
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    "ArialMTPro-Medium.ttf");
            setTypeface(tf);
        } catch (Exception e) {
        }
    }

    public ArialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArialTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
