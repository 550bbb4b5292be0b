package io.branch.search.internal.multiprocess

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import io.branch.search.IBranchSearchService

/**
 * The service of the search process that the app binds while the SDK is enabled there, so the
 * search process keeps running for its queries.
 */
class BranchSearchService : Service() {

    private val binder = object : IBranchSearchService.Stub() {}

    override fun onBind(intent: Intent?): IBinder = binder

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, BranchSearchService::class.java)
    }
}
