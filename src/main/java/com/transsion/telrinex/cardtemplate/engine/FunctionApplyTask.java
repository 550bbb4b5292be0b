/*
 * Calls the stored function once, with the whole argument array as its single input, on whichever
 * thread runs the task. The result is discarded.
 */
package com.transsion.telrinex.cardtemplate.engine;

import java.util.function.Function;

public final class FunctionApplyTask implements Runnable {
    public final Function function;
    public final Object[] args;

    public FunctionApplyTask(Function function, Object[] args) {
        this.function = function;
        this.args = args;
    }

    @Override
    public final void run() {
        Function function = this.function;
        Object[] args = this.args;
        int flags = RenderThread.DEFAULT_FLAGS;
        function.apply(args);
    }
}
