package app.integration.telrinex.ai.base;

import android.content.Context;

/**
 * The context argument is not stored. Subclasses must keep their own reference.
 */
public abstract class ContextHolder {

    /**
     * Create a ContextHolder.
     *
     * @param context the context
     */
    public ContextHolder(Context context) {
    }
}
