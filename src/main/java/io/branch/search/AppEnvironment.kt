/*
 * Wraps an Android Context to answer the SDK's questions about its host app and device. These
 * cover process names, the Branch key from manifest metadata, advertising and referrer data, app
 * icons, usage-stats access, and content URIs under authorities built from the package name.
 * Several methods only delegate to Util or BranchAnalytics. isMainProcess compares the manifest
 * process name with the running process name. The class is open, and isPackageInstalledForUser can
 * be overridden.
 */
package io.branch.search

import android.Manifest
import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.UserHandle
import android.os.UserManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

open class AppEnvironment(val context: Context) {
    @get:SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    val currentProcessName: String get() {
        // API 28 and up use the public call; older versions reflect on
        // ActivityThread.currentProcessName, and any reflection failure propagates from this
        // getter.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            val activityThread = Class.forName("android.app.ActivityThread")
            val m = activityThread.getDeclaredMethod("currentProcessName")
            m.invoke(null) as String
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageProcessName(): String = context.packageManager.let {
        // This is the manifest's process name for the app, which is the package name unless
        // android:process is set.
        it.getApplicationInfo(context.packageName, 0).processName
    }
    /**
     * For package "com.example.app" this yields "com.example.app.BranchSearch"; the image
     * authority below follows the same pattern.
     */
    fun getContentAuthority() = "${context.packageName}.BranchSearch"
    fun getImageAuthority() = "${context.packageName}.BranchImageLoader"
    /**
     * Returns null after logging on any failure, including missing metadata or the test-key check;
     * getString also yields null when the chosen key is absent.
     */
    fun getBranchKey(): String? {
        return try {
            val metaData = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            // The test key is only accepted in debuggable builds; otherwise the error ends in the catch below.
            val keyName = if (metaData.containsKey("io.branch.sdk.BranchTestKey") &&
                metaData.getBoolean("io.branch.sdk.TestMode")
            ) {
                if (!isTestMode()) {
                    throw RuntimeException("Branch test key is being used in release environment. Please switch to the live key.")
                }
                "io.branch.sdk.BranchTestKey"
            } else {
                "io.branch.sdk.BranchKey"
            }
            metaData.getString(keyName)
        } catch (e: Exception) {
            BranchLog.logException("fetchBranchKey", e)
            null
        }
    }

    fun getDeviceId(): String {
        return Util.getDeviceAdvertisingId(context)
    }

    fun getDeviceType(): String {
        return Util.getDeviceModel(context)
    }

    fun getInstallReferrer(): String {
        return Util.getInstallReferrer(context)
    }
    fun getSessionId(): String {
        return BranchAnalytics.getAnalyticsWindowId()
    }

    open fun isPackageInstalledForUser(packageName: String, userHandle: UserHandle?): Boolean {
        return Util.hasLauncherActivity(context, packageName, userHandle)
    }

    @Throws(
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class,
        IOException::class
    )
    fun getAdvertisingIdInfo(): AdvertisingIdClient.Info {
        return AdvertisingIdClient.getAdvertisingIdInfo(context)
    }

    fun checkUsageStatsPermission(): Int {
        return context.checkCallingOrSelfPermission(
            Manifest.permission.PACKAGE_USAGE_STATS
        )
    }

    fun getAppIcon(packageId: String, user: UserHandle): Drawable? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and up the icon is loaded for the given user and copied through its
                // constant state, then mutated so the user badge, such as a work-profile badge, is
                // drawn on a private copy. Older versions ignore user and return the unbadged
                // icon.
                val launcherApps = context.getSystemService(LauncherApps::class.java)!!
                val launcherAppInfo = launcherApps.getApplicationInfo(packageId, 0, user)
                val drawable = launcherAppInfo.loadIcon(context.packageManager)
                val base = drawable.constantState!!.newDrawable().mutate()
                context.packageManager.getUserBadgedIcon(base, user)
            } else {
                context.packageManager.getApplicationIcon(packageId)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // An unknown package yields null rather than an exception.
            null
        }
    }

    fun getUserManager(): UserManager {
        return context.getSystemService(UserManager::class.java)!!
    }

    val filesDirectory: File get() {
        return context.filesDir
    }

    /**
     * Checks whether the package is allowed to receive app usage information.
     */
    fun checkUsageStatsOp(): Int {
        // Gives the app-op mode, such as MODE_ALLOWED, for this uid and package, whereas
        // checkUsageStatsPermission only reports the manifest permission grant; checkOpNoThrow
        // returns a mode instead of throwing SecurityException.
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager

        @Suppress("DEPRECATION")
        return appOpsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            android.os.Process.myUid(),
            context.packageName
        )
    }

    /**
     * NameNotFoundException from getPackageProcessName propagates to the caller.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun isMainProcess() = getPackageProcessName() == currentProcessName

    /**
     * True when FLAG_DEBUGGABLE is set; the infix and binds tighter than !=, so the mask is
     * applied before the comparison.
     */
    fun isTestMode() = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** Builds a content uri to [path] with the given [params]. */
    fun buildContentUri(path: String, vararg params: Pair<String, String?>): Uri {
        val builder = Uri.Builder()
            .scheme("content")
            .authority(getContentAuthority())
            .path(path)
        // Pairs with a null value are dropped. Values are URL-encoded here and
        // appendQueryParameter encodes them again, so "a b" is stored as "a%2Bb" and a reader must
        // decode twice.
        params
            .filter { it.second != null }
            .forEach {
                builder.appendQueryParameter(it.first, URLEncoder.encode(it.second, StandardCharsets.UTF_8.name()))
            }
        return builder.build()
    }

    /** Builds an image uri to [path] with the given [params]. */
    @Throws(UnsupportedEncodingException::class)
    fun buildImageUri(path: String, vararg params: Pair<String, String?>): Uri {
        val builder = Uri.Builder()
            .scheme("content")
            .authority(getImageAuthority())
            .path(path)
        // Same filtering and double encoding as buildContentUri; only the authority differs.
        params
            .filter { it.second != null }
            .forEach {
                builder.appendQueryParameter(it.first, URLEncoder.encode(it.second, StandardCharsets.UTF_8.toString()))
            }
        return builder.build()
    }

    fun isPackageInstalled(packageName: String): Boolean {
        return try {
            // Flags 0 only checks existence; NameNotFoundException means not installed and maps to
            // false.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION_ERROR")
        fun unwrapContext(context: Context): Context {
            var ret = context
            // Walks down wrapper layers until a non-wrapper context is reached. Each step prefers
            // the application context, but falls back to baseContext when that is null or the
            // wrapper itself, which keeps the loop from cycling. Example: an Activity moves to its
            // Application, whose application context is itself, so the walk moves to the
            // Application's base context and ends.
            while (ret is ContextWrapper) {
                ret = ret.applicationContext?.let {
                    if (it == ret) ret.baseContext else it
                } ?: ret.baseContext
            }
            return ret
        }
    }
}
