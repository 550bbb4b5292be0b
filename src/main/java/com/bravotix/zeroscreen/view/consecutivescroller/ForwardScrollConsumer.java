/*
 * Scrolls the view by how much the animated value grew since the last frame; with increment 20 and
 * value 30 it scrolls by 10.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import java.util.function.IntConsumer;

public final class ForwardScrollConsumer implements IntConsumer {
    private final NestScrollingParent2 nestScrollView;

    public ForwardScrollConsumer(NestScrollingParent2 nestScrollView) {
        this.nestScrollView = nestScrollView;
    }

    public final void accept(int i) {
        this.nestScrollView.scrollBy(0, i - this.nestScrollView.increment);
    }
}
