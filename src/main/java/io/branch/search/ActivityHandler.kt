/*
 * Parcelable ActivityTarget that reports itself as unsupported, leaves the availability check to
 * Util.openApp, and starts or resolves intents directly through the given Context and its
 * PackageManager.
 */
package io.branch.search

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.UserHandle
import kotlinx.android.parcel.Parcelize

@Parcelize
open class ActivityHandler : ActivityTarget {

    override fun isSupported(): Boolean {
        return false
    }

    override fun isAvailable(context: Context, packageName: String, user: UserHandle): Boolean {
        // Delegates entirely to Util.openApp.
        return Util.openApp(context, packageName, user)
    }

    override fun launch(context: Context, intent: Intent) {
        context.startActivity(intent)
    }

    /**
     * PackageManager returns an empty list when no activity matches, and flags are passed through
     * unchanged.
     */
    override fun queryActivities(context: Context, intent: Intent, flags: Int): List<ResolveInfo> {
        return context.packageManager.queryIntentActivities(intent, flags)
    }
}
