package com.caverock.androidsvg;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * Resolves resources referenced by an SVG file, such as images and fonts.
 * The base class provides no implementation; every method throws.
 */
public class h_2 {

    public boolean a(String s) {
        // Every method here throws NullPointerException, so a subclass must override each method
        // it uses.
        throw null;
    }

    public String b(String s) {
        throw null;
    }

    public Typeface c(String s, int i, String s1) {
        throw null;
    }

    public Bitmap d(String s) {
        throw null;
    }

}
