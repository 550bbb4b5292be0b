/*
 * An abstract View that defines the marker operations PageIndicatorWrapper calls: selection,
 * scroll position and progress, the current, main and add page markers, the search marker, colour,
 * marker count and click listener. It also holds a colour helper and a marker geometry class.
 */
package com.transsion.xlauncher.pageIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.util.CommonUtils;

public abstract class SpringPageIndicatorBase extends View {
    public SpringPageIndicatorBase(Context context) {
        this(context, null);
    }

    public SpringPageIndicatorBase(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringPageIndicatorBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the RGB bits and replaces the alpha byte: 0xFF336699 with alpha 128 gives 0x80336699.
     * An alpha outside 0 to 255 throws IllegalArgumentException.
     */
    public static int withAlpha(int color, int alpha) {
        if ((alpha < 0) || (alpha > 255)) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return color & 0xFFFFFF | alpha << 24;
    }

    public abstract void clearSelection();

    public abstract int getAddPageIndex();

    public abstract void resetAddPageIndex();

    public abstract void resetScroll();

    public abstract void setCurrentMarker(int marker);

    public abstract void setGlobalSearchPage();

    public abstract void setMainPage(int page);

    public abstract void setMarkerClickListener(PageIndicatorWrapper.MarkerClickListener listener);

    public abstract void setMaxMarkerNum(int maxMarkers);

    public abstract void setPrimaryColor(@ColorInt int color);

    public abstract void setScrollPosition(int position);

    public abstract void setScrollProgress(float progress);

    public abstract void setSearchMarkerVisible(boolean visible);

    /**
     * Holds the centre and radius of one marker. As a non-static inner class, each instance is
     * tied to an indicator, and toString formats the fields for logging.
     */
    class MarkerCircle {
        public float centerX;
        public float centerY;
        public float radius;

        @Override
        public String toString() {
            return CommonUtils.newBuilderWithString("centerX: ").append(centerX).append(", centerY").append(centerY).append(", radius").append(radius).toString();
        }
    }
}
