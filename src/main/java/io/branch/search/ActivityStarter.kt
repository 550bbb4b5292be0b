/*
 * Launches an intent by passing it straight to Context.startActivity, reports itself as not
 * enabled, and keeps one shared instance in its companion.
 */
package io.branch.search

import android.content.Context
import android.content.Intent
import io.branch.search.ui.IntentLauncher

open class ActivityStarter : IntentLauncher {
    override fun start(context: Context, intent: Intent) {
        context.startActivity(intent)
    }

    override fun isEnabled(): Boolean = false

    companion object {
        internal val instance = ActivityStarter()
    }
}
