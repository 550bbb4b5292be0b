package io.branch.search.internal.multiprocess

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.branch.search.ContentProviderDelegate
import io.branch.search.bncRunOnMain
import io.branch.search.internal.EncounterTracker

/**
 * Tells the search process when this app comes to the foreground, resumes, and goes to the
 * background; in the background the impressions seen since are sent along, then forgotten.
 */
internal class LifecycleNotifier(
    private val delegate: ContentProviderDelegate,
    private val impressions: EncounterTracker
) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        delegate.start()
    }

    override fun onResume(owner: LifecycleOwner) {
        delegate.resume()
    }

    override fun onStop(owner: LifecycleOwner) {
        delegate.sendImpressions(impressions.buildReport())
        impressions.reset()
    }

    fun start() = bncRunOnMain {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun stop() = bncRunOnMain {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }
}
