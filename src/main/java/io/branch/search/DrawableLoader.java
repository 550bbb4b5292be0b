/*
 * Loads a drawable from a URI string, given a function that can supply a placeholder drawable.
 */
package io.branch.search;

import android.graphics.drawable.Drawable;

import kotlin.jvm.functions.Function0;

public interface DrawableLoader {
    Drawable loadDrawable(String uriString, Function0<? extends Drawable> placeholderCall);
}
