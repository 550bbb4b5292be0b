package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import com.android.launcher3.ViewAlphaUtils;
import com.android.launcher3.anim.AnimationSuccessListener;
import com.transsion.itel.launcher.R;

/**
 * Resets the split-shortcut drag cover of a RecentsView once an animation finishes successfully.
 * The cover is hidden, its alpha is restored to 1 and its background drawable is reloaded from
 * resources, so the next drag starts from its default look.
 */
class DragCoverAnimatorListener extends AnimationSuccessListener {
    final Context context;
    final RecentsView recentsView;

    @Override
    public void onAnimationSuccess(Animator animator) {
        recentsView.splitShortcut.dragCoverView.setVisibility(View.GONE);
        // Alpha goes back to 1 only after hiding, so a faded-out cover is fully opaque again the
        // next time it is shown.
        ViewAlphaUtils.setAlpha(recentsView.splitShortcut.dragCoverView, 1.0f);
        recentsView.splitShortcut.dragCoverView.setBackground(context.getDrawable(R.drawable.ic_recent_split_shortcut_background_drag_cover));
    }

    DragCoverAnimatorListener(final RecentsView recentsView, final Context context) {
        this.recentsView = recentsView;
        this.context = context;
    }
}
