/*
 * Lays out a row of five EmojiView items, pairing index i with the i-th checked and unchecked
 * drawable and the i-th EmojiGrade, and keeps at most one of them selected. On attach it plays an
 * intro AnimatorSet that fades each item's overlay in turn; a styled attribute chooses whether the
 * set fades the overlays back once or replays a one-way pass a configured number of times. Clicks
 * reach selectEmoji, which first stops the intro, then swaps the selection and reports the new
 * grade to the registered listener.
 */
package com.transsion.xlauncher.rating;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;


import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import java.util.ArrayList;
import java.util.List;

public class EmojiRatingLayout extends LinearLayout implements EmojiView.OnEmojiClickListener {
    private List<EmojiView> emojiViews = new ArrayList<>(5);
    private EmojiView selectedView;
    /**
     * Both arrays are indexed in step with EmojiGrade.values(), so entry 0 of each goes with the
     * first grade; EmojiGrade needs at least five constants for the constructor loop to succeed.
     */
    private int[] checkedIcons = new int[]{
            R.drawable.emoji_rating_1_checked,
            R.drawable.emoji_rating_2_checked,
            R.drawable.emoji_rating_3_checked,
            R.drawable.emoji_rating_4_checked,
            R.drawable.emoji_rating_5_checked};
    private int[] uncheckedIcons = new int[]{
            R.drawable.emoji_rating_1_unchecked,
            R.drawable.emoji_rating_2_unchecked,
            R.drawable.emoji_rating_3_unchecked,
            R.drawable.emoji_rating_4_unchecked,
            R.drawable.emoji_rating_5_unchecked};

    private int sequenceMode;
    private int repeatCount;
    AnimatorSet animatorSet;
    /**
     * Set only in the repeating mode, where it starts at repeatCount and EmojiAnimatorEndListener
     * decrements it after each pass.
     */
    int remainingRepeats;
    private LinearLayout.LayoutParams itemLayoutParams;
    private EmojiRatingLayout.OnEmojiGradeChangedListener gradeListener;
    private static final int ANIMATE_SEQUENTIAL_REPEATED = 0, ANIMATE_FINAL_LOOPING = 1;

    public EmojiRatingLayout(Context context) {
        this(context, null);
    }

    public EmojiRatingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiRatingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmojiRatingLayout);
        // Reads the int at attribute index 2, defaulting to 1; any value other than 0 or 1, for
        // example 3, is forced to 1.
        sequenceMode = typedArray.getInt(2, 1);
        if (sequenceMode != ANIMATE_SEQUENTIAL_REPEATED && sequenceMode != ANIMATE_FINAL_LOOPING) {
            sequenceMode = ANIMATE_FINAL_LOOPING;
        }
        repeatCount = typedArray.getInt(1, 2);
        int margin = typedArray.getDimensionPixelOffset(0, 20);
        typedArray.recycle();
        // The item params are built from this layout's own attribute set, so the items take the
        // width and height declared on the layout. One instance is shared by four items.
        itemLayoutParams = new LinearLayout.LayoutParams(context, attrs);
        itemLayoutParams.setMarginEnd(margin);

        for (int i = 0; i < 5; i++) {
            EmojiView emojiView = new EmojiView(context, checkedIcons[i], uncheckedIcons[i],
                    EmojiGrade.values()[i], this);
            EmojiView view = emojiView;
            view.setContentDescription(context.getString(R.string.emoji_rating_emoji) + (i + 1));
            // Only indices 0 to 3 get the margin params, so the fifth item sits flush with the end
            // and leaves no trailing gap.
            if (i >= 0 && i < 4) {
                addView(emojiView, itemLayoutParams);
            } else {
                addView(emojiView);
            }
            emojiViews.add(emojiView);
        }

        animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(200);
        ArrayList<Animator> animators = new ArrayList<>(5);
        for (EmojiView emoji : emojiViews) {
            animators.add(emoji.createAlphaAnimator(false));
        }
        // Drives no property and only adds a 150 ms pause. With the 200 ms start delay and 100 ms
        // per item fade, mode 1 runs 200 + 500 + 150 + 500 = 1350 ms, and each mode 0 pass runs
        // 850 ms.
        ValueAnimator duration = ValueAnimator.ofFloat(0.0f, 1.0f);
        duration.setDuration(150);
        animators.add(duration);
        if (sequenceMode == ANIMATE_FINAL_LOOPING) {
            for (EmojiView emoji : emojiViews) {
                animators.add(emoji.createAlphaAnimator(true));
            }
        } else {
            remainingRepeats = repeatCount;
            animatorSet.addListener(new EmojiAnimatorEndListener(this));
        }
        animatorSet.playSequentially(animators);
    }

    final void clearChecked() {
        for (EmojiView emoji : emojiViews) {
            emoji.setChecked(false);
        }
    }

    public void selectEmoji(EmojiView emojiView) {
        if ((animatorSet != null) && animatorSet.isRunning()) {
            // In the repeating mode, listeners are removed before end(), because end() fires
            // onAnimationEnd and the end listener would otherwise start another pass. clearChecked
            // then restores every overlay that end() left faded.
            if (sequenceMode == ANIMATE_SEQUENTIAL_REPEATED) {
                animatorSet.removeAllListeners();
            }
            animatorSet.end();
            clearChecked();
        }

        if (selectedView != null) {
            // A repeat click on the grade already selected returns early, so the listener is not
            // told again; EmojiView equality is by grade.
            if (selectedView.equals(emojiView)) {
                return;
            }
            selectedView.setChecked(false);
        }

        if (gradeListener != null) {
            EmojiGrade grade = emojiView.grade;
            gradeListener.onGradeChanged(grade);
        } else {
            Logger.logError("EmojiRatingView--mOnEmojiGradeChanged = null.");
        }
        selectedView = emojiView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The set is dropped only if it is still running at detach; a finished set is kept and
        // plays again on the next attach.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }

    public void setOnEmojiGradeChanged(EmojiRatingLayout.OnEmojiGradeChangedListener listener) {
        gradeListener = listener;
    }

    interface OnEmojiGradeChangedListener {
        void onGradeChanged(EmojiGrade grade);
    }

}
