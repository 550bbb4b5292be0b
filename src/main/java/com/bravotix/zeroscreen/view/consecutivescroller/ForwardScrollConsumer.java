package com.bravotix.zeroscreen.view.consecutivescroller;

import java.util.function.IntConsumer;

/* compiled from: lambda */
public final /* synthetic */ class ForwardScrollConsumer implements IntConsumer {
    private final /* synthetic */ NestScrollingParent2 nestScrollView;

    public /* synthetic */ ForwardScrollConsumer(NestScrollingParent2 nestScrollView) {
        this.nestScrollView = nestScrollView;
    }

    public final void accept(int i) {
        // Scrolls by the step since the last frame. Going from 30 to 50 scrolls by 20.
        this.nestScrollView.scrollBy(0, i - this.nestScrollView.increment);
    }
}
