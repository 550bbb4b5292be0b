/*
 * Mirror of the forward consumer: the delta is increment minus value, so increment 20 and value 30
 * scroll by -10, the opposite direction.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import java.util.function.IntConsumer;

public final class ReverseScrollConsumer implements IntConsumer {
    private final NestScrollingParent2 nestScrollView;

    public ReverseScrollConsumer(NestScrollingParent2 nestScrollView) {
        this.nestScrollView = nestScrollView;
    }

    public final void accept(int i) {
        this.nestScrollView.scrollBy(0, this.nestScrollView.increment - i);
    }
}
