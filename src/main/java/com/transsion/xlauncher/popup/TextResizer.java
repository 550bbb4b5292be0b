/*
 * Caps a TextView's text size so that the system font scale acts as if it were at most a given
 * maximum, and declares a refresh hook for implementers.
 */
package com.transsion.xlauncher.popup;

import android.content.res.Configuration;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.transsion.launcher.Logger;

public interface TextResizer {
    void refresh();

    static void resizeText(TextView textView, float initialPxSize, float maxFontScale) {
        if (textView != null && textView.getResources() != null) {
            // Both values must be positive. Otherwise nothing changes and an error is logged.
            if (!(initialPxSize <= 0.0F) && !(maxFontScale <= 0.0F)) {
                Configuration configuration = textView.getResources().getConfiguration();
                float curFontScale = configuration.fontScale;
                float targetScale = Math.min(maxFontScale, curFontScale);
                // Scale drops below 1 only when the current font scale exceeds the cap, so text is
                // only ever shrunk. Example: font scale 1.3, cap 1.15 and initial size 40px give a
                // scale of about 0.885 and a final size of 35px.
                float scale = targetScale / curFontScale;
                if (scale < 1.0F) {
                    float finalPx = (float)Math.round(initialPxSize * scale);
                    Logger.logInfo(new StringBuilder().append("TextViewResizable resizeViewTextPx()->setTextSize . final finalPx:").append(finalPx).append(" initialPxSize:").append(initialPxSize).append(" scale:").append(scale).append(" = targetScale:").append(targetScale).append(" / curFontScale:").append(curFontScale).toString());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalPx);
                }

            } else {
                Log.e("ItelLauncher", new StringBuilder().append("TextViewResizable resizeView fail case of initialPxSize:").append(initialPxSize).append("<= 0  or maxFontScale:").append(maxFontScale).append(" <= 0").toString());
            }
        } else {
            // A null view or missing resources leave the size unchanged and only log an error.
            Log.e("ItelLauncher", new StringBuilder().append("TextViewResizable resizeView fail case of textView ==null is ").append(textView == null).append(" or textView.getResources() is null").toString());
        }
    }
}
