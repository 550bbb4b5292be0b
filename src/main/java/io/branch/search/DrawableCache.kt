/*
 * Caches drawables by key in a ConcurrentHashMap; on a miss it runs the block and stores only
 * non-null results, so a null result is retried on the next call.
 */
package io.branch.search

import android.graphics.drawable.Drawable
import java.util.concurrent.ConcurrentHashMap

internal class DrawableCache : DrawableLoader {
    private val drawableCache: MutableMap<String, Drawable> = ConcurrentHashMap()

    override fun loadDrawable(key: String, block: () -> Drawable?): Drawable? {
        return drawableCache[key] ?: block()?.also {
            drawableCache[key] = it
        }
    }
}
