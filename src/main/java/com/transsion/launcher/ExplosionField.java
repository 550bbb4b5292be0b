/*
 * An overlay view that plays an explosion for one item. explodeView finds the item's rectangle in
 * this view's coordinates, grows it by 32 dp on each side, and shrinks and fades the item away
 * over 150 ms. It then turns the item into a bitmap and starts a ParticleAnimator, and onDraw
 * paints every running animator's particles. When the explosion ends, the caller's action runs,
 * the workspace is notified and the field removes itself from its parent.
 */
package com.transsion.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherViewPropertyAnimator;
import com.android.launcher3.Utilities;
import com.android.launcher3.ShortcutInfo;
import com.transsion.xlauncher.folder.Folder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExplosionField extends View {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    private Launcher launcher;

    /**
     * Animators still running, drawn by onDraw; each one is removed by its own end listener.
     */
    private List<ParticleAnimator> particles = new ArrayList<>();

    /**
     * Horizontal and vertical margin, both 32 dp, added around the item so particles can travel
     * past its edges.
     */
    private int[] padding = new int[2];

    public ExplosionField(Context context) {
        super(context);
        init(context);

    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public ExplosionField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context must be a Launcher; any other context makes this cast throw.
        launcher = (Launcher) context;
        Arrays.fill(padding, com.transsion.widgetslistitemlayout.LauncherUtils.dpToPx(32));
    }

    /**
     * endAction is run with no null check, so callers must pass one. The animator is added to the
     * list before it starts, so onDraw can paint it from its first frame.
     */
    public void startExplosion(Bitmap bitmap, Rect bound, long delay, long duration, final Runnable endAction) {
        ParticleAnimator animator = new ParticleAnimator(this, bitmap, bound);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                particles.remove(animation);
                endAction.run();
            }
        });
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        particles.add(animator);
        animator.start();
    }

    public void explodeView(View child, Runnable endAction, Object container) {
        Rect bounds = new Rect();
        // Inside a folder, the item's view is looked up in the folder; the child's tag must be a
        // ShortcutInfo.
        if (container != null && container instanceof Folder) {
            // Inside a folder the view is looked up there, and it can come back null, in which
            // case nothing is animated.
            child = ((Folder) container).findViewForItem((ShortcutInfo) child.getTag());
        }
        if (child != null) {
            child.getGlobalVisibleRect(bounds);
        }
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Converts screen coordinates to this view's own coordinates.
        bounds.offset(-loc[0], -loc[1]);
        // A negative inset grows the rectangle, so a 100-pixel-wide item gets a rectangle 100
        // pixels plus 2 × 32 dp wide.
        bounds.inset(-padding[0], -padding[1]);
        AnimatorSet animatorSet = new AnimatorSet();
        if (child == null) return;
        final View animatedView = child;
        LauncherViewPropertyAnimator alphaAnimator = new LauncherViewPropertyAnimator(animatedView);
        alphaAnimator.scaleX(0f);
        alphaAnimator.scaleY(0f);
        alphaAnimator.alpha(0f);
        alphaAnimator.setDuration(150);
        animatorSet.play(alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bitmap is taken once the shrink animation has ended, and the particles start
                // 100 ms later and run for 1024 ms.
                startExplosion(Utilities.createViewBitmap(animatedView), bounds, 100L, 1024, new Runnable() {
                    @Override
                    public void run() {
                        if (endAction != null) {
                            endAction.run();
                        }
                        // The workspace is notified after the caller's action, and the field then
                        // detaches itself, so it cannot be reused.
                        launcher.getWorkspace().onExplosionFinished();
                        ((ViewGroup) getParent()).removeView(ExplosionField.this);
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }


        });
        animatorSet.start();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ParticleAnimator particle : particles) {
            particle.drawParticles(canvas);
        }
    }


}
