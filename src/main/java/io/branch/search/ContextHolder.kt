/*
 * Wraps a Context that can only be obtained through Builder.build.
 */
package io.branch.search

import android.content.Context

class ContextHolder private constructor(val context: Context) {
    class Builder(private val context: Context) {
        fun build(): ContextHolder {
            return ContextHolder(context)
        }
    }
}
