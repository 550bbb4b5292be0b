/*
 * Stacks a checked image under an unchecked overlay and shows the checked look by making the
 * overlay transparent. A click hands this view to the owning EmojiRatingLayout's selectEmoji and
 * only then marks it checked, so the layout clears any earlier choice first.
 */
package com.transsion.xlauncher.rating;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class EmojiView extends FrameLayout {
    EmojiGrade grade;
    private EmojiView.OnEmojiClickListener listener;
    private boolean checked;
    private ImageView overlayIcon;

    public EmojiView(Context context, int checkedResId, int uncheckedResId, EmojiGrade grade, EmojiView.OnEmojiClickListener listener) {
        super(context);
        this.grade = grade;
        ImageView checkedImage = new ImageView(context);
        checkedImage.setImageResource(checkedResId);
        overlayIcon = new ImageView(context);
        overlayIcon.setImageResource(uncheckedResId);
        addView(checkedImage);
        // Added second, so it draws above the checked image and hides it while opaque.
        addView(overlayIcon);
        this.listener = listener;

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EmojiRatingLayout) EmojiView.this.listener).selectEmoji(EmojiView.this);
                setChecked(true);
            }
        });
    }

    /**
     * With reverse false, the overlay fades from 1 to 0 over 100 ms and reveals the checked image;
     * with true, it fades back from 0 to 1.
     */
    public Animator createAlphaAnimator(boolean reverse) {
        Animator animator = ObjectAnimator.ofFloat(overlayIcon, "Alpha",
                reverse ? 0.0F : 1.0F, reverse ? 1.0F : 0.0F);
        animator.setDuration(100L);
        return animator;
    }

    @Override
    public boolean equals(Object other) {
        if ((other instanceof EmojiView)) {
            EmojiView otherEmoji = (EmojiView) other;
            return otherEmoji.grade == grade;
        }
        return false;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            overlayIcon.setAlpha(0.0F);
        } else {
            overlayIcon.setAlpha(1.0F);
        }
    }

    interface OnEmojiClickListener {
    }
}
