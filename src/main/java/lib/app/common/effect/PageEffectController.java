package lib.app.common.effect;

import android.view.View;

/**
 * The page switch effect of the workspace: how a page is transformed while it scrolls in or out
 * (0 none, 1 cube, 2 fade, 3 zoom; the screen effect of the settings).
 */
public class PageEffectController {
    public static final int EFFECT_NONE = 0;
    public static final int EFFECT_CUBE = 1;
    public static final int EFFECT_FADE = 2;
    public static final int EFFECT_ZOOM = 3;

    /** The paged view the effect runs on. */
    public interface Host {
        /** True while touches on the pages are not handled (the effect is then not applied). */
        boolean isInteractionBlocked();
    }

    private final Host host;
    private final int effect;
    private boolean scrolling;

    public PageEffectController(Host host, int effect) {
        this.host = host;
        this.effect = effect;
    }

    public Host getHost() {
        return host;
    }

    /** Whether the effect turns pages around their edge (the cube), so the edges are checked. */
    public boolean getEffectType() {
        return effect == EFFECT_CUBE;
    }

    /**
     * Transforms the page for its scroll offset (-1 to 1, 0 in place). Outside the normal states
     * only the fade applies; a cube at the first or last page keeps still.
     */
    public void applyEffect(float offset, View page, boolean fullEffect, boolean atEdge) {
        float progress = Math.max(-1f, Math.min(1f, offset));
        switch (fullEffect ? effect : (effect == EFFECT_FADE ? EFFECT_FADE : EFFECT_NONE)) {
            case EFFECT_CUBE:
                if (atEdge) {
                    resetEffect(page);
                    break;
                }
                page.setPivotX(progress < 0 ? 0 : page.getWidth());
                page.setPivotY(page.getHeight() / 2f);
                page.setRotationY(-90f * progress);
                break;
            case EFFECT_FADE:
                page.setAlpha(1f - Math.abs(progress));
                break;
            case EFFECT_ZOOM:
                float scale = 1f - 0.2f * Math.abs(progress);
                page.setScaleX(scale);
                page.setScaleY(scale);
                break;
            default:
                break;
        }
    }

    public void resetEffect(View page) {
        page.setRotationY(0f);
        page.setAlpha(1f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    }

    /** The time (ms) a page overshoots when it settles: only while a preview scrolls. */
    public int getOverShootDuration() {
        return scrolling && effect != EFFECT_NONE ? 200 : 0;
    }

    /** The preview of the effect scrolls the pages (and lets them overshoot). */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public float getOvershootTension() {
        return effect == EFFECT_NONE ? 0f : 1.3f;
    }
}
