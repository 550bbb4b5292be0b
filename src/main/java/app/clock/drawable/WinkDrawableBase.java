/*
 * Thin base for wink icons that only passes on construction from another drawable or stores a
 * context.
 */
package app.clock.drawable;

import android.content.Context;

public class WinkDrawableBase extends AnimatedIconDrawable {

    WinkDrawableBase(AnimatedIconDrawable iconDrawable) {
        super(iconDrawable);
    }

    WinkDrawableBase(Context context) {
        this.context = context;
    }
}
