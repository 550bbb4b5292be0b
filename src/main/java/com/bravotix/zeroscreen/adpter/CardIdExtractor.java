/*
 * Stateless singleton that turns a BaseSmartBean into its cardId widened to long for mapToLong;
 * any other object fails the cast.
 */
package com.bravotix.zeroscreen.adpter;

import com.bravotix.zeroscreen.bean.BaseSmartBean;

import java.util.function.ToLongFunction;

public final class CardIdExtractor implements ToLongFunction {
    public static final CardIdExtractor INSTANCE = new CardIdExtractor();
    private CardIdExtractor() {
    }

    @Override
    public final long applyAsLong(Object object) {
        return (long)((BaseSmartBean)object).cardId;
    }
}
