package com.android.launcher3.anim;

import static org.junit.Assert.assertEquals;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The built set tells its end listeners whether it ran through or was cancelled. */
@RunWith(RobolectricTestRunner.class)
public class AnimatorPlayerTest {

    private AnimatorSet build(List<Boolean> heard) {
        AnimatorPlayer player = new AnimatorPlayer(100);
        player.add(ValueAnimator.ofFloat(0, 1));
        player.addEndListener(heard::add);
        return player.buildAnim();
    }

    @Test
    public void endListenersHearTrueWhenTheSetRunsThroughAndFalseWhenCancelled() {
        List<Boolean> heard = new ArrayList<>();
        AnimatorSet ran = build(heard);
        ran.start();
        ran.end();

        AnimatorSet cancelled = build(heard);
        cancelled.start();
        cancelled.cancel();

        assertEquals(List.of(true, false), heard);
    }
}
