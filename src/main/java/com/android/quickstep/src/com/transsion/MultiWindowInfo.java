/*
 * Mutable holder for a window's pixel size, available size and insets. The private constructor
 * makes DEFAULT the only instance created here, so everyone who uses it shares the same object.
 * Sizes start at -1 and the other fields at null until assigned.
 */
package com.android.quickstep.src.com.transsion;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;

public class MultiWindowInfo {
    public static final MultiWindowInfo DEFAULT = new MultiWindowInfo();
    public int widthPx = -1;
    public int heightPx = -1;
    public Point availableSize;
    public Rect insets;

    private MultiWindowInfo() {
    }

    @NonNull
    @Override
    public String toString() {
        return " MultiWindowInfo   widthPx  = " + widthPx + "  heightPx  = " + heightPx
                + "  availableSize  =  " + availableSize
                + "  insets  =  " + insets;
    }
}
