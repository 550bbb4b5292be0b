package com.transsion.xlauncher.screeneffect;

import android.view.View;

/**
 * A transition that the workspace applies to each page as it scrolls. update gets the page's
 * scroll progress, 0 at rest and towards +1 or -1 as it leaves; reset clears what update set.
 */
public abstract class ScreenEffect {
    protected int type;
    protected float cameraDistance;
    /** Set while the effect may hide pages early, such as during a page flip. */
    protected boolean enabled;

    public int getType() {
        return type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The scale that pages take while the effect runs.
     */
    public abstract float getScale();

    /**
     * Duration of a page snap with this effect, in milliseconds.
     */
    public abstract int getDuration();

    public abstract void update(float progress, View view, boolean fadeEarly);

    /**
     * Puts the page back to its plain state.
     */
    public void reset(View view) {
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setRotation(0);
        view.setRotationX(0);
        view.setRotationY(0);
        view.setAlpha(1f);
        view.setPivotX(view.getMeasuredWidth() / 2f);
        view.setPivotY(view.getMeasuredHeight() / 2f);
    }
}
